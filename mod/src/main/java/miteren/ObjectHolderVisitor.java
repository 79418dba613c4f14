package miteren;

import java.util.ArrayList;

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
	    super(393216, cv);
	    owner = transformer;
	  }
	  
	  
	  public final void visitEnd()
	  {
	    super.visitEnd();
	    // Acts when the holder status differs. Either the class has a holder and the field is
	    // public without its own, or only the field has one.
	    if (((owner.objectHolderFound) && ((owner.classInfo.access & 0x1) != 0) && (!objectHolderFound)) || ((!owner.objectHolderFound) && (objectHolderFound)))
	    {
	      owner.launchLoaderFound = true;
	      // Clears ACC_FINAL (0x10) and marks the class as changed.
	      owner.classInfo.access &= 0xFFFFFFEF;
	      if (owner.objectHolderFound)
	      {
	        if (owner.classInfo.invisibleAnnotations == null) {
	        	owner.classInfo.invisibleAnnotations = new ArrayList(1);
	        }
	        owner.classInfo.invisibleAnnotations.add(new AnnotationNode(BytecodeTransformer.fcDescriptor));
	      }
	    }
	    AsmUtil.emitField(owner.classInfo, owner.delegate);
	    

	    // classInfo is shared by every field, so it is reset for the next one.
	    objectHolderFound = false;
	    owner.classInfo.access = 0;
	    owner.classInfo.name = "";
	    owner.classInfo.desc = "";
	    owner.classInfo.signature = null;
	    owner.classInfo.value = null;
	    owner.classInfo.visibleAnnotations = null;
	    owner.classInfo.invisibleAnnotations = null;
	    owner.classInfo.visibleTypeAnnotations = null;
	    owner.classInfo.invisibleTypeAnnotations = null;
	    owner.classInfo.attributes = null;
	  }
	  
	  public final AnnotationVisitor visitAnnotation(String desc, boolean visible)
	  {
	    if ((visible) && (desc.equals("Lnet/minecraftforge/fml/common/registry/GameRegistry$ObjectHolder;"))) {
	      objectHolderFound = true;
	    }
	    return super.visitAnnotation(desc, visible);
	  }
}
