package miteren;

import java.util.Iterator;

import miteren.asm.Opcodes;

/**
 * Reduces a class to a shell. Interfaces, outer-class data, annotations, inner classes and fields
 * are removed.
 */
public final class MethodStripper
implements MethodTransform
{

	private boolean removeMethods;

	public MethodStripper(boolean removeMethods)
	{
		this.removeMethods = removeMethods;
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
		Iterator methods = classNode.methods.iterator();
		do
		{
			if(!methods.hasNext())
				break;
			MethodNode method;
			// static initializers and private or static methods are dropped
			if((method = (MethodNode)methods.next()).name.equals("<clinit>") || (method.access & (Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC)) != 0)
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
						// The first invokespecial that initializes no object made by new is the
						// super call; every instruction after it is removed.
						if(insn.opcode == Opcodes.NEW)
							created++;
						else if(insn.opcode == Opcodes.INVOKESPECIAL && created-- == 0)
							superCalled = 1;
					} else
					{
						insns.remove();
					}
				}

				// A void return, so the shortened constructor still ends properly.
				ArrayUtils.addInsn(method.instructions, new InsnNode(Opcodes.RETURN));
				method.tryCatchBlocks.clear();
				method.localVariables = null;
				method.visibleLocalVariableAnnotations = null;
				method.invisibleLocalVariableAnnotations = null;
				continue;
			}
			// With removeMethods set, the other methods are deleted instead of being made abstract.
			if(removeMethods)
			{
				methods.remove();
				continue;
			}
			// remaining methods become abstract, which makes the class abstract too
			classNode.access |= Opcodes.ACC_ABSTRACT;
			method.access |= Opcodes.ACC_ABSTRACT;
			ArrayUtils.clearInsns(method.instructions);
			method.tryCatchBlocks.clear();
			method.visibleLocalVariableAnnotations = null;
			method.invisibleLocalVariableAnnotations = null;
			method.maxLocals = 0;
			method.maxStack = 0;
		} while(true);
		return false;
	}

	@Override
	public final void reset()
	{
	}
}
