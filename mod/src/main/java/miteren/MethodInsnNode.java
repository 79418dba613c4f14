/*
 * Holds one method call instruction as opcode, owner, name, descriptor and interface flag. accept
 * replays it to an InsnVisitor through visitMethodRedirect and then passes on its annotations.
 * remap builds a fresh node with the same fields and copies the annotations through AsmUtil,
 * ignoring the label map.
 */
package miteren;

import java.util.Map;
import miteren.asm.Opcodes;

public final class MethodInsnNode extends AbstractInsn
{

    @Override
    public int getKind()
    {
        return 5;
    }

    @Override
    public AbstractInsn remap(Map labels)
    {
        return AsmUtil.cloneAnnotations(
			new MethodInsnNode(
				opcode, owner, name, descriptor, isInterface),
			this);
    }

    @Override
    public void accept(InsnVisitor visitor)
    {
        visitor.visitMethodRedirect(opcode, owner, name, descriptor, isInterface);
        AsmUtil.acceptAnnotations(this, visitor);
    }

    public MethodInsnNode(int opcode, String owner, String name, String descriptor)
    {
        // The interface flag defaults to true only for invokeinterface.
        this(opcode, owner, name, descriptor, opcode == Opcodes.INVOKEINTERFACE);
    }

    public MethodInsnNode(int opcode, String owner, String name, String descriptor, boolean itf)
    {
        super(opcode);
        this.owner = owner;
        this.name = name;
        this.descriptor = descriptor;
        isInterface = itf;
    }

    public String owner;
    public String name;
    public String descriptor;
    public boolean isInterface;
}
