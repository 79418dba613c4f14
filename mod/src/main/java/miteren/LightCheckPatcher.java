package miteren;

import java.util.Iterator;
import java.util.ListIterator;

import miteren.asm.Opcodes;

/**
 * Rewrites one call sequence through states 0 to 5; done is set only when state 5 meets an
 * instruction it neither drops nor passes over.
 */
final class LightCheckPatcher extends OnceTransform {

	public LightCheckPatcher() {}

	@Override
	public final boolean apply(ClassNodeBuilder classNode, MethodNode methodNode) {
		int state = 0;
		ListIterator iter = ArrayUtils.listIteratorAt(methodNode.instructions, 0);
		while (iter.hasNext()) {
			AbstractInsn insn = (AbstractInsn) iter.next();
			boolean stripped = false;
			if (state == 0) {// Find the matching call, then step back to the preceding jump
				if (insn.opcode == Opcodes.INVOKEVIRTUAL) {
					MethodInsnNode call = (MethodInsnNode) insn;
					if (AsmUtil.matchesName(call, "X&rkG*#sSoe2nLFRHmMb%d;Hv?7TWkPe!9m,t@;S")) {
						// Undoes the next() that returned the call; afterwards the cursor sits
						// before the jump, so state 1 removes the jump first. A jump must precede
						// the call.
						iter.previous();
						do {
							insn = (AbstractInsn) iter.previous();
						} while (insn.getType() != 7);
						state += 1;
					}
				}
			} else if (state == 1) {// Drop everything up to and including the first matching call
				iter.remove();
				stripped = true;
				if (insn.getType() == 5) {
					MethodInsnNode call = (MethodInsnNode) insn;
					if (AsmUtil.matchesName(call, "o+mL9o]CIl=lc)+[aIkpkaeUQX+s74`S!eGG#>'[")) {
						state += 1;
					}
				}
			} else if (state == 2) {// Drop everything before the next ALOAD
				if (insn.opcode == Opcodes.ALOAD) {
					state += 1;
				} else {
					iter.remove();
					stripped = true;
				}
			} else if (state == 3) {// Redirect the next matching call
				if (insn.getType() == 5) {
					MethodInsnNode call = (MethodInsnNode) insn;
					if (AsmUtil.matchesName(call, "o+mL9o]CIl=lc)+[aIkpkaeUQX+s74`S!eGG#>'[")) {
						// Splits at the last slash, e.g. a/b/C/m gives owner a/b/C and name m.
						final int slash = Constants.LIGHT_CHECK_HOOK.lastIndexOf('/');
						ArrayUtils.setOwnerAndName(call, Constants.LIGHT_CHECK_HOOK.substring(0, slash), Constants.LIGHT_CHECK_HOOK.substring(slash + 1));
						// Insert a boolean argument
						call.descriptor = new StringBuilder("(Z").append(call.descriptor.substring(1)).toString();
						state += 1;
					}
				}
			} else if (state == 4) {// Drop everything up to and including the next matching call
				iter.remove();
				stripped = true;
				if (insn.getType() == 5) {
					MethodInsnNode call = (MethodInsnNode) insn;
					if (AsmUtil.matchesName(call, "(9.$^_XDcfK?!EYP-(gLth2'$CXS^9d!=_vB6w(0")) {
						state += 1;
					}
				}
			} else if (insn.getType() == 14) {
				iter.remove();
			} else if (insn.getType() != 8 && insn.getType() != 15) {
				done = true;
				return false;// Any other instruction ends the patch
			}

			// When a label was removed, drop the entries that refer to it
			if (stripped && insn.getType() == 8) {
				if (methodNode.tryCatchBlocks != null) {
					Iterator events = methodNode.tryCatchBlocks.iterator();
					while (events.hasNext()) {
						TryCatchBlock event = (TryCatchBlock) events.next();
						if (event.start == insn || event.end == insn) {
							events.remove();
						}
					}
				}
			}
		}
		return false;
	}
}
