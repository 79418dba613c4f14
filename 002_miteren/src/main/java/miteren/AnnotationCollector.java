package miteren;

/**
 * Keeps a field's data as indices into constantPool. Name and descriptor are resolved at
 * construction.
 */
final class AnnotationCollector extends ClassVisitor {
   public final int descriptorIndex;
   public AnnotationValueWriter visibleTypeAnnotations;
   public final int access;
   public int valueIndex;
   public AnnotationValueWriter invisibleAnnotations;
   public final CompilerState constantPool;
   public AnnotationValueWriter invisibleTypeAnnotations;
   public int signatureIndex;
   public AnnotationValueWriter visibleAnnotations;
   public Resource attributes;
   public final int nameIndex;

   public AnnotationCollector(CompilerState constantPool, int access, String name, String descriptor, String signature, Object value) {
      this.constantPool = constantPool;
      this.access = access;
      this.nameIndex = AsmUtil.utf8Index(constantPool, name);
      this.descriptorIndex = AsmUtil.utf8Index(constantPool, descriptor);
      // signatureIndex and valueIndex stay 0 when signature or value is null.
      if (signature != null) {
         this.signatureIndex = AsmUtil.utf8Index(constantPool, signature);
      }

      if (value != null) {
         this.valueIndex = AsmUtil.constant(constantPool, value).index;
      }

   }

   @Override
   public final void visitEnd() {
   }

   @Override
   public final AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
      ByteVector data;
      // Starts the entry with the descriptor's index and a zero count. Each new writer links to
      // the previous one, so every list runs newest first.
      AsmUtil.putShort(AsmUtil.putShort((data = new ByteVector()), AsmUtil.utf8Index(this.constantPool, descriptor)), 0);
      return visible?(this.visibleAnnotations = new AnnotationValueWriter(this.constantPool, data, this.visibleAnnotations)):(this.invisibleAnnotations = new AnnotationValueWriter(this.constantPool, data, this.invisibleAnnotations));
   }

   @Override
   public final AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      ByteVector data;
      // Target and type path come before the same descriptor and count header.
      AsmUtil.putTarget(typeRef, data = new ByteVector());
      AsmUtil.putTypePath(typePath, data);
      AsmUtil.putShort(AsmUtil.putShort(data, AsmUtil.utf8Index(this.constantPool, descriptor)), 0);
      return visible?(this.visibleTypeAnnotations = new AnnotationValueWriter(this.constantPool, data, this.visibleTypeAnnotations)):(this.invisibleTypeAnnotations = new AnnotationValueWriter(this.constantPool, data, this.invisibleTypeAnnotations));
   }

   @Override
   public final void visitAttribute(Resource attribute) {
      // Attributes form a chain, newest first.
      attribute.next = this.attributes;
      this.attributes = attribute;
   }
}
