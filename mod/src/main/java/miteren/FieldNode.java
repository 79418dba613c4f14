package miteren;

public class FieldNode extends AnnotationNode
{
	public int access;
	
	public TypePath type;

	/**
	 * Always passes api 393216 to the superclass, whatever the caller.
	 */
	public FieldNode(int access, TypePath type, String desc)
	{
		super(393216, desc);
		this.access = access;
		this.type = type;
	}

	/**
	 * The marker byte is never read; it only selects this overload.
	 */
	public FieldNode(int access, TypePath type, String desc, byte marker)
	{
		this(access, type, desc);
		
		// Only this exact class may use this constructor.
		if(getClass() != FieldNode.class)
			throw new IllegalStateException();
	}
}
