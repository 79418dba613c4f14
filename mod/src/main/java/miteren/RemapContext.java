package miteren;

/**
 * Adds the fields and methods of a rule's class to the target node, with the names of the rule
 * remapped; the target keeps its own header. info.owner is the target's name.
 */
final class RemapContext extends Visitor {
   final ClassMerger rule;
   final FieldInsnNode info;

   RemapContext(ClassMerger rule, ClassNodeBuilder target, ClassNodeBuilder owner) {
      super(target);
      this.rule = rule;
      this.info = new FieldInsnNode(0, owner.name, null, null);
   }

   @Override
   public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
   }

   @Override
   public void visitSourceDebug(String source, String debug) {
   }

   @Override
   public void visitSourceFile(String nestHost) {
   }

   @Override
   public void visitInnerClass(String name, String outerName, String innerName, int access) {
   }

   @Override
   public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
      return super.visitField(access, name, Util.remapName(rule, descriptor, info.owner), signature, value);
   }

   @Override
   public InsnVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
      return new RemapVisitor(this, super.visitMethod(access, name, Util.remapName(rule, descriptor, info.owner), signature, exceptions));
   }
}
