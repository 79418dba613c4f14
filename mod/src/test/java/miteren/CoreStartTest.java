package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import miteren.asm.AnnotationVisitor;
import miteren.asm.ClassWriter;
import miteren.asm.MethodVisitor;
import miteren.asm.Opcodes;
import miteren.launch.ClassOrigin;
import net.minecraftforge.fml.common.asm.transformers.deobf.FMLDeobfuscatingRemapper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreStartTest {
   static final String SIDE_ONLY = "Lnet/minecraftforge/fml/relauncher/SideOnly;";

   @TempDir
   Path dir;

   void loadSrg(String... lines) throws Exception {
      Path srg = dir.resolve("srg-mcp.srg");
      Files.write(srg, List.of(lines));
      System.setProperty("net.minecraftforge.gradle.GradleStart.srg.srg-mcp", srg.toString());
      try {
         CoreBootstrap.loadMappingData();
      } finally {
         System.clearProperty("net.minecraftforge.gradle.GradleStart.srg.srg-mcp");
      }
   }

   @Test
   void mappingsAreReadFromTheSrgFile() throws Exception {
      loadSrg("CL: zz/a zz/Block", "FD: zz/a/b zz/Block/field_1_b", "MD: zz/a/c (Lzz/a;)V zz/Block/func_2_c (Lzz/Block;)V", "garbage");
      assertEquals("zz/Block", CoreBootstrap.remapType("zz/a"));
      assertEquals("zz/a", CoreBootstrap.mapClassName("zz/Block"));
      assertEquals("zz/a$Inner", CoreBootstrap.mapClassName("zz/Block$Inner"));
      assertEquals("func_2_c", CoreBootstrap.resolveInheritedMethodName("zz/a", "c", "(Lzz/a;)V"));
      assertEquals("field_1_b", CoreBootstrap.resolveInheritedName(null, "zz/a", "b"));
      assertEquals("(Lzz/Block;I)[Lzz/Block;", Mappings.mapDescriptor("(Lzz/a;I)[Lzz/a;", null));
      // Forge's remapper now reads the same data, grouped by owner.
      java.lang.reflect.Field methods = FMLDeobfuscatingRemapper.class.getDeclaredField("rawMethodMaps");
      methods.setAccessible(true);
      assertEquals(Map.of("c(Lzz/a;)V", "func_2_c"), ((Map) methods.get(FMLDeobfuscatingRemapper.INSTANCE)).get("zz/a"));
   }

   @Test
   void mappingDataOfOneKindMaps() throws Exception {
      // Names the data maps from: those not yet in the target form.
      String method = CoreBootstrap.mapsToSrg() ? "m" : "func_3_m", field = CoreBootstrap.mapsToSrg() ? "f" : "field_3_f";
      CoreBootstrap.getMethodMappings().clear();
      CoreBootstrap.getFieldMappings().clear();
      loadSrg("MD: zz/o/" + method + " ()V zz/O/run ()V");
      assertEquals("run", Mappings.mapMember("zz/o", method, "()V"));
      CoreBootstrap.getMethodMappings().clear();
      loadSrg("FD: zz/o/" + field + " zz/O/size");
      assertEquals("size", Mappings.mapName("zz/o", field));
   }

   /** The whole build output in one jar, with the given zip comment; Main is then loaded from a jar. */
   Path jar(String name, String comment) throws Exception {
      Path classes = Paths.get(CoreBootstrap.class.getProtectionDomain().getCodeSource().getLocation().toURI());
      Path jar = dir.resolve(name);
      try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.walk(classes)) {
         for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
            out.putNextEntry(new ZipEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
            out.write(Files.readAllBytes(file));
         }
         if (comment != null) out.setComment(comment);
      }
      return jar;
   }

   void assertRefused(Path jar) throws Exception {
      List<URL> urls = new ArrayList<>(List.of(jar.toUri().toURL()));
      Path classes = Paths.get(CoreBootstrap.class.getProtectionDomain().getCodeSource().getLocation().toURI());
      for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
         if (!Paths.get(entry).equals(classes)) urls.add(Paths.get(entry).toUri().toURL());
      }
      try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
         Class<?> core = loader.loadClass("miteren.CoreBootstrap");
         InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> core.getMethod("loadCore").invoke(null));
         assertTrue(e.getCause().getMessage().contains("corrupted"), String.valueOf(e.getCause()));
         Class<?> launch = loader.loadClass("net.minecraft.launchwrapper.Launch");
         assertNull(launch.getField("blackboard").get(null));
         assertThrows(InvocationTargetException.class, () -> core.getMethod("checkCoreLoaded").invoke(null));
      }
   }

   @Test
   void signatureCheckRefusesAnUnsignedJar() throws Exception {
      assertRefused(jar("unsigned.jar", null));
      // A signature in the right form that the key does not verify is refused too.
      assertRefused(jar("forged.jar", "fcsig:" + Base64.getEncoder().encodeToString(new byte[64])));
      // Against the all-zero placeholder key the JDK accepts that forged signature for some data;
      // the check refuses it all the same.
      byte[] data = {0};
      for (int i = 1; i < 64 && !jdkAccepts(data); i++) data = new byte[] {(byte) i};
      assertTrue(jdkAccepts(data));
      assertFalse(AsmUtil.verifySignature(data, new byte[64], new byte[32]));
   }

   static boolean jdkAccepts(byte[] data) throws Exception {
      byte[] key = new byte[44];
      System.arraycopy(new byte[] {0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00}, 0, key, 0, 12);
      java.security.Signature verifier = java.security.Signature.getInstance("Ed25519");
      verifier.initVerify(java.security.KeyFactory.getInstance("Ed25519").generatePublic(new java.security.spec.X509EncodedKeySpec(key)));
      verifier.update(data);
      return verifier.verify(new byte[64]);
   }

   @Test
   void commonSuperclassWalksTheClassHierarchy() {
      assertEquals("miteren/MethodMapper", CoreBootstrap.commonSuperclass("miteren/FieldMapper", "miteren/MethodMapper"));
      assertEquals("miteren/ClassWriterBase", CoreBootstrap.commonSuperclass("miteren/LaunchTransformer", "miteren/NamedClassVisitor"));
      assertEquals("java/lang/Object", CoreBootstrap.commonSuperclass("miteren/FieldMapper", "java/lang/String"));
   }

   static ByteBuffer sided(String classSide) {
      ClassWriter cw = new ClassWriter(0);
      cw.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, "zz/Sided", null, "java/lang/Object", null);
      if (classSide != null) side(cw.visitAnnotation(SIDE_ONLY, true), classSide);
      for (String side : new String[] { "CLIENT", "SERVER" }) {
         side(cw.visitField(Opcodes.ACC_PUBLIC, "f" + side, "I", null, null).visitAnnotation(SIDE_ONLY, true), side);
         MethodVisitor mv = cw.visitMethod(Opcodes.ACC_PUBLIC, "m" + side, "()V", null, null);
         side(mv.visitAnnotation(SIDE_ONLY, true), side);
         mv.visitCode();
         mv.visitInsn(Opcodes.RETURN);
         mv.visitMaxs(0, 1);
         mv.visitEnd();
      }
      cw.visitEnd();
      return ByteBuffer.wrap(cw.toByteArray());
   }

   static void side(AnnotationVisitor av, String side) {
      av.visitEnum("value", "Lnet/minecraftforge/fml/relauncher/Side;", side);
      av.visitEnd();
   }

   @Test
   void sideTransformerDropsTheOtherSidesMembers() throws Exception {
      // Forge's start, in the launch loader, registers FML's side transformer.
      Class<?> forge = BytecodeTest.forgeLoader();
      Class.forName(forge.getName(), true, forge.getClassLoader());
      TransformerRunner module = new TransformerRunner();
      ClassNodeBuilder node = ArrayUtils.readClass(module.transform("zz.Sided", "zz.Sided", sided(null), ClassOrigin.minecraft));
      assertNotNull(ArrayUtils.findMethod(node, "mCLIENT"));
      assertNull(ArrayUtils.findMethod(node, "mSERVER"));
      assertNotNull(ArrayUtils.findField(node, "fCLIENT"));
      assertNull(ArrayUtils.findField(node, "fSERVER"));
      RuntimeException e = assertThrows(RuntimeException.class, () -> module.transform("zz.Sided", "zz.Sided", sided("SERVER"), ClassOrigin.minecraft));
      assertTrue(e.getMessage().contains("wrong side"));
      // The launch loader's filter leaves the project's own classes, the loader among them, untransformed.
      assertFalse(new TransformFilter().accepts("miteren.launch.TransformingClassLoader"));
      Transformers.add("zz.");
      assertFalse(new TransformFilter().accepts("zz.Sided"));
      assertTrue(new TransformFilter().accepts("net.minecraft.Foo"));
   }
}
