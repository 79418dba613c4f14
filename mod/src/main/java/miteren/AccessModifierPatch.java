package miteren;

import miteren.asm.Opcodes;

/**
 * Modifiers apply in array order, so a later visibility wins. Visibility cases clear 0x7 before
 * setting one bit; Final and UnFinal touch only 0x10.
 */
final class AccessModifierPatch implements MethodTransformer {

	@Override
	public final boolean apply(ClassNodeBuilder classNode, MethodNode methodNode) {
		for (AccessModifier modifier : this.modifiers) {
			switch (modifier) {
				case Default:
					methodNode.access &= ~0x7;
					break;
				case Final:
					methodNode.access |= Opcodes.ACC_FINAL;
					break;
				case Private:
					// e.g. 0x11 (public final) becomes 0x12 (private final).
					methodNode.access = (methodNode.access & ~0x7) | Opcodes.ACC_PRIVATE;
					break;
				case Protected:
					methodNode.access = (methodNode.access & ~0x7) | Opcodes.ACC_PROTECTED;
					break;
				case Public:
					methodNode.access = (methodNode.access & ~0x7) | Opcodes.ACC_PUBLIC;
					break;
				case UnFinal:
					methodNode.access &= ~Opcodes.ACC_FINAL;
					break;
				default:
					break;
			}
		}
		return false;
	}

	/**
	 * Always reports done, so reset has nothing to clear.
	 */
	@Override
	public final boolean isDone() {
		return true;
	}

	@Override
	public final void reset() {}

	@Override
	public final String toString() {
		return "chm";
	}

	public AccessModifierPatch(AccessModifier... modifiers) {
		this.modifiers = modifiers;
	}

	private AccessModifier[] modifiers;
}
