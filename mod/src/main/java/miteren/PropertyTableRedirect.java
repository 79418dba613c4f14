package miteren;

final class PropertyTableRedirect extends InsnVisitor
{
	private LockingClassWriter owner;
	
	public PropertyTableRedirect(LockingClassWriter writer)
	{
		super(393216);
		
		this.owner = writer;
	}

	@Override
	public final void visitCode()
	{
		super.visitCode();
		
		// Clears pending at the start of each method body so nothing carries over between methods.
		pending = null;
	}
	
	@Override
	public final void visitFieldInsn(int type, String target, String name, String descriptor)
	{
		// Accesses to the property value table go through its getter instead.
		if(false
			|| name.equals("field_177238_c")
			&& descriptor.equals("Lcom/google/common/collect/ImmutableTable;"))
		{
			if(type == 181 /* PUTFIELD */)
			{
				// PUTFIELD would consume the object and the value. POP2 discards both, dropping
				// the store.
				super.visitInsn(88 /* POP2 */);
			}
			else
			{
				assert type == 180 /* GETFIELD */;
				
				super.visitMethodInsn
					(182 /* INVOKEVIRTUAL */, 
					target,
					"getPropertyValueTable",
					"()" + descriptor,
					false);
			}
			
			// Marks the writer as changed whenever an access was rewritten.
			owner.dirty = true;
			return;
		}
		
		super.visitFieldInsn(type, target, name, descriptor);
	}
}
