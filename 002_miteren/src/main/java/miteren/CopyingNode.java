package miteren;

final class CopyingNode extends StackFrame {

   public CopyingNode(CodeLabel owner) {
      super(owner);
   }

   @Override
   public final void execute(int opcode, int arg, ConstantEntry constant, CompilerState state) {
      super.execute(opcode, arg, constant, state);
      StackFrame successor = new StackFrame(null);
      AsmUtil.mergeFrame(this, state, successor, 0);
      // Take over the merged state of the successor frame.
      StackFrame source = successor;
      StackFrame target = this;
      inputLocals = source.inputLocals;
      target.inputStack = source.inputStack;
      target.outputStackStart = 0;
      target.outputLocals = source.outputLocals;
      target.outputStack = source.outputStack;
      target.outputStackTop = source.outputStackTop;
      target.initializationCount = source.initializationCount;
      target.initializations = source.initializations;
   }
}
