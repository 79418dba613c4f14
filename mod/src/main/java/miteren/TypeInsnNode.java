/*
 * Holds one type instruction as an opcode and type name. It replays the instruction to an
 * InsnVisitor through visitTypeRedirect, then passes on its annotations, and remap copies it
 * together with its annotations.
 */
package miteren;

import java.util.Map;

public final class TypeInsnNode extends AbstractInsn
{

    @Override
    public int getKind()
    {
        return 3;
    }

    @Override
    public AbstractInsn remap(Map labels)
    {
        return AsmUtil.cloneAnnotations(new TypeInsnNode(opcode, type), this);
    }

    @Override
    public void accept(InsnVisitor visitor)
    {
        visitor.visitTypeRedirect(opcode, type);
        AsmUtil.acceptAnnotations(this, visitor);
    }

    public TypeInsnNode(int opcode, String type)
    {
        super(opcode);
        this.type = type;
    }

    public String type;
}
