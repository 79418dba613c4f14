package miteren;

/**
 * A class transformer's visitor: passes events on to delegate. finish ends one class and tells
 * whether the transformer changed it; its other names fall through to one another.
 */
public class ClassWriterBase extends Visitor {
   public ClassWriterBase() {
   }

   public ClassWriterBase(Visitor delegate) {
      super(delegate);
   }

   public InsnVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
      return visitMethodEntry(access, name, descriptor, signature, exceptions);
   }

   public InsnVisitor visitMethodEntry(int access, String name, String descriptor, String signature, String[] exceptions) {
      return super.visitMethod(access, name, descriptor, signature, exceptions);
   }

   public boolean finish() {
      return endTransform();
   }

   public boolean endTransform() {
      return consumeDirty();
   }

   public boolean consumeDirty() {
      return false;
   }

   public void reset() {
   }

   public boolean isSkipped() {
      return false;
   }
}
