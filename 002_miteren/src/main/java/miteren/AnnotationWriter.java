package miteren;

/**
 * Counter pairings: valueCount counts interfaceBuf, fieldCount counts classBuf, and
 * annotationCount counts fieldBuf. SuperCount, signatureCount and methodCount count their own
 * buffers.
 */
final class AnnotationWriter extends AnnotationVisitorBase {
   public final int maxStack;
   public final int maxLocals;
   public int valueCount = 0;
   public final ByteVector interfaceBuf;
   public int fieldCount = 0;
   public final ByteVector fieldBuf;
   public int superCount = 0;
   public final ByteVector classBuf;
   public int signatureCount = 0;
   public final ByteVector sigBuf;
   public final ByteVector superBuf;
   public int annotationCount = 0;
   public final ByteVector methodBuf;
   public final int flags;
   public int methodCount = 0;
   public int nameIndex;
   public final CompilerState owner;

   public AnnotationWriter(CompilerState owner, int flags, int maxStack, int maxLocals) {
      this.owner = owner;
      this.flags = flags;
      this.maxStack = maxStack;
      this.maxLocals = maxLocals;
      this.classBuf = new ByteVector();
      this.methodBuf = new ByteVector();
      this.fieldBuf = new ByteVector();
      this.interfaceBuf = new ByteVector();
      this.sigBuf = new ByteVector();
      this.superBuf = new ByteVector();
   }

   @Override
   public final void visitName(String name) {
      // Only the latest index is kept; a later call overwrites it.
      this.nameIndex = AsmUtil.addConstant(this.owner, 7, name).index;
   }

   @Override
   public final void visitSuper(String name) {
      AsmUtil.putShort(this.superBuf, AsmUtil.addConstant(this.owner, 20, name).index);
      ++this.superCount;
   }

   @Override
   public final void visitInterface(String name) {
      AsmUtil.putShort(this.interfaceBuf, AsmUtil.addConstant(this.owner, 7, name).index);
      ++this.valueCount;
   }

   @Override
   public final void visitEnd() {
   }

   // The trailing entry is 0 when no text is given.
   @Override
   public final void visitClassEntry(String name, int access, String text) {
      // Each entry is three shorts: the constant index for name, access, then the index from
      // addUtf8 for text.
      AsmUtil.putShort(AsmUtil.putShort(AsmUtil.putShort(this.classBuf, AsmUtil.addConstant(this.owner, 19, name).index), access), text == null?0:AsmUtil.addUtf8(this.owner, text));
      ++this.fieldCount;
   }

   @Override
   public final void visitSignature(String name, String ... names) {
      // Layout: name index, entry count, then one index per entry. Names must be non-null here,
      // unlike the group methods.
      AsmUtil.putShort(this.sigBuf, AsmUtil.addConstant(this.owner, 7, name).index);
      AsmUtil.putShort(this.sigBuf, names.length);
      String[] entries = names;
      int length = names.length;

      for(int i = 0; i < length; ++i) {
         String entry = entries[i];
         AsmUtil.putShort(this.sigBuf, AsmUtil.addConstant(this.owner, 7, entry).index);
      }

      ++this.signatureCount;
   }

   @Override
   public final void visitMethodGroup(String name, int access, String ... names) {
      AsmUtil.putShort(AsmUtil.putShort(this.methodBuf, AsmUtil.addConstant(this.owner, 20, name).index), access);
      // A null list is written as count 0, the same as an empty one.
      if(names == null) {
         AsmUtil.putShort(this.methodBuf, 0);
      } else {
         AsmUtil.putShort(this.methodBuf, names.length);
         String[] entries = names;
         int length = names.length;

         for(int i = 0; i < length; ++i) {
            String entry = entries[i];
            AsmUtil.putShort(this.methodBuf, AsmUtil.addConstant(this.owner, 19, entry).index);
         }
      }

      ++this.methodCount;
   }

   @Override
   public final void visitFieldGroup(String name, int access, String ... names) {
      AsmUtil.putShort(AsmUtil.putShort(this.fieldBuf, AsmUtil.addConstant(this.owner, 20, name).index), access);
      // Same layout as visitMethodGroup, but counted in annotationCount.
      if(names == null) {
         AsmUtil.putShort(this.fieldBuf, 0);
      } else {
         AsmUtil.putShort(this.fieldBuf, names.length);
         String[] entries = names;
         int length = names.length;

         for(int i = 0; i < length; ++i) {
            String entry = entries[i];
            AsmUtil.putShort(this.fieldBuf, AsmUtil.addConstant(this.owner, 19, entry).index);
         }
      }

      ++this.annotationCount;
   }
}
