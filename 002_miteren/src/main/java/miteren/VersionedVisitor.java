package miteren;

/**
 * Every method is a no-op. Those returning a visitor return this, so a subclass overrides only the
 * events it cares about.
 */
public abstract class VersionedVisitor
{
	private int api;
	
	public VersionedVisitor visitStart()
	{
		return this;
	}
	
	public void visitFinish()
	{}

	public void visitDesc(String text)
	{}
	
	public VersionedVisitor visitBody()
	{
		return this;
	}

	public VersionedVisitor visitField()
	{
		return this;
	}

	public VersionedVisitor visitInsn()
	{
		return this;
	}

	public void visitType(String text)
	{};
	
	public VersionedVisitor visitMaxs()
	{
		return this;
	}

	/**
	 * Only these four api values are accepted. Any other throws IllegalArgumentException before
	 * the field is set.
	 */
	public VersionedVisitor(int api)
	{
		switch(api)
		{
		case 393216:
		case 327680:
		case 262144:
		case 17235968:
			this.api = api;
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	public void visitOwner(String text)
	{};
	
	public void visitName(String text)
	{};
	
	public void visitEnd()
	{}

	public void visitChar(char text)
	{};
	
	public VersionedVisitor visitFrame()
	{
		return this;
	}

	public VersionedVisitor visitCode()
	{
		return this;
	}

	public VersionedVisitor visitLabel()
	{
		return this;
	}
	
	public VersionedVisitor visitCharChain(char text)
	{
		return this;
	}
}
