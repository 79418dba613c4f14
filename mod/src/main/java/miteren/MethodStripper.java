package miteren;

import java.util.Iterator;

/**
 * Reduces a class to a shell. Interfaces, outer-class data, annotations, inner classes and fields
 * are removed.
 */
public final class MethodStripper
implements MethodTransform
{

	private boolean removeInit;

	public MethodStripper(boolean removeInit)
	{
		this.removeInit = removeInit;
	}

	@Override
	public final boolean isApplied()
	{
		return true;
	}

	@Override
	public final boolean apply(ClassNodeBuilder classNode, MethodNode target)
	{
		classNode.interfaces.clear();
		classNode.outerMethodDesc = null;
		classNode.outerMethod = null;
		classNode.outerClass = null;
		classNode.invisibleAnnotations = null;
		classNode.visibleAnnotations = null;
		classNode.invisibleTypeAnnotations = null;
		classNode.visibleTypeAnnotations = null;
		classNode.innerClasses.clear();
		classNode.fields.clear();
		boolean result = false;
		Iterator methods = classNode.methods.iterator();
		do
		{
			if(!methods.hasNext())
				break;
			MethodNode method;
			// static initializers and private or static methods are dropped
			if((method = (MethodNode)methods.next()).name.equals("<clinit>") || (method.access & 0xa) != 0)
			{
				methods.remove();
				continue;
			}
			if(method.name.equals("<init>"))
			{
				// keep the constructor up to the super call, then return
				int superCalled = 0;
				int created = 0;
				for(Iterator insns = ArrayUtils.listIteratorAt(method.instructions, 0); insns.hasNext();)
				{
					AbstractInsn insn = (AbstractInsn)insns.next();
					if(superCalled == 0)
					{
						// 187 is new, 183 invokespecial: the first invokespecial that initializes
						// no object made by new is the super call; every instruction after it is removed.
						if(insn.opcode == 187)
							created++;
						else if(insn.opcode == 183 && created-- == 0)
							superCalled = 1;
					} else
					{
						insns.remove();
					}
				}

				// 177 is a void return, so the shortened constructor still ends properly.
				ArrayUtils.addInsn(method.instructions, new InsnNode(177));
				method.tryCatchBlocks.clear();
				method.localVariables = null;
				method.visibleLocalVariableAnnotations = null;
				method.invisibleLocalVariableAnnotations = null;
				continue;
			}
			// With removeInit set, the other methods are deleted instead of being made abstract.
			if(removeInit)
			{
				methods.remove();
				continue;
			}
			// remaining methods become abstract, which makes the class abstract too
			classNode.access |= 0x400;
			method.access |= 0x400;
			ArrayUtils.clearInsns(method.instructions);
			method.tryCatchBlocks.clear();
			method.visibleLocalVariableAnnotations = null;
			method.invisibleLocalVariableAnnotations = null;
			method.maxLocals = 0;
			method.maxStack = 0;
		} while(true);
		// Never set to true, so apply always returns false.
		return result;
	}

	@Override
	public final void reset()
	{
	}
}
