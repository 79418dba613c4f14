package miteren;

/**
 * A module's name, flags and version.
 */
public final class ClassDescriptorBuilder extends AnnotationVisitorBase {
   public String name;
   public int access;
   public String version;

   public ClassDescriptorBuilder(String name, int access, String version) {
      this.name = name;
      this.access = access;
      this.version = version;
   }
}
