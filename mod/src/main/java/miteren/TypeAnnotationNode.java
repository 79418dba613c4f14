package miteren;

import miteren.asm.Opcodes;

public class TypeAnnotationNode extends AnnotationNode
{
	public int access;
	
	public TypePath type;

	/**
	 * Always passes api ASM6 to the superclass, whatever the caller.
	 */
	public TypeAnnotationNode(int access, TypePath type, String desc)
	{
		super(Opcodes.ASM6, desc);
		this.access = access;
		this.type = type;
	}

	/**
	 * The marker byte is never read; it only selects this overload.
	 */
	public TypeAnnotationNode(int access, TypePath type, String desc, byte marker)
	{
		this(access, type, desc);
		
		// Only this exact class may use this constructor.
		if(getClass() != TypeAnnotationNode.class)
			throw new IllegalStateException();
	}
}
