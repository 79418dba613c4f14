package miteren;

import miteren.asm.Opcodes;

/* Remaps type names and descriptors inside a method body through the context's rule. */
final class RemapVisitor extends InsnVisitor {
	/**
	 * Every remap below goes through context.rule, with context.info.owner passed as the owning
	 * class.
	 */
	private RemapContext context;
	public RemapVisitor(RemapContext context, InsnVisitor visitor) {
		super(Opcodes.ASM6, visitor);
		this.context = context;
	}

	@Override public final AnnotationVisitor forwardTypeAnnotation(int typeRef,
			TypePath typePath, String desc, boolean visible) {
		return super.forwardTypeAnnotation(typeRef, typePath,
				Util.remapName(context.rule, desc, context.info.owner), visible);
	}

	@Override public final void visitTypeInsn(int opcode, String type) {
		// Type instructions and owners carry internal names and go through remapDesc, while
		// descriptors go through remapName.
		super.visitTypeInsn(opcode, Util.remapDesc(context.rule, type, context.info.owner));
	}

	@Override public final void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
		// Locals and stack are remapped separately, but nLocal and nStack pass through unchanged,
		// so each array must keep its length and entry order.
		super.visitFrame(type, nLocal, Util.remapFrames(context.rule, local, context.info.owner), nStack, Util.remapFrames(context.rule, stack, context.info.owner));
	}

	@Override public final void visitLdcInsn(Object value) {
		if (value instanceof PrimitiveType) {
			final PrimitiveType type = (PrimitiveType) value;
			/* only object and array sorts are handled */
			if (Util.sortOf(type) != miteren.asm.Type.OBJECT && Util.sortOf(type) != miteren.asm.Type.ARRAY) {
				throw new UnsupportedOperationException("not implemented");
			}
			final String descriptor = Util.descriptorOf(type);
			final String remapped = Util.remapName(context.rule, descriptor, context.info.owner);
			/* the original Type is kept when remapping returned the same string */
			value = remapped == descriptor ? type : Util.typeOf(remapped);
		}
		super.visitLdcInsn(value);
	}

	@Override public final void visitLocalVariable(
			String name, String desc, String signature, CodeLabel start,
			CodeLabel end, int index) {
		// Only the descriptor is remapped; the generic signature passes through as given.
		super.visitLocalVariable(name, Util.remapName(context.rule, desc, context.info.owner),
				signature, start, end, index);
	}

	@Override public final void visitTryCatchBlock(
			CodeLabel start, CodeLabel end, CodeLabel handler, String type) {
		// A null type marks a handler that catches everything, so it must stay null.
		super.visitTryCatchBlock(start, end, handler,
				type != null ? Util.remapDesc(context.rule, type,
						context.info.owner) : null);
	}

	@Override public final void forwardFieldInsn(
			int opcode, String owner, String name, String desc) {
		super.forwardFieldInsn(opcode, Util.remapDesc(context.rule, owner, context.info.owner),
				name, Util.remapName(context.rule, desc, context.info.owner));
	}

	@Override public final void visitMethodInsn(
			int opcode, String owner, String name, String desc, boolean itf) {
		// Member names are never renamed here; only the owner and descriptor change.
		super.visitMethodInsn(opcode, Util.remapDesc(context.rule, owner, context.info.owner),
				name, Util.remapName(context.rule, desc, context.info.owner), itf);
	}

	@Override public final void forwardMultiANewArrayInsn(String desc, int dims) {
		super.forwardMultiANewArrayInsn(Util.remapName(context.rule, desc, context.info.owner), dims);
	}
}
