/*
 * Instruction node for an opcode with one int operand. resolve returns a new node with the same
 * opcode and operand, with annotations copied from this one. accept emits visitIntInsn and then
 * the node's annotations.
 */
package miteren;

import java.util.Map;

public final class IntOperandNode extends AbstractInsn
{

    public IntOperandNode(int opcode, int operand)
    {
        super(opcode);
        this.operand = operand;
    }

    @Override
    public final AbstractInsn resolve(Map labels)
    {
        return AsmUtil.copyAnnotations(new IntOperandNode(opcode, operand), this);
    }

    @Override
    public final void accept(InsnVisitor visitor)
    {
        visitor.visitIntInsn(opcode, operand);
        AsmUtil.acceptAnnotations(this, visitor);
    }

    @Override
    public final int getSize()
    {
        return 1;
    }

    public int operand;
}
