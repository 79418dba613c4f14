package miteren;

import java.util.ArrayList;

import miteren.asm.Opcodes;

/**
 * Holds back one static final field until visitEnd, so its annotations are known before the field
 * is written out.
 */
final class ObjectHolderVisitor extends FieldVisitor
{
	private LaunchTransformer owner;
	private boolean objectHolderFound = false;
	  
	  public ObjectHolderVisitor(LaunchTransformer transformer, FieldVisitor cv)
	  {
	    super(Opcodes.ASM6, cv);
	    owner = transformer;
	  }
	  
	  
	  public final void visitEnd()
	  {
	    super.visitEnd();
	    // Acts when the holder status differs. Either the class has a holder and the field is
	    // public without its own, or only the field has one.
	    if (((owner.objectHolderFound) && ((owner.heldField.access & Opcodes.ACC_PUBLIC) != 0) && (!objectHolderFound)) || ((!owner.objectHolderFound) && (objectHolderFound)))
	    {
	      owner.changed = true;
	      // Clears ACC_FINAL and marks the class as changed.
	      owner.heldField.access &= ~Opcodes.ACC_FINAL;
	      if (owner.objectHolderFound)
	      {
	        if (owner.heldField.invisibleAnnotations == null) {
	        	owner.heldField.invisibleAnnotations = new ArrayList(1);
	        }
	        owner.heldField.invisibleAnnotations.add(new AnnotationNode(BytecodeTransformer.fcDescriptor));
	      }
	    }
	    AsmUtil.emitField(owner.heldField, owner.delegate);
	    

	    // heldField is shared by every field, so it is reset for the next one.
	    objectHolderFound = false;
	    owner.heldField.access = 0;
	    owner.heldField.name = "";
	    owner.heldField.desc = "";
	    owner.heldField.signature = null;
	    owner.heldField.value = null;
	    owner.heldField.visibleAnnotations = null;
	    owner.heldField.invisibleAnnotations = null;
	    owner.heldField.visibleTypeAnnotations = null;
	    owner.heldField.invisibleTypeAnnotations = null;
	    owner.heldField.attributes = null;
	  }
	  
	  public final AnnotationVisitor visitAnnotation(String desc, boolean visible)
	  {
	    if ((visible) && (desc.equals("Lnet/minecraftforge/fml/common/registry/GameRegistry$ObjectHolder;"))) {
	      objectHolderFound = true;
	    }
	    return super.visitAnnotation(desc, visible);
	  }
}
