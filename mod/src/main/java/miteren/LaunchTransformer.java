package miteren;

import miteren.launch.ClassOrigin;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance serves all classes. transform() takes the lock and endTransform() releases it, so
 * the two must always be paired.
 */
public final class LaunchTransformer extends ClassWriterBase implements ClassTransformerHook
{
	private Lock lock;
	  public boolean objectHolderFound;
	  public boolean changed;
	  public final FieldNode heldField = new FieldNode(0, "", "", null, null);
	  private FieldVisitor holderVisitor;
	  private LoaderRedirectVisitor methodVisitor = new LoaderRedirectVisitor(this);
	  
	  public LaunchTransformer()
	  {
	    this.holderVisitor = new ObjectHolderVisitor(this, this.heldField);
	    this.lock = new ReentrantLock();
	    this.objectHolderFound = false;
	  }

	  public LaunchTransformer(byte marker)
	  {
	    this();
	  }
	  
	  public final boolean filter(String name, ClassOrigin phase, boolean presentOnDisk)
	  {
	    // Handles only classes present on disk, during transform or retransform.
	    return (presentOnDisk) && ((phase == ClassOrigin.forge) || (phase == ClassOrigin.misc));
	  }
	  
	  public final Visitor transform(String name, Visitor downstream)
	  {
	    this.lock.lock();
	    this.delegate = downstream;
	    return this;
	  }
	  
	  public final AnnotationVisitor visitAnnotation(String desc, boolean visible)
	  {
	    if ((BytecodeTransformer.notJava8) && (visible) && (desc.equals("Lnet/minecraftforge/fml/common/registry/GameRegistry$ObjectHolder;")))
	    {
	      this.objectHolderFound = true;
	      return super.visitAnnotation(desc, visible);}
	    return super.visitAnnotation(desc, visible);
	  }
	  
	  public final FieldVisitor visitField(int access, String name, String desc, String signature, Object value)
	  {
	    // Retypes LaunchClassLoader fields to the replacement owner descriptor and flags the class
	    // as changed.
	    if (desc.equals("Lnet/minecraft/launchwrapper/LaunchClassLoader;"))
	    {
	      desc = BytecodeTransformer.launchDescriptor;
	      this.changed = true;
	    }
	    // 0x18 is ACC_STATIC | ACC_FINAL. Such fields are held back in heldField and written out
	    // by ObjectHolderVisitor in its visitEnd.
	    if ((BytecodeTransformer.notJava8) && ((access & 0x18) == 24))
	    {
	      this.heldField.access = access;
	      this.heldField.name = name;
	      this.heldField.desc = desc;
	      this.heldField.signature = signature;
	      this.heldField.value = value;
	      return this.holderVisitor;
	    }
	    return super.visitField(access, name, desc, signature, value);
	  }
	  
	  public final InsnVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions)
	  {
	    if (desc.contains("Lnet/minecraft/launchwrapper/LaunchClassLoader;"))
	    {
	      desc = desc.replace("Lnet/minecraft/launchwrapper/LaunchClassLoader;", BytecodeTransformer.launchDescriptor);
	      this.changed = true;
	    }
	    // The single method visitor is reused, with its delegate swapped for each method.
	    this.methodVisitor.delegate = super.visitMethod(access, name, desc, signature, exceptions);
	    return this.methodVisitor;
	  }
	  
	  public final boolean endTransform()
	  {
	    // Reports whether anything was rewritten and clears the flag for the next class.
	    boolean wasChanged = this.changed;
	    this.changed = false;
	    this.lock.unlock();
	    return wasChanged;
	  }
	  
	  public final void reset()
	  {
	    super.reset();
	    this.delegate = null;
	    // objectHolderFound is cleared here, not in endTransform.
	    this.objectHolderFound = false;
	  }
}
