package miteren;

import java.util.ListIterator;

import miteren.asm.Opcodes;

final class ConstructorRedirect implements MethodTransform {
	private boolean passThis;

	private String tag;

	private int matchCount;
	private int limit;
	private String typeKey;
	private String factory;

	public ConstructorRedirect(String typeKey, String factory) {
		this.typeKey = typeKey;
		tag = null;
		this.factory = factory;
		limit = 1;
		passThis = true;
	}

	@Override
	public final void reset() {
		matchCount = 0;
	}

	@Override
	public final boolean isSatisfied() {
		return ArrayUtils.countReached(matchCount, limit);
	}

	@Override
	public final boolean apply(ClassNodeBuilder classNode, MethodNode method) {
		ListIterator insns = ArrayUtils.listIteratorAt(method.instructions, 0);
		while (insns.hasNext()) {
			AbstractInsn insn;

			TypeInsnNode newInsn;
			if ((insn = (AbstractInsn) insns.next()) instanceof TypeInsnNode) {
				String type = ArrayUtils.descriptorOf((newInsn = (TypeInsnNode) insn).type);
				if (typeKey.equals(AsmHelper.map(type))) {
					int newIndex = insns.previousIndex();

					// find the matching constructor call and turn it into a static factory call
					MethodInsnNode init;
					// Scans forward to the first invokespecial <init> whose name field equals the
					// created type. There is no end check, so such a call must exist.
					while (((insn = (AbstractInsn) insns.next()).opcode != Opcodes.INVOKESPECIAL) || (!(init = (MethodInsnNode) insn).owner.equals(newInsn.type)) || (!init.name.equals("<init>")))
					{
					}
					init.opcode = Opcodes.INVOKESTATIC;
					int slash = factory.lastIndexOf('/');
					// Splits at the last '/', e.g. "a/b/C" gives name "a/b" and owner "C".
					init.owner = factory.substring(0, slash);
					init.name = factory.substring(slash + 1);
					// Drops the trailing ")V" and adds this class as a parameter, e.g. "(I)V"
					// becomes "(ILthis/Cls;)Lcreated/Type;".
					init.descriptor = (init.descriptor.substring(0, init.descriptor.length() - 2) + (passThis ? "L" + classNode.name + ";" : "") + ")L" + type + ";");

					if (passThis) {
						AsmUtil.insertBefore(method.instructions, init, new VarInsnNode(Opcodes.ALOAD, 0));
					}
					// drop the allocation and the instruction following it
					ListIterator removal;
					(removal = ArrayUtils.listIteratorAt(method.instructions, newIndex)).next();
					removal.remove();
					removal.next();
					removal.remove();

					matchCount += 1;
				}
			}
		}
		return false;
	}

	@Override
	public final String toString() {
		return "if " + AsmHelper.describe(typeKey) + " " + AsmHelper.describe(null) + " " + matchCount + " " + limit;
	}
}
