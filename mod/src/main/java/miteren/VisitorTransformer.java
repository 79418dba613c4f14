package miteren;

import miteren.asm.Opcodes;
import miteren.launch.ClassOrigin;

import java.nio.ByteBuffer;

final class VisitorTransformer implements TransformerKind {
	public VisitorTransformer() {}

	@Override
	public final Class transformerType() {
		return ClassTransformerHook.class;
	}

	@Override
	public final String transformName(final String name) {
		return name;
	}

	/**
	 * Runs the transformers in [from, to) from last to first, each one wrapping the
	 * previous visitor. The lowest index therefore sees class events first and the byte writer
	 * sees them last.
	 */
	@Override
	public final ByteBuffer transformBytes(final String origName, final String name, final ByteBuffer buffer, final ClassOrigin phase, final Object[] transformers, int from, int to) {
		boolean mustVisit = buffer != null;
		Visitor nextVisitor = null;
		ClassBytesWriter writer = null;
		ClassWriterBase[] activeTransformers = null;
		int activeTransformersCount = 0;
		boolean changed = false;
		try {
			to--;
			for(; to >= from; --to) {
				ClassTransformerHook transformer;
				if((transformer = (ClassTransformerHook) transformers[to]).filter(origName, phase, mustVisit)) {
					if(nextVisitor == null) {
						nextVisitor = new WriterVisitor(writer = new ClassBytesWriter((byte) 0));
						// Sized for the case where every remaining transformer accepts.
						activeTransformers = new ClassWriterBase[to - from + 1];
					}
					if((nextVisitor = transformer.transform(origName, nextVisitor)) == null)
						throw new NullPointerException(new StringBuilder("transformer ").append(transformer).append(" returned a null visitor").toString());
					activeTransformers[activeTransformersCount++] = (ClassWriterBase) nextVisitor;
				}
			}
			if(nextVisitor != null) {
				if(mustVisit) {
					AsmUtil.accept(AsmUtil.newReader(buffer), nextVisitor, 0);
				} else {
					// With no input bytes, an empty public class extending Object is
					// passed through instead.
					nextVisitor.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, name.replace('.', '/'), null, "java/lang/Object", null);
					nextVisitor.visitEnd();
				}
			}
		}
		catch(final Throwable th) {
			// Every transformer that started is finished even on failure, then the error is
			// rethrown.
			for(int i = 0; i < activeTransformersCount; i++)
				activeTransformers[i].finish();
			throw th;
		}
		for(int i = 0; i < activeTransformersCount; i++)
			changed |= activeTransformers[i].finish();
		// Bytes are rebuilt only if some finish reports a change; otherwise the input buffer,
		// possibly null, is returned.
		if(changed)
			return AsmUtil.toByteBuffer(writer, buffer);
		return buffer;
	}
}
