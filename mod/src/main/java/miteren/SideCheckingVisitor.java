package miteren;

import miteren.asm.Opcodes;

final class SideCheckingVisitor extends AnnotationVisitor {
   private NamedClassVisitor target;

   public SideCheckingVisitor(NamedClassVisitor target, AnnotationVisitor next) {
      super(Opcodes.ASM6, next);
      this.target = target;
   }

   /**
    * Stops loading when the enum value differs from the current side string. Matching values pass
    * on to the next visitor.
    */
   @Override
   public final void visitEnum(String name, String descriptor, String side) {
      if(!side.equals(CoreBootstrap.getSide())) {
         throw new RuntimeException(String.format("Trying to load class %s with @SideOnly(Side.%s) on the wrong side (%s)", CoreBootstrap.getClassName(this.target), side, CoreBootstrap.getSide()));
      } else {
         super.visitEnum(name, descriptor, side);
      }
   }
}
