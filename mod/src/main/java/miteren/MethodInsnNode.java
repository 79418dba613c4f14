package miteren;

import java.util.Map;

/**
 * A method-call instruction of kind 5, replayed through visitMethodRedirect.
 */
public final class MethodInsnNode extends AbstractInsn
{

    @Override
    public int getKind()
    {
        return 5;
    }

    @Override
    public AbstractInsn remap(Map remapper)
    {
        // Doesn't consult the map; returns a copy that carries the same annotations.
        return AsmUtil.cloneAnnotations(
			new MethodInsnNode(
				opcode, name, owner, descriptor, isInterface),
			this);
    }

    @Override
    public void accept(InsnVisitor remapper)
    {
        remapper.visitMethodRedirect(opcode, name, owner, descriptor, isInterface);
        AsmUtil.acceptAnnotations(this, remapper);
    }

    public MethodInsnNode(int opcode, String name, String owner, String descriptor)
    {
        // The interface flag defaults to true only for opcode 185, invokeinterface.
        this(opcode, name, owner, descriptor, opcode == 185);
    }

    public MethodInsnNode(int opcode, String name, String owner, String descriptor, boolean itf)
    {
        super(opcode);
        this.name = name;
        this.owner = owner;
        this.descriptor = descriptor;
        isInterface = itf;
    }

    public String name;
    public String owner;
    public String descriptor;
    public boolean isInterface;
}
