package miteren;

import static miteren.BytecodeTest.build;
import static miteren.BytecodeTest.end;
import static miteren.BytecodeTest.method;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.Consumer;

import miteren.asm.MethodVisitor;
import miteren.asm.Opcodes;
import miteren.launch.ClassOrigin;
import miteren.launch.TransformingClassLoader;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The patch registry and its patch kinds. Keys are made with the registry's own key functions;
 * the patches that hold keys of their own are given members named by those keys, as a name is its
 * own key.
 */
public class RegistryTest implements Opcodes {
   public static int calls;

   public static void count() {
      calls++;
   }

   public static class Base {
      public Base(Object o) {
      }
   }

   static ByteBuffer reg(String name) {
      return build(name, "java/lang/Object", cw -> {
         MethodVisitor mv = method(cw, ACC_PUBLIC | ACC_STATIC, "value", "(I)I");
         mv.visitVarInsn(ILOAD, 0);
         mv.visitMethodInsn(INVOKESTATIC, name, "twice", "(I)I", false);
         end(mv, IRETURN);
         mv = method(cw, ACC_PUBLIC | ACC_STATIC, "twice", "(I)I");
         mv.visitVarInsn(ILOAD, 0);
         mv.visitInsn(ICONST_2);
         mv.visitInsn(IMUL);
         end(mv, IRETURN);
         mv = method(cw, ACC_PUBLIC | ACC_STATIC, "gone", "()V");
         end(mv, RETURN);
      });
   }

   static ByteBuffer states() {
      String table = "Lcom/google/common/collect/ImmutableTable;";
      return build("t/S", "java/lang/Object", cw -> {
         cw.visitField(ACC_PUBLIC, "field_177238_c", table, null, null).visitEnd();
         MethodVisitor mv = method(cw, ACC_PUBLIC, "<init>", "()V");
         mv.visitVarInsn(ALOAD, 0);
         mv.visitMethodInsn(INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
         end(mv, RETURN);
         mv = method(cw, ACC_PUBLIC, "table", "()" + table);
         mv.visitVarInsn(ALOAD, 0);
         mv.visitFieldInsn(GETFIELD, "t/S", "field_177238_c", table);
         end(mv, ARETURN);
         mv = method(cw, ACC_PUBLIC, "getPropertyValueTable", "()" + table);
         mv.visitMethodInsn(INVOKESTATIC, "com/google/common/collect/ImmutableTable", "of", "()" + table, false);
         end(mv, ARETURN);
      });
   }

   @TempDir
   static Path dir;
   static TransformingClassLoader loader;

   /** The launch loader, holding the classes under test as game classes, with the core's first transformer. */
   @BeforeAll
   static void launchLoader() throws Exception {
      Files.createDirectories(dir.resolve("t"));
      for (ByteBuffer b : new ByteBuffer[] {states(), reg("t/Reg"), reg("t/Bad")})
         Files.write(dir.resolve(ArrayUtils.readClass(b).name + ".class"), java.util.Arrays.copyOf(b.array(), b.limit()));
      loader = BytecodeTest.launchLoader(dir.toUri().toURL(), ClassOrigin.minecraft, "t.");
   }

   @Test
   void globalTransformerPatchesClassesAsTheyLoad() throws Exception {
      AsmHelper.addGlobal(new LockingClassWriter());
      Class<?> s = loader.findClass("t.S");
      assertNotNull(s.getMethod("table").invoke(s.getConstructor().newInstance()));
   }

   @Test
   void registryPatchesClassesAsTheyLoad() throws Exception {
      Class<?> registrations;
      try {
         registrations = Class.forName("miteren.PatchTransformer");
      } catch (ClassNotFoundException e) {
         registrations = null;
      }
      Assumptions.assumeTrue(registrations != null, "PatchTransformer is built with FcBootstrap");
      AsmUtil.register(registrations.getConstructor().newInstance());
      String cls = AsmHelper.map("t/Reg");
      AsmHelper.redirect(cls, AsmHelper.map(AsmHelper.methodKey(cls, "value", "(I)I")), AsmHelper.map(AsmHelper.methodKey(cls, "twice", "(I)I")), "java/lang/Math/negateExact", 1);
      AsmHelper.addField(cls, "count", "I");
      AsmHelper.remove(cls, AsmHelper.map(AsmHelper.methodKey(cls, "gone", "()V")));
      Class<?> c = loader.findClass("t.Reg");
      assertEquals(-5, c.getMethod("value", int.class).invoke(null, 5));
      assertEquals(int.class, c.getDeclaredField("count").getType());
      assertThrows(NoSuchMethodException.class, () -> c.getMethod("gone"));

      // A patch that finds nothing to patch stops the class from loading.
      AsmHelper.redirect("t/Bad", "value", "missing", "java/lang/Math/abs", 1);
      Throwable e = assertThrows(ClassNotFoundException.class, () -> loader.findClass("t.Bad"));
      while (e.getCause() != null) e = e.getCause();
      assertEquals("asm error t.Bad value dr missing 0 1", e.getMessage());
   }

   static MethodNode code(String desc, Consumer<MethodNode> body) {
      MethodNode m = new MethodNode(ACC_PUBLIC, "m", desc, null, null);
      body.accept(m);
      return m;
   }

   static ClassNodeBuilder node(MethodNode... methods) {
      ClassNodeBuilder node = new ClassNodeBuilder((byte) 0);
      node.name = "t/T";
      node.methods.addAll(List.of(methods));
      return node;
   }

   static String ops(MethodNode m) {
      StringJoiner s = new StringJoiner(" ");
      for (AbstractInsn i = m.instructions.first; i != null; i = i.next) if (i.opcode >= 0) s.add(String.valueOf(i.opcode));
      return s.toString();
   }

   static MethodInsnNode call(MethodNode m, int opcode) {
      for (AbstractInsn i = m.instructions.first; i != null; i = i.next) if (i.opcode == opcode) return (MethodInsnNode) i;
      return null;
   }

   @Test
   void redirectWithoutTargetDropsTheCall() throws Exception {
      ClassNodeBuilder node = BytecodeTest.target(cw -> {
         MethodVisitor mv = method(cw, ACC_PUBLIC, "m", "()I");
         mv.visitVarInsn(ALOAD, 0);
         mv.visitInsn(ICONST_1);
         mv.visitInsn(LCONST_1);
         mv.visitMethodInsn(INVOKEVIRTUAL, "t/T", "k", "(IJ)I", false);
         end(mv, IRETURN);
      });
      MethodNode m = ArrayUtils.findMethod(node, "m");
      MethodRedirectPatch drop = new MethodRedirectPatch("k", null, null, 1);
      drop.apply(node, m);
      // The long goes first, in one two-slot pop, the receiver last.
      assertEquals("25 4 10 88 87 87 3 172", ops(m));
      assertTrue(drop.wasApplied());
      Class<?> c = BytecodeTest.load(node);
      assertEquals(0, c.getMethod("m").invoke(c.getConstructor().newInstance()));
   }

   @Test
   void redirectWithTheInstancePassesIt() throws Exception {
      ClassNodeBuilder node = BytecodeTest.target(cw -> {
         MethodVisitor mv = method(cw, ACC_PUBLIC, "m", "()I");
         mv.visitMethodInsn(INVOKESTATIC, "t/T", "k", "()I", false);
         end(mv, IRETURN);
      });
      new MethodRedirectPatch("k", "java/lang/System/identityHashCode", "(Ljava/lang/Object;)I", 1, true).apply(node, ArrayUtils.findMethod(node, "m"));
      Class<?> c = BytecodeTest.load(node);
      Object o = c.getConstructor().newInstance();
      assertEquals(System.identityHashCode(o), c.getMethod("m").invoke(o));
   }

   @Test
   void compatibilityHookCallsTheCoresMethod() throws Exception {
      String name = "lumien.randomthings.asm.CustomClassWriter";
      ClassNodeBuilder node = ArrayUtils.readClass(BytecodeTest.superclassLookup(name.replace('.', '/')));
      new PatchTransformer().transform(name, node);
      assertEquals("miteren/MethodMapper", BytecodeTest.commonSuperclass(new BytecodeTest.Loader().define(name, ArrayUtils.writeClass(node, null))));
   }

   @Test
   void superCallInjectorForwardsToTheKeyedMethod() {
      String key = "r?l1h$ZL:<Vs4ZqR6M]eqde*LX*^?1Q&efh2';jw";
      MethodNode m = code("(I)I", c -> c.visitInsn(IRETURN));
      ClassNodeBuilder node = node(m, new MethodNode(ACC_PUBLIC, key, "(I)I", null, null));
      SuperCallInjector patch = new SuperCallInjector();
      patch.apply(node, m);
      assertEquals("25 25 182 172", ops(m));
      assertEquals(key, call(m, INVOKEVIRTUAL).name);
      assertTrue(patch.wasApplied());
   }

   @Test
   void constructorRedirectCallsAFactoryWithThis() {
      MethodNode m = code("()Ljava/lang/Object;", c -> {
         c.visitTypeRedirect(NEW, "java/lang/StringBuilder");
         c.visitInsn(DUP);
         c.visitFrameType("x");
         c.visitMethodRedirect(INVOKESPECIAL, "java/lang/StringBuilder", "<init>", "(Ljava/lang/String;)V", false);
         c.visitInsn(ARETURN);
      });
      ConstructorRedirect patch = new ConstructorRedirect("java/lang/StringBuilder", "a/F/make");
      patch.apply(node(m), m);
      assertEquals("18 25 184 176", ops(m));
      MethodInsnNode factory = call(m, INVOKESTATIC);
      assertEquals("a/F make (Ljava/lang/String;Lt/T;)Ljava/lang/StringBuilder;", factory.owner + " " + factory.name + " " + factory.descriptor);
      assertTrue(patch.wasApplied());
   }

   @Test
   void callPatchStripsTheSequenceAndCallsTheHook() {
      CodeLabel l = new CodeLabel();
      MethodNode m = code("()V", c -> {
         c.visitOperandInsn(ALOAD, 0);
         c.visitFieldRedirect(GETFIELD, "t/T", "S:N]eNT/v>QmXWB7ccRcSNSP(II:ap<0Hmw`MQ$U", "I");
         c.visitMethodRedirect(INVOKEVIRTUAL, "t/T", ";&VUq)/,&MU3gml$((9N_$j/bD$CmmW8Wq$JrY&;", "(I)V", false);
         c.visitJumpInsn(GOTO, l);
         c.visitLabel(l);
         c.visitFieldRedirect(GETSTATIC, "t/T", "g", "I");
         c.visitMethodRedirect(INVOKESTATIC, "t/T", "=vQw=afNXtD?r4^60NW,I!__h2]NY<FCMX8R7`cr", "()V", false);
         c.visitInsn(NOP);
         c.visitInsn(NOP);
         c.visitInsn(RETURN);
      });
      CallPatchTransform patch = new CallPatchTransform();
      patch.apply(node(m), m);
      assertEquals("178 184 9 177", ops(m));
      assertEquals(3, m.maxStack); // FrameAnalysis: the int, then a long on it
      assertEquals(Constants.WORLD_PASS_HOOK, call(m, INVOKESTATIC).owner + "/" + call(m, INVOKESTATIC).name);
      assertTrue(patch.wasApplied());
   }

   @Test
   void lightCheckPatcherRedirectsTheLightCheck() {
      CodeLabel l = new CodeLabel();
      MethodNode m = code("()V", c -> {
         c.visitJumpInsn(IFEQ, l);
         c.visitMethodRedirect(INVOKEVIRTUAL, "t/T", "X&rkG*#sSoe2nLFRHmMb%d;Hv?7TWkPe!9m,t@;S", "()V", false);
         c.visitMethodRedirect(INVOKEVIRTUAL, "t/T", "o+mL9o]CIl=lc)+[aIkpkaeUQX+s74`S!eGG#>'[", "()V", false);
         c.visitInsn(ICONST_1);
         c.visitOperandInsn(ALOAD, 0);
         c.visitMethodRedirect(INVOKESTATIC, "t/T", "o+mL9o]CIl=lc)+[aIkpkaeUQX+s74`S!eGG#>'[", "(Lt/T;)V", false);
         c.visitInsn(NOP);
         c.visitMethodRedirect(INVOKEVIRTUAL, "t/T", "(9.$^_XDcfK?!EYP-(gLth2'$CXS^9d!=_vB6w(0", "()V", false);
         c.visitLabel(l);
         c.visitInsn(RETURN);
      });
      LightCheckPatcher patch = new LightCheckPatcher();
      patch.apply(node(m), m);
      assertEquals("25 184 177", ops(m));
      MethodInsnNode check = call(m, INVOKESTATIC);
      assertEquals(Constants.LIGHT_CHECK_HOOK + " (ZLt/T;)V", check.owner + "/" + check.name + " " + check.descriptor);
      assertTrue(patch.wasApplied());
   }

   @Test
   void instructionPatcherNudgesTheFourStores() {
      String[] keys = {"T-Q'e8_Bp[_?($hb+!g)A:Aum]XLE/4**361U;n(", "!Wki,*;hK[DN;7>`TlQBi_AwUrEPF%gjg)T4AsX.", "ev4N>T@$kT@o3J[)<l0n8,n'^,*+Ep'0q>:Z>oW4", "4WEVhQS##OmJpHlXUWMHt['CIhOFP)_Ge67/<t$X"};
      MethodNode m = code("()V", c -> {
         for (String key : keys) {
            c.visitOperandInsn(ALOAD, 0);
            c.visitInsn(FCONST_0);
            c.visitFieldRedirect(PUTFIELD, "t/T", key, "F");
         }
      });
      InstructionPatcher patch = new InstructionPatcher();
      patch.apply(node(m), m);
      assertEquals("25 11 18 102 181 25 11 18 102 181 25 11 18 98 181 25 11 18 98 181", ops(m));
      assertTrue(patch.wasApplied());
      m.instructions.remove(m.instructions.last);
      patch.apply(node(m), m);
      assertFalse(patch.wasApplied());
   }

   @Test
   void worldIteratorInjectorTakesTheChunkIterator() {
      MethodNode m = code("()V", c -> {
         for (int round = 1; round <= 2; round++) {
            c.visitOperandInsn(ALOAD, 0);
            c.visitFieldRedirect(GETFIELD, "t/T", "p", "Ljava/lang/Object;");
            c.visitMethodRedirect(INVOKEVIRTUAL, "t/T", ">_@-:Y5`YG-47O(O]-V=aTSetehH:@^-gW@scM=,", "()Ljava/util/Iterator;", false);
            c.visitOperandInsn(ASTORE, round);
         }
         c.visitInsn(RETURN);
      });
      WorldIteratorInjector patch = new WorldIteratorInjector();
      patch.apply(node(m), m);
      assertEquals("25 184 58 184 58 177", ops(m));
      assertEquals(Constants.CHUNK_ITERATOR_HOOK, call(m, INVOKESTATIC).owner + "/" + call(m, INVOKESTATIC).name);
      assertTrue(patch.wasApplied());
   }

   @Test
   void fieldRenamerNamesTheKeyedFields() {
      MethodNode m = code("()V", c -> {
         c.visitFieldRedirect(GETSTATIC, "t/T", "Vkoa#F/rT(Ik7`Z(:Uk)L%ZY1$jQe+qS2ApT&.`J", "I");
         c.visitFieldRedirect(PUTSTATIC, "t/T", "%Xihvs1R1mSD`flj>0/>2V(P0OBM+(Y4#IFlLhA5", "I");
         c.visitFieldRedirect(GETSTATIC, "t/T", "other", "I");
      });
      new FieldRenamer().apply(node(m), m);
      FieldInsnNode first = (FieldInsnNode) m.instructions.first;
      assertEquals("field_177997_b field_177996_d other", first.name + " " + ((FieldInsnNode) first.next).name + " " + ((FieldInsnNode) m.instructions.last).name);
   }

   @Test
   void methodInlinerReplacesTheStoredValue() {
      MethodNode m = code("()V", c -> {
         c.visitOperandInsn(ALOAD, 0);
         c.visitInsn(ACONST_NULL);
         c.visitFieldRedirect(PUTFIELD, "t/T", "f", "Ljava/util/List;");
         c.visitInsn(RETURN);
      });
      MethodInliner patch = new MethodInliner("a/H/list", new FieldInsnNode(PUTFIELD, AsmHelper.map("t/T"), AsmHelper.map("f"), null), "Ljava/util/List;");
      patch.apply(node(m), m);
      assertEquals("25 25 184 181 177", ops(m));
      assertEquals("(Lt/T;)Ljava/util/List;", call(m, INVOKESTATIC).descriptor);
      assertTrue(patch.wasApplied());
   }

   @Test
   void inlineTransformerAndMethodInjectorAddHookCalls() throws Exception {
      ClassNodeBuilder node = ArrayUtils.readClass(build("t/T", "miteren/RegistryTest$Base", cw -> {
         MethodVisitor mv = method(cw, ACC_PUBLIC, "<init>", "()V");
         mv.visitVarInsn(ALOAD, 0);
         mv.visitTypeInsn(NEW, "java/lang/StringBuilder");
         mv.visitInsn(DUP);
         mv.visitMethodInsn(INVOKESPECIAL, "java/lang/StringBuilder", "<init>", "()V", false);
         mv.visitMethodInsn(INVOKESPECIAL, "miteren/RegistryTest$Base", "<init>", "(Ljava/lang/Object;)V", false);
         end(mv, RETURN);
         mv = method(cw, ACC_PUBLIC | ACC_STATIC, "twice", "(I)I");
         mv.visitVarInsn(ILOAD, 0);
         mv.visitInsn(ICONST_2);
         mv.visitInsn(IMUL);
         end(mv, IRETURN);
      }));
      MethodTransformer start = new InlineTransformer(InjectPoint.START, "miteren/RegistryTest/count", Mode.BODY, false);
      MethodTransformer replace = new InlineTransformer(FlagConstants.FIRST, "java/lang/Math/negateExact", Mode.REPLACE, true);
      MethodTransformer copy = new MethodInjector("copy", "()V", "miteren/RegistryTest/count");
      start.apply(node, ArrayUtils.findMethod(node, "<init>"));
      replace.apply(node, ArrayUtils.findMethod(node, "twice"));
      copy.apply(node, null);
      assertEquals("25 187 89 183 183 184 177", ops(ArrayUtils.findMethod(node, "<init>")));
      Class<?> c = new BytecodeTest.Loader().define("t.T", ArrayUtils.writeClass(node, null));
      calls = 0;
      Object t = c.getConstructor().newInstance();
      assertEquals(1, calls);
      assertEquals(-5, c.getMethod("twice", int.class).invoke(null, 5));
      c.getMethod("copy").invoke(t);
      assertEquals(2, calls);
      assertTrue(start.wasApplied() && replace.wasApplied() && copy.wasApplied());
   }
}
