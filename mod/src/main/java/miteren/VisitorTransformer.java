package miteren;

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
	 * Runs the transformers in [i, transformersl) from last to first, each one wrapping the
	 * previous visitor. The lowest index therefore sees class events first and the byte writer
	 * sees them last.
	 */
	@Override
	public final ByteBuffer transformBytes(final String origName, final String name, final ByteBuffer buffer, final ClassOrigin phase, final Object[] disabledTransformersObj, int i, int transformersl) {
		boolean mustVisit = buffer != null;
		Visitor nextVisitor = null;
		ClassBytesWriter buf = null;
		ClassWriterBase[] activeTransformers = null;
		int activeTransformersCount = 0;
		boolean cr = false;
		try {
			transformersl--;
			for(; transformersl >= i; --transformersl) {
				ClassTransformerHook transformer;
				if((transformer = (ClassTransformerHook) disabledTransformersObj[transformersl]).filter(origName, phase, mustVisit)) {
					if(nextVisitor == null) {
						nextVisitor = new WriterVisitor(buf = new ClassBytesWriter((byte) 0));
						// Sized for the case where every remaining transformer accepts.
						activeTransformers = new ClassWriterBase[transformersl - i + 1];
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
					// With no input bytes, an empty public class extending Object (version 52) is
					// passed through instead.
					nextVisitor.visit(52, 33, (String) name.replace('.', '/'), (String) null, "java/lang/Object", (String[]) null);
					nextVisitor.visitEnd();
				}
			}
		}
		catch(final Throwable th) {
			// Every transformer that started is finished even on failure, then the error is
			// rethrown.
			for(i = 0; i < activeTransformersCount; i++)
				activeTransformers[i].finish();
			throw th;
		}
		for(i = 0; i < activeTransformersCount; i++)
			cr |= activeTransformers[i].finish();
		// Bytes are rebuilt only if some finish reports a change; otherwise the input buffer,
		// possibly null, is returned.
		if(cr)
			return AsmUtil.toByteBuffer(buf, buffer);
		return buffer;
	}
}
