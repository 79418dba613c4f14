package miteren;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miteren.launch.ClassOrigin;

/**
 * LoaderSupport's face of the deobfuscation data that CoreBootstrap holds: init loads the core and
 * the data when the launch starts, createTransformer stands for FML's deobfuscation transformer.
 */
final class Mappings {
   private static final Pattern OBJECT_TYPE = Pattern.compile("L([^;]+);");

   static void init() {
      CoreBootstrap.loadCore();
      CoreBootstrap.loadMappingData();
   }

   static boolean isEnabled() {
      return CoreBootstrap.hasMappings();
   }

   static String mapClassName(String name) {
      return CoreBootstrap.mapClassName(name);
   }

   static String toInternalName(String name) {
      return CoreBootstrap.remapType(name);
   }

   static String mapName(String owner, String name) {
      return CoreBootstrap.remapMemberName(owner, name);
   }

   static String mapMember(String owner, String name, String desc) {
      return CoreBootstrap.mapMemberName(owner, name, desc);
   }

   /** The descriptor with each class name in it mapped. */
   static String mapDescriptor(String desc, String unused) {
      Matcher m = OBJECT_TYPE.matcher(desc);
      StringBuffer out = new StringBuffer();
      while (m.find()) {
         m.appendReplacement(out, Matcher.quoteReplacement('L' + CoreBootstrap.remapType(m.group(1)) + ';'));
      }
      return m.appendTail(out).toString();
   }

   private static String[] mapTypes(String[] names) {
      if (names != null) {
         for (int i = 0; i < names.length; i++) names[i] = CoreBootstrap.remapType(names[i]);
      }
      return names;
   }

   /** Maps the class's names, its members' names and descriptors and those its code refers to. */
   static ClassTransformerHook createTransformer() {
      return new ClassTransformerHook() {
         public boolean filter(String name, ClassOrigin origin, boolean hasBytes) {
            return hasBytes;
         }

         public Visitor transform(String name, Visitor next) {
            return new ClassWriterBase(next) {
               String owner;

               public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                  super.visit(version, access, CoreBootstrap.remapType(owner = name), null, superName == null ? null : CoreBootstrap.remapType(superName), mapTypes(interfaces));
               }

               public FieldVisitor visitField(int access, String name, String desc, String signature, Object value) {
                  return super.visitField(access, mapName(owner, name), mapDescriptor(desc, null), null, value);
               }

               public InsnVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                  return new MethodRemapper(super.visitMethod(access, mapMember(owner, name, desc), mapDescriptor(desc, null), null, mapTypes(exceptions)), MappingData.remapper);
               }

               public boolean consumeDirty() {
                  return true;
               }
            };
         }
      };
   }
}
