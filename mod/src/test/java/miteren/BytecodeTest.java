package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.nio.ByteBuffer;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import miteren.asm.ClassWriter;
import miteren.asm.MethodVisitor;
import miteren.asm.Opcodes;
import miteren.launch.ClassOrigin;
import miteren.launch.LaunchBootstrap;
import miteren.launch.LaunchUtil;
import miteren.launch.TransformingClassLoader;
import org.junit.jupiter.api.Test;

class BytecodeTest implements Opcodes {
   static final String LOADER = "Lnet/minecraft/launchwrapper/LaunchClassLoader;";

   public static class Sample implements IntFunction<String> {
      static int calls;

      public String apply(int n) {
         calls++;
         StringBuilder s = new StringBuilder();
         for (int i = 0; i < n; i++) {
            switch (i % 3) {
               case 0: s.append('a'); break;
               case 1: s.append(i * 2L); break;
               default: s.append(1.5f);
            }
         }
         try {
            return s + ":" + Integer.parseInt(n > 4 ? "x" : "" + calls);
         } catch (NumberFormatException e) {
            IntFunction<String> f = k -> "e" + k;
            return f.apply(n);
         }
      }
   }

   static class Loader extends ClassLoader {
      Class<?> define(String name, ByteBuffer b) throws Exception {
         byte[] bytes = new byte[b.remaining()];
         b.duplicate().get(bytes);
         defineClass(name, bytes, 0, bytes.length);
         return Class.forName(name, true, this);
      }
   }

   static ByteBuffer build(String name, String superName, Consumer<ClassWriter> body) {
      ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
      cw.visit(V1_8, ACC_PUBLIC, name, null, superName, null);
      body.accept(cw);
      cw.visitEnd();
      return ByteBuffer.wrap(cw.toByteArray());
   }

   static MethodVisitor method(ClassWriter cw, int access, String name, String desc) {
      MethodVisitor mv = cw.visitMethod(access, name, desc, null, null);
      mv.visitCode();
      return mv;
   }

   static void end(MethodVisitor mv, int opcode) {
      mv.visitInsn(opcode);
      mv.visitMaxs(0, 0);
      mv.visitEnd();
   }

   /** A stand-in host class's bytes, as the stubs hold it. */
   static ByteBuffer host(String name) throws Exception {
      return ByteBuffer.wrap(BytecodeTest.class.getResourceAsStream("/" + name.replace('.', '/') + ".class").readAllBytes());
   }

   static ByteBuffer patched(String name) throws Exception {
      return new BytecodeTransformer().transform(name, null, host(name), null);
   }

   /** The launch loader, as LaunchBootstrap holds it: the classes under url whose names start with prefix go through the core's transformers. */
   static TransformingClassLoader launchLoader(URL url, ClassOrigin origin, String prefix) throws Exception {
      TransformingClassLoader loader = new TransformingClassLoader(List.of());
      TransformingClassLoader.addUrlInContext(loader, url, origin);
      LaunchUtil.setFilter(loader, name -> name.startsWith(prefix));
      loader.addTransformerFirst(new TransformerRunner());
      loader.addTransformer(new BytecodeTransformer());
      Field launchLoader = LaunchBootstrap.class.getDeclaredField("loader");
      launchLoader.setAccessible(true);
      launchLoader.set(null, loader);
      return loader;
   }

   /** The stand-in Forge Loader as the launch loader defines it, after the patched Launch it reads. */
   static Class<?> forgeLoader() throws Exception {
      TransformingClassLoader loader = launchLoader(net.minecraft.launchwrapper.Launch.class.getProtectionDomain().getCodeSource().getLocation(), ClassOrigin.forge, "net.m");
      AsmUtil.register(new LaunchTransformer());
      loader.findClass("net.minecraft.launchwrapper.Launch");
      return loader.findClass("net.minecraftforge.fml.common.Loader");
   }

   /** A class with a constructor and a getCommonSuperClass of its own. */
   static ByteBuffer superclassLookup(String name) {
      return build(name, "java/lang/Object", cw -> {
         MethodVisitor mv = method(cw, ACC_PUBLIC, "<init>", "()V");
         mv.visitVarInsn(ALOAD, 0);
         mv.visitMethodInsn(INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
         end(mv, RETURN);
         end(constant(cw, ACC_PROTECTED, "getCommonSuperClass", Descriptors.commonSuperClass, "none"), ARETURN);
      });
   }

   /** What an instance of the class answers to getCommonSuperClass for two of the project's classes. */
   static Object commonSuperclass(Class<?> c) throws Exception {
      Method m = c.getDeclaredMethod("getCommonSuperClass", String.class, String.class);
      m.setAccessible(true);
      return m.invoke(c.getConstructor().newInstance(), "miteren/FieldMapper", "miteren/MethodMapper");
   }

   @SuppressWarnings("unchecked")
   @Test
   void roundTripThroughTheTree() throws Exception {
      byte[] bytes = Sample.class.getResourceAsStream("BytecodeTest$Sample.class").readAllBytes();
      ClassNodeBuilder node = ArrayUtils.readClass(ByteBuffer.wrap(bytes));
      assertNotNull(ArrayUtils.findMethod(node, "apply"));
      IntFunction<String> copy = (IntFunction<String>) new Loader().define(Sample.class.getName(), ArrayUtils.writeClass(node, null)).getConstructor().newInstance();
      assertEquals(new Sample().apply(4), copy.apply(4));
      assertEquals("e5", copy.apply(5));
   }

   @Test
   void treePatchRewritesTheLaunchClassLoader() throws Exception {
      ByteBuffer in = build("net/minecraft/launchwrapper/LaunchClassLoader", "java/net/URLClassLoader", cw -> {
         MethodVisitor mv = method(cw, ACC_PUBLIC, "<init>", "([Ljava/net/URL;)V");
         mv.visitVarInsn(ALOAD, 0);
         mv.visitVarInsn(ALOAD, 1);
         mv.visitMethodInsn(INVOKESPECIAL, "java/net/URLClassLoader", "<init>", "([Ljava/net/URL;)V", false);
         end(mv, RETURN);
         end(method(cw, ACC_PUBLIC, "clearNegativeEntries", "()V"), RETURN);
      });
      Class<?> c = new Loader().define("net.minecraft.launchwrapper.LaunchClassLoader", new BytecodeTransformer().transform("net.minecraft.launchwrapper.LaunchClassLoader", null, in, null));
      assertEquals(0, c.getDeclaredMethods().length);
      MethodNode init = ArrayUtils.findMethod(ArrayUtils.readClass(new BytecodeTransformer().transform("net.minecraft.launchwrapper.LaunchClassLoader", null, in, null)), "<init>");
      assertEquals("miteren/LoaderSupport", ((MethodInsnNode) init.instructions.get(3)).owner);
   }

   @Test
   void launchStoresTheLoaderFromTheMod() throws Exception {
      String launch = "net/minecraft/launchwrapper/Launch";
      ByteBuffer in = build(launch, "java/lang/Object", cw -> {
         cw.visitField(ACC_PUBLIC | ACC_STATIC, "classLoader", LOADER, null, null).visitEnd();
         cw.visitField(ACC_PUBLIC | ACC_STATIC, "blackboard", "Ljava/lang/Object;", null, null).visitEnd();
         MethodVisitor mv = method(cw, ACC_PUBLIC, "<init>", "()V");
         mv.visitVarInsn(ALOAD, 0);
         mv.visitMethodInsn(INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
         mv.visitInsn(ACONST_NULL);
         mv.visitFieldInsn(PUTSTATIC, launch, "classLoader", LOADER);
         mv.visitInsn(ACONST_NULL);
         mv.visitFieldInsn(PUTSTATIC, launch, "blackboard", "Ljava/lang/Object;");
         mv.visitVarInsn(ALOAD, 0);
         mv.visitMethodInsn(INVOKEVIRTUAL, launch, "launch", "()V", false);
         end(mv, RETURN);
         end(method(cw, ACC_PUBLIC, "launch", "()V"), RETURN);
      });
      Class<?> c = new Loader().define("net.minecraft.launchwrapper.Launch", new BytecodeTransformer().transform("net.minecraft.launchwrapper.Launch", null, in, null));
      assertEquals(miteren.launch.TransformingClassLoader.class, c.getField("classLoader").getType());
      // launch() starts the core: loadCore (no signature check from a class directory) fills the blackboard.
      net.minecraft.launchwrapper.Launch.blackboard = new java.util.HashMap<>();
      c.getMethod("launch").invoke(c.getConstructor().newInstance());
      assertEquals("2.0.163", net.minecraft.launchwrapper.Launch.blackboard.get("fcVersion"));
      assertTrue(net.minecraftforge.fml.relauncher.FMLInjectionData.containers.contains("miteren.MiterenModContainer"));
      CoreBootstrap.checkCoreLoaded();
   }

   @Test
   void visitorPatchRetypesLoaderReferences() throws Exception {
      ByteBuffer in = build("net/minecraft/launchwrapper/VanillaTweaker", "java/lang/Object", cw -> {
         cw.visitField(ACC_PUBLIC | ACC_STATIC, "loader", LOADER, null, null).visitEnd();
         MethodVisitor mv = method(cw, ACC_PUBLIC | ACC_STATIC, "use", "()V");
         mv.visitFieldInsn(GETSTATIC, "net/minecraft/launchwrapper/VanillaTweaker", "loader", LOADER);
         mv.visitInsn(ACONST_NULL);
         mv.visitMethodInsn(INVOKEVIRTUAL, "net/minecraft/launchwrapper/LaunchClassLoader", "clearNegativeEntries", "(Ljava/util/Set;)V", false);
         end(mv, RETURN);
      });
      ByteBuffer out = new BytecodeTransformer().transform("net.minecraft.launchwrapper.VanillaTweaker", null, in, null);
      Class<?> c = new Loader().define("net.minecraft.launchwrapper.VanillaTweaker", out);
      assertEquals(miteren.launch.TransformingClassLoader.class, c.getField("loader").getType());
      MethodNode use = ArrayUtils.findMethod(ArrayUtils.readClass(out), "use");
      assertEquals(POP2, use.instructions.get(2).opcode);
   }

   @Test
   void objectHolderFieldsLoseFinalAndTheRegistryTakesThem() throws Exception {
      ByteBuffer in = build("net/minecraft/init/Blocks", "java/lang/Object", cw -> {
         cw.visitAnnotation("Lnet/minecraftforge/fml/common/registry/GameRegistry$ObjectHolder;", true).visitEnd();
         cw.visitField(ACC_PUBLIC | ACC_STATIC | ACC_FINAL, "STONE", "Ljava/lang/Object;", null, null).visitEnd();
         cw.visitField(ACC_PRIVATE | ACC_STATIC | ACC_FINAL, "HIDDEN", "Ljava/lang/Object;", null, null).visitEnd();
      });
      Loader loader = new Loader();
      Class<?> c = loader.define("net.minecraft.init.Blocks", new BytecodeTransformer().transform("net.minecraft.init.Blocks", null, in, null));
      assertFalse(Modifier.isFinal(c.getField("STONE").getModifiers()));
      assertTrue(Modifier.isFinal(c.getDeclaredField("HIDDEN").getModifiers()));
      // The registry takes the fields the patch marked where it asked whether a field is final.
      Class<?> registry = loader.define("net.minecraftforge.registries.ObjectHolderRegistry", patched("net.minecraftforge.registries.ObjectHolderRegistry"));
      Method scan = registry.getDeclaredMethod("scanClassForFields", Map.class, String.class, String.class, boolean.class);
      scan.setAccessible(true);
      Map<String, String> ids = new HashMap<>();
      scan.invoke(registry.getConstructor().newInstance(), ids, "net.minecraft.init.Blocks", "v", false);
      assertEquals(Map.of("STONE", "v"), ids);
   }

   public static class Holder {
      private final Object value = new Object();
   }

   @Test
   void enumHelperSetsAFinalFieldThroughItsNewBody() throws Exception {
      Method set = new Loader().define("net.minecraftforge.common.util.EnumHelper", patched("net.minecraftforge.common.util.EnumHelper")).getDeclaredMethod("setFailsafeFieldValue", Field.class, Object.class, Object.class);
      set.setAccessible(true);
      Holder holder = new Holder();
      set.invoke(null, Holder.class.getDeclaredField("value"), holder, null);
      assertNull(holder.value);
   }

   @Test
   void forgeLoaderHandsTheLaunchLoaderToItsModLoader() throws Exception {
      Class<?> c = forgeLoader();
      ClassLoader loader = c.getClassLoader();
      Class.forName("net.minecraft.launchwrapper.Launch", true, loader).getField("classLoader").set(null, loader);
      Constructor<?> init = c.getDeclaredConstructor();
      init.setAccessible(true);
      Field mods = c.getDeclaredField("modClassLoader");
      mods.setAccessible(true);
      assertSame(loader, ((ClassLoader) mods.get(init.newInstance())).getParent());
   }

   @Test
   void modAccessTransformerKeepsOnlyItsSuperCall() throws Exception {
      String name = "net.minecraftforge.fml.common.asm.transformers.ModAccessTransformer";
      ByteBuffer out = patched(name);
      Class<?> c = new Loader().define(name, out);
      c.getConstructor().newInstance();
      java.lang.reflect.Field embedded = c.getDeclaredField("embedded");
      embedded.setAccessible(true);
      assertNull(embedded.get(null));
   }

   @Test
   void forgeClassWriterAsksTheCoreForTheCommonSuperclass() throws Exception {
      ByteBuffer in = superclassLookup("org/objectweb/asm/ClassWriter");
      Class<?> c = new Loader().define("org.objectweb.asm.ClassWriter", new BytecodeTransformer().transform("org.objectweb.asm.ClassWriter", null, in, null));
      assertEquals("miteren/MethodMapper", commonSuperclass(c));
   }

   static ClassNodeBuilder target(Consumer<ClassWriter> body) {
      return ArrayUtils.readClass(build("t/T", "java/lang/Object", cw -> {
         MethodVisitor mv = method(cw, ACC_PUBLIC, "<init>", "()V");
         mv.visitVarInsn(ALOAD, 0);
         mv.visitMethodInsn(INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
         end(mv, RETURN);
         body.accept(cw);
      }));
   }

   static MethodVisitor constant(ClassWriter cw, int access, String name, String desc, Object value) {
      MethodVisitor mv = method(cw, access, name, desc);
      mv.visitLdcInsn(value);
      return mv;
   }

   static Class<?> load(ClassNodeBuilder node) throws Exception {
      return new Loader().define("t.T", ArrayUtils.writeClass(node, null));
   }

   @Test
   void stubAndDelegateTransformsReplaceBodies() throws Exception {
      ClassNodeBuilder node = target(cw -> {
         end(constant(cw, ACC_PUBLIC | ACC_STATIC, "stub", "(I)J", 42L), LRETURN);
         end(constant(cw, ACC_PUBLIC | ACC_STATIC, "twice", "(I)I", 7), IRETURN);
         cw.visitField(ACC_PUBLIC, "inner", "Ljava/util/List;", null, null).visitEnd();
         end(constant(cw, ACC_PUBLIC, "size", "()I", 7), IRETURN);
      });
      MethodClearer stub = new MethodClearer();
      stub.apply(node, ArrayUtils.findMethod(node, "stub"));
      new MethodDelegateTransformer("java/lang/Math/negateExact").apply(node, ArrayUtils.findMethod(node, "twice"));
      new InvokeDelegateTransformer("inner", "java/util/List").apply(node, ArrayUtils.findMethod(node, "size"));
      Class<?> c = load(node);
      assertTrue(stub.wasApplied());
      assertEquals(0L, c.getMethod("stub", int.class).invoke(null, 5));
      assertEquals(-5, c.getMethod("twice", int.class).invoke(null, 5));
      Object o = c.getConstructor().newInstance();
      c.getField("inner").set(o, List.of(1, 2, 3));
      assertEquals(3, c.getMethod("size").invoke(o));
   }

   @Test
   void classTransformsStripAddAndChangeAccess() throws Exception {
      ClassNodeBuilder node = target(cw -> {
         end(constant(cw, ACC_PRIVATE | ACC_FINAL, "hidden", "()I", 1), IRETURN);
         end(constant(cw, ACC_PUBLIC | ACC_STATIC, "gone", "()I", 1), IRETURN);
      });
      new AccessModifierPatch(AccessModifier.Public, AccessModifier.UnFinal).apply(node, ArrayUtils.findMethod(node, "hidden"));
      new AccessFlagsEditor(AccessModifier.Final).apply(node, null);
      new FieldAdder("I", "count").apply(node, null);
      Class<?> c = load(node);
      assertEquals(Modifier.PUBLIC, c.getDeclaredMethod("hidden").getModifiers());
      assertTrue(Modifier.isFinal(c.getModifiers()));
      assertEquals(Modifier.PROTECTED, c.getDeclaredField("count").getModifiers());
      new MethodStripper(true).apply(node, null);
      c = load(node);
      assertEquals(0, c.getDeclaredMethods().length + c.getDeclaredFields().length);
      assertNotNull(c.getConstructor().newInstance());
      // The object made for the super call's argument is constructed first; the cut follows the super call.
      node = ArrayUtils.readClass(build("t/T", "java/lang/Exception", cw -> {
         MethodVisitor mv = method(cw, ACC_PUBLIC, "<init>", "()V");
         mv.visitVarInsn(ALOAD, 0);
         mv.visitTypeInsn(NEW, "java/lang/Error");
         mv.visitInsn(DUP);
         mv.visitMethodInsn(INVOKESPECIAL, "java/lang/Error", "<init>", "()V", false);
         mv.visitMethodInsn(INVOKESPECIAL, "java/lang/Exception", "<init>", "(Ljava/lang/Throwable;)V", false);
         end(mv, RETURN);
      }));
      new MethodStripper(true).apply(node, null);
      assertInstanceOf(Error.class, ((Exception) load(node).getConstructor().newInstance()).getCause());
   }

   @Test
   void handlerInjectorReportsEachCaughtException() throws Exception {
      ClassNodeBuilder node = target(cw -> {
         MethodVisitor mv = method(cw, ACC_PUBLIC | ACC_STATIC, "safe", "()Ljava/lang/Object;");
         miteren.asm.Label start = new miteren.asm.Label(), end = new miteren.asm.Label(), handler = new miteren.asm.Label();
         mv.visitTryCatchBlock(start, end, handler, "java/lang/RuntimeException");
         mv.visitLabel(start);
         mv.visitInsn(ACONST_NULL);
         mv.visitInsn(ATHROW);
         mv.visitLabel(end);
         mv.visitLabel(handler);
         end(mv, ARETURN);
      });
      MethodNode safe = ArrayUtils.findMethod(node, "safe");
      new ExceptionHandlerInjector().apply(node, safe);
      AbstractInsn handler = ((TryCatchBlock) safe.tryCatchBlocks.get(0)).handler.next;
      assertEquals(DUP, handler.opcode);
      assertEquals("miteren/ci", ((MethodInsnNode) handler.next).owner);
      assertNotNull(load(node));
   }

   @Test
   void visitorKindRunsTheStateTableWriter() throws Exception {
      String table = "Lcom/google/common/collect/ImmutableTable;";
      ByteBuffer in = build("t/S", "java/lang/Object", cw -> {
         MethodVisitor mv = method(cw, ACC_PUBLIC, "table", "()" + table);
         mv.visitVarInsn(ALOAD, 0);
         mv.visitFieldInsn(GETFIELD, "t/S", "field_177238_c", table);
         end(mv, ARETURN);
      });
      VisitorTransformer kind = new VisitorTransformer();
      Object[] writers = {new LockingClassWriter()};
      ByteBuffer out = kind.transformBytes("t.S", "t.S", in, miteren.launch.ClassOrigin.minecraft, writers, 0, 1);
      assertEquals("getPropertyValueTable", ((MethodInsnNode) ArrayUtils.findMethod(ArrayUtils.readClass(out), "table").instructions.get(1)).name);
      assertSame(in, kind.transformBytes("t.S", "t.S", in, miteren.launch.ClassOrigin.misc, writers, 0, 1));
      assertNotNull(new Loader().define("t.S", out));
   }

   public static class Part {
      public int v = 3;

      public Part self() {
         return this;
      }
   }

   public static class Base {
      public final String s;

      public Base(String s) {
         this.s = s;
      }
   }

   @Test
   void classRuleAndLoadPassRebuildTheClass() throws Exception {
      ClassNodeBuilder node = target(cw -> {});
      ClassMerger merge = new ClassMerger("miteren/BytecodeTest$Part");
      merge.apply(node, null);
      Class<?> c = load(node);
      assertTrue(merge.wasApplied());
      assertEquals(c, c.getMethod("self").getReturnType());
      assertEquals(3, c.getField("v").get(c.getConstructor().newInstance()));
      new ClassReplacer("miteren/BytecodeTest$Base").apply(node, null);
      assertEquals("x", ((Base) load(node).getConstructor(String.class).newInstance("x")).s);
   }
}
