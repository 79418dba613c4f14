package miteren;

import java.util.Map;

public final class InvokeDynamicInsn extends AbstractInsn {

    public final AbstractInsn clone(Map labels) {
        // The copy shares bsm and the bsmArgs array, so changing an argument through one
        // instruction changes it in the other.
        return AsmUtil.copyAnnotations(new InvokeDynamicInsn(this.desc,
                this.name, this.bsm, this.bsmArgs), this);
    }

    public InvokeDynamicInsn(String desc, String name,
            MemberRef bsm, Object... bsmArgs) {
        // 186 is the JVM invokedynamic opcode.
        super(186);
        this.desc = desc;
        this.name = name;
        this.bsm = bsm;
        this.bsmArgs = bsmArgs;
    }

    @Override
    public final int getOpcode() {
        return 6;
    }

    @Override
    public final void accept(InsnVisitor visitor) {
        visitor.visitInvokeDynamicInsn(this.desc, this.name, this.bsm,
                this.bsmArgs);
        AsmUtil.acceptAnnotations(this, visitor);
    }

    private MemberRef bsm;
    private Object[] bsmArgs;
    private String desc;
    public String name;
}
