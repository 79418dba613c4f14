/*
 * Rewrites method bytecode so that reads of the ImmutableTable field field_177238_c call the
 * owner's getPropertyValueTable() instead and writes to it are dropped, setting dirty on its
 * LockingClassWriter for each rewrite.
 */
package miteren;

import miteren.asm.Opcodes;

final class PropertyTableRedirect extends InsnVisitor
{
	private LockingClassWriter writer;
	
	public PropertyTableRedirect(LockingClassWriter writer)
	{
		super(Opcodes.ASM6);
		
		this.writer = writer;
	}

	@Override
	public final void visitCode()
	{
		super.visitCode();
		
		pending = null;
	}
	
	@Override
	public final void visitFieldInsn(int opcode, String owner, String name, String descriptor)
	{
		// Accesses to the property value table go through its getter instead.
		if(name.equals("field_177238_c")
			&& descriptor.equals("Lcom/google/common/collect/ImmutableTable;"))
		{
			if(opcode == Opcodes.PUTFIELD)
			{
				// PUTFIELD would consume the object reference and the new value, both single-slot
				// references, so POP2 discards both and the store has no effect.
				super.visitInsn(Opcodes.POP2);
			}
			else
			{
				assert opcode == Opcodes.GETFIELD;
				
				super.visitMethodInsn
					(Opcodes.INVOKEVIRTUAL, 
					owner,
					"getPropertyValueTable",
					"()" + descriptor,
					false);
			}
			
			writer.dirty = true;
			return;
		}
		
		super.visitFieldInsn(opcode, owner, name, descriptor);
	}
}
