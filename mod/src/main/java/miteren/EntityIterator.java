package miteren;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;

/**
 * Walks an EntitySet's arrays in turn: items, living, then others. It uses the count taken when
 * each array is entered, lowered by each remove.
 */
public final class EntityIterator implements Iterator {
   private int position;
   private Entity[] entries;
   private Entity current;
   private int count;
   private EntitySet owner;
   private static boolean assertionsDisabled;

   @Override
   public final boolean hasNext() {
      return this.position < this.count || this.advance();
   }

   @Override
   public final void remove() {
      // One remove per next; current is cleared afterwards.
      if(this.current == null) {
         throw new IllegalStateException();
      } else {
         this.owner.remove(this.current);
         this.current = null;
         --this.count;
         // The set fills a removed slot with its last element, so stepping back makes that element
         // come next.
         if(this.position > 0) {
            --this.position;
         }

      }
   }

   // Moves on from the item array to the living array, then to the other entities. The item array
   // is told by its type, since the set swaps in its empty array when the last item is removed.
   private boolean advance() {
      if(!assertionsDisabled && this.position < this.count) {
         throw new AssertionError();
      } else if(this.entries instanceof EntityItem[] && this.owner.livingCount > 0) {
         this.entries = this.owner.livingEntities;
         this.count = this.owner.livingCount;
         this.position = 0;
         return true;
      } else if(this.entries != this.owner.otherEntities && this.owner.otherCount > 0) {
         this.entries = this.owner.otherEntities;
         this.count = this.owner.otherCount;
         this.position = 0;
         return true;
      } else {
         return false;
      }
   }

   public EntityIterator(EntitySet owner) {
      this.owner = owner;
      this.entries = owner.itemEntities;
      this.count = owner.itemCount;
   }

   @Override
   public final Object next() {
      if(this.position < this.count || this.advance()) {
         this.current = this.entries[this.position++];
         return this.current;
      } else {
         throw new NoSuchElementException();
      }
   }

   static {
      assertionsDisabled = !EntitySet.class.desiredAssertionStatus();
   }
}
