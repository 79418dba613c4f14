package miteren;

import java.util.ListIterator;

final class ConstructorRedirect implements MethodTransform {
	private boolean passThis;

	private String tag;

	private int matchCount;
	private int limit;
	private String ownerName;
	private String newOwner;

	public ConstructorRedirect(String paramString1, String paramString2) {
		ownerName = paramString1;
		tag = null;
		newOwner = paramString2;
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
	public final boolean apply(ClassNodeBuilder paramClassNode, MethodNode paramMethod) {
		ListIterator localListIterator = ArrayUtils.listIteratorAt(paramMethod.instructions, 0);
		while (localListIterator.hasNext()) {
			AbstractInsn localAbstractInsn;

			TypeInsnNode localTypeInsnNode;
			if ((localAbstractInsn = (AbstractInsn) localListIterator.next()) instanceof TypeInsnNode) {
				String str = ArrayUtils.descriptorOf((localTypeInsnNode = (TypeInsnNode) localAbstractInsn).type);
				if (ownerName.equals(AsmHelper.map(str))) {
					int j = localListIterator.previousIndex();

					// find the matching constructor call and turn it into a static factory call
					MethodInsnNode localFieldInfo;
					// Scans forward to the first invokespecial <init> whose name field equals the
					// created type. There is no end check, so such a call must exist.
					while (((localAbstractInsn = (AbstractInsn) localListIterator.next()).opcode != 183) || (!(localFieldInfo = (MethodInsnNode) localAbstractInsn).owner.equals(localTypeInsnNode.type)) || (!localFieldInfo.name.equals("<init>")))
					{
					}
					localFieldInfo.opcode = 184;
					int k = newOwner.lastIndexOf('/');
					// Splits at the last '/', e.g. "a/b/C" gives name "a/b" and owner "C".
					localFieldInfo.owner = newOwner.substring(0, k);
					localFieldInfo.name = newOwner.substring(k + 1);
					// Drops the trailing ")V" and adds this class as a parameter, e.g. "(I)V"
					// becomes "(ILthis/Cls;)Lcreated/Type;".
					localFieldInfo.descriptor = (localFieldInfo.descriptor.substring(0, localFieldInfo.descriptor.length() - 2) + (passThis ? "L" + paramClassNode.name + ";" : "") + ")L" + str + ";");

					if (passThis) {
						AsmUtil.insertBefore(paramMethod.instructions, localFieldInfo, new VarInsnNode(25, 0));
					}
					// drop the allocation and the instruction following it
					ListIterator localListIterator2;
					(localListIterator2 = ArrayUtils.listIteratorAt(paramMethod.instructions, j)).next();
					localListIterator2.remove();
					localListIterator2.next();
					localListIterator2.remove();

					matchCount += 1;
				}
			}
		}
		return false;
	}

	@Override
	public final String toString() {
		return "if " + AsmHelper.describe(ownerName) + " " + AsmHelper.describe((String) null) + " " + matchCount + " " + limit;
	}
}
