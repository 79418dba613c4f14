/*
 * Holds an invokedynamic call site: its name, descriptor, bootstrap method reference and bootstrap
 * arguments. clone builds a new instance from the same fields and copies the annotations across.
 * accept replays the call site to a visitor and then passes on the annotations.
 */
package miteren;

import java.util.Map;
import miteren.asm.Opcodes;

public final class InvokeDynamicInsn extends AbstractInsn {

    public final AbstractInsn clone(Map labels) {
        // The copy shares bsm and the bsmArgs array, so changing an argument through one
        // instruction changes it in the other.
        return AsmUtil.copyAnnotations(new InvokeDynamicInsn(this.name,
                this.desc, this.bsm, this.bsmArgs), this);
    }

    public InvokeDynamicInsn(String name, String desc,
            MemberRef bsm, Object... bsmArgs) {
        super(Opcodes.INVOKEDYNAMIC);
        this.name = name;
        this.desc = desc;
        this.bsm = bsm;
        // A caller that passes an explicit array instead of separate arguments leaves that same
        // array held here.
        this.bsmArgs = bsmArgs;
    }

    @Override
    public final int getOpcode() {
        return 6;
    }

    @Override
    public final void accept(InsnVisitor visitor) {
        visitor.visitInvokeDynamicInsn(this.name, this.desc, this.bsm,
                this.bsmArgs);
        AsmUtil.acceptAnnotations(this, visitor);
    }

    private MemberRef bsm;
    private Object[] bsmArgs;
    private String name;
    public String desc;
}
