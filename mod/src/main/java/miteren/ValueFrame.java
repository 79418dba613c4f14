/*
 * Pairs a frame's local variable values with its operand stack values, printing them as "[ locals
 * | stack ]" with each value rendered by AsmUtil.toDebugString.
 */
package miteren;

import java.util.Arrays;

public class ValueFrame
{
	public Object[] locals;

	public Object[] stack;

	@Override
	public String toString()
	{
		StringBuilder builder;
		
		builder = new StringBuilder();
		
		builder.append("[ ");
		
		for(Object value : locals)
		{
			builder.append(AsmUtil.toDebugString(value));
			builder.append(" ");
		}
		
		builder.append("| ");
		
		for(Object value : stack)
		{
			builder.append(AsmUtil.toDebugString(value));
			builder.append(" ");
		}
		
		builder.append("]");
		
		return builder.toString();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// Only an exact ValueFrame can match, and both arrays must be equal element by element.
		if(obj.getClass() != ValueFrame.class)
			return false;
		
		ValueFrame f = (ValueFrame)obj;
		
		if(!Arrays.equals(locals, f.locals) || !Arrays.equals(stack, f.stack))
			return false;
		
		return true;
	}
}
