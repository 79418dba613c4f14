package miteren;

import java.util.NoSuchElementException;

public final class IntListIterator extends IntIterator {
   private IntArrayList list;
   private int index = 0;
   private boolean removable = false;

   @Override
   public final int nextInt() {
      if(this.index < this.list.size) {
         int value = this.list.elements[this.index++];
         this.removable = true;
         return value;
      } else {
         throw new NoSuchElementException("no additional elements to fetch");
      }
   }

   public IntListIterator(IntArrayList list) {
      this.list = list;
   }

   @Override
   public final boolean hasNext() {
      return this.index < this.list.size;
   }

   @Override
   public final void remove() {
      // One remove per nextInt; the flag is cleared after each removal.
      if(!this.removable) {
         throw new IllegalStateException("value already removed, call next first");
      } else {
         IntArrayList list = this.list;
         int removeIndex = this.index - 1;
         if(removeIndex >= 0 && removeIndex < list.size) {
            if(removeIndex < list.size - 1) {
               System.arraycopy(list.elements, removeIndex + 1, list.elements, removeIndex, list.size - removeIndex - 1);
            }

            --list.size;
            // Steps back so the element shifted into the freed slot comes next. Example: size 5
            // and index 3 removes slot 2, leaving size 4 and index 2.
            --this.index;
            this.removable = false;
         } else {
            throw new IndexOutOfBoundsException();
         }
      }
   }
}
