package miteren;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import miteren.launch.ClassOrigin;

public class LockingClassWriter extends ClassWriterBase implements ClassTransformerHook {
   private Lock lock = new ReentrantLock();
   public boolean dirty;
   private PropertyTableRedirect adapter = new PropertyTableRedirect(this);

   @Override
   public final boolean consumeDirty() {
      boolean wasDirty = this.dirty;
      this.dirty = false;
      this.delegate = null;
      this.lock.unlock();
      return wasDirty;
   }

   // Holds the lock until consumeDirty releases it.
   @Override
   public final Visitor transform(String name, Visitor visitor) {
      this.lock.lock();
      this.delegate = visitor;
      return this;
   }

   @Override
   public final boolean filter(String name, ClassOrigin phase, boolean flag) {
      // True for minecraft, and for forge only with the named class.
      return phase == ClassOrigin.minecraft || phase == ClassOrigin.forge && name.equals("net.minecraftforge.common.property.ExtendedBlockState$ExtendedStateImplementation");
   }

   @Override
   public final InsnVisitor visitMethodEntry(int access, String name, String desc, String signature, String[] exceptions) {
      // One adapter serves every method and wraps only the latest one's visitor.
      this.adapter.delegate = super.visitMethodEntry(access, name, desc, signature, exceptions);
      return this.adapter;
   }
}
