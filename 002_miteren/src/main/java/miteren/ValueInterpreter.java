package miteren;

import java.util.List;

/**
 * Each operation takes the instruction and its input values and returns the resulting value. All
 * but newValue and merge may throw ParseException.
 */
public abstract class ValueInterpreter
{
	private int api = 393216;

	public abstract FrameValue unaryOperation(AbstractInsn insn, FrameValue value) throws ParseException;

	public abstract FrameValue ternaryOperation(AbstractInsn insn, FrameValue value1, FrameValue value2, FrameValue value3) throws ParseException;

	public abstract void returnOperation(AbstractInsn insn, FrameValue value, FrameValue expected) throws ParseException;

	public abstract FrameValue binaryOperation(AbstractInsn insn, FrameValue value1, FrameValue value2) throws ParseException;
	
	public abstract FrameValue newOperation(AbstractInsn insn) throws ParseException;

	public abstract FrameValue newValue(PrimitiveType type);
	
	/**
	 * values is a raw List of the operand values for the instruction.
	 */
	public abstract FrameValue naryOperation(AbstractInsn insn, List values) throws ParseException;
	
	public abstract FrameValue copyOperation(AbstractInsn insn, FrameValue value) throws ParseException;
	
	/**
	 * Combines two values; it takes no instruction and cannot throw ParseException.
	 */
	public abstract FrameValue merge(FrameValue a, FrameValue b);
}
