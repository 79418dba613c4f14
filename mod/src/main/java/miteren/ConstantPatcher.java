package miteren;

import miteren.asm.Opcodes;
import miteren.bootstrap.FcBootstrap;

import java.util.Iterator;

/**
 * Only the first BIPUSH 32 is replaced; if none exists, done stays false.
 */
final class ConstantPatcher extends OnceTransform {

	@Override
	public final boolean apply(ClassNodeBuilder classNode, MethodNode methodNode) {
		Iterator iter = ArrayUtils.listIteratorAt(methodNode.instructions, 0);
		while (iter.hasNext()) {
			AbstractInsn insn = (AbstractInsn) iter.next();
			if (insn.opcode == Opcodes.BIPUSH) {
				IntOperandNode intInsn = (IntOperandNode) insn;
				if (intInsn.operand == 32) {
					int bufferSize = FcBootstrap.getConfig().transparentTweaks.bufferSize;
					bufferSize = ArrayUtils.adjustSize(bufferSize);

					// BIPUSH 32 becomes SIPUSH with the configured value
					intInsn.opcode = Opcodes.SIPUSH;
					// SIPUSH takes a signed 16-bit operand, so the adjusted size must lie in
					// -32768 to 32767.
					intInsn.operand = bufferSize;
					done = true;
					break;
				}
			}
		}
		return false;
	}

	public ConstantPatcher() {}

}
