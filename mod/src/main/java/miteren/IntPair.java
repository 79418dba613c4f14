package miteren;

import java.util.Map;

public final class IntPair extends AbstractInsn {

	public int first;
	private int second;
	
	public IntPair(int first,int second) {
		
		// 132 is the JVM iinc opcode, which matches the visitIincInsn call in accept.
		super(132);
		
		this.first = first;
		this.second = second;
		
	}

	@Override
	public final int getType() {
		return 10;
	}

	@Override
	public final AbstractInsn copy(Map labels) {
		return AsmUtil.copyAnnotations(new IntPair(first,second),this);
	}

	@Override
	public final void accept(InsnVisitor mv) {
		// first is passed as the local variable index and second as the increment.
		mv.visitIincInsn(first, second);
		AsmUtil.acceptAnnotations(this,mv);
	}

}
