package miteren;

import miteren.asm.Opcodes;

import net.minecraftforge.fml.relauncher.Side;

final class SideAnnotationVisitor extends AnnotationVisitor
{
	public String descriptor;
	
	public boolean visible;
	
	private SideAnnotationTarget delegate;
	
	/**
	 * Forwards the annotation to the delegate only when value equals the launch's side. Otherwise
	 * the delegate is initialized and next is left as it was.
	 */
	@Override
	public final void visitEnum(String name, String desc, String value)
	{
		assert name.equals("value")
			&& desc.equals('L' + Side.class.getName().replace('.', '/') + ';');
		
		if(value.equals(CoreBootstrap.getSide()))
		{
			next = delegate.openResource(descriptor, visible);
			super.visitEnum(name, desc, value);
		}
		else
			delegate.initialize();
	}
	
	/**
	 * next is cleared only after super.visitEnd, so any forwarding done there still has its
	 * target.
	 */
	@Override
	public final void visitEnd()
	{
		this.descriptor = null;
		
		super.visitEnd();
		
		next = null;
	}

	public SideAnnotationVisitor(SideAnnotationTarget delegate)
	{
		super(Opcodes.ASM6);
		this.delegate = delegate;
	}
}
