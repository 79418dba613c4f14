package miteren;

/**
 * ASM's class writer, computing frames and maxima.
 */
public class ClassBytesWriter extends miteren.asm.ClassWriter {
   public ClassBytesWriter(byte unused) {
      super(COMPUTE_FRAMES);
   }

   @Override
   protected String getCommonSuperClass(String a, String b) {
      return CoreBootstrap.commonSuperclass(a, b);
   }
}
