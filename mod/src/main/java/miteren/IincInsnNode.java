package miteren;

import java.util.Map;

public final class IincInsnNode extends AbstractInsn {

	public int var;
	private int increment;
	
	public IincInsnNode(int var,int increment) {
		
		super(miteren.asm.Opcodes.IINC);
		
		this.var = var;
		this.increment = increment;
		
	}

	@Override
	public final int getType() {
		return 10;
	}

	@Override
	public final AbstractInsn copy(Map labels) {
		return AsmUtil.copyAnnotations(new IincInsnNode(var,increment),this);
	}

	@Override
	public final void accept(InsnVisitor mv) {
		mv.visitIincInsn(var, increment);
		AsmUtil.acceptAnnotations(this,mv);
	}

}
