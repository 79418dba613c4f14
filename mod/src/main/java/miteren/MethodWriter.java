package miteren;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A method's instructions as a doubly linked list. cache holds them by index and is rebuilt when
 * null, so code that links nodes by hand sets it to null afterwards.
 */
public class MethodWriter {
   public AbstractInsn first;
   public AbstractInsn last;
   public int size;
   public AbstractInsn[] cache;

   public AbstractInsn get(int i) {
      if (cache == null) {
         cache = new AbstractInsn[size];
         int n = 0;
         for (AbstractInsn insn = first; insn != null; insn = insn.next) (cache[n] = insn).index = n++;
      }
      return cache[i];
   }

   public int indexOf(AbstractInsn insn) {
      if (cache == null) get(0);
      return insn.index;
   }

   public void add(AbstractInsn insn) {
      insertBefore(null, insn);
   }

   public void add(MethodWriter list) {
      insertBefore(null, list);
   }

   /** Puts insn first. */
   public void insert(AbstractInsn insn) {
      insertBefore(first, insn);
   }

   /** Puts insn after at. */
   public void insert(AbstractInsn at, AbstractInsn insn) {
      insertBefore(at.next, insn);
   }

   /** Puts insn before at, or last when at is null. */
   public void insertBefore(AbstractInsn at, AbstractInsn insn) {
      AbstractInsn before = at == null ? last : at.prev;
      insn.prev = before;
      insn.next = at;
      if (before == null) first = insn; else before.next = insn;
      if (at == null) last = insn; else at.prev = insn;
      size++;
      cache = null;
   }

   public void insertBefore(AbstractInsn at, MethodWriter list) {
      while (list.first != null) {
         AbstractInsn insn = list.first;
         list.remove(insn);
         insertBefore(at, insn);
      }
   }

   public void remove(AbstractInsn insn) {
      if (insn.prev == null) first = insn.next; else insn.prev.next = insn.next;
      if (insn.next == null) last = insn.prev; else insn.next.prev = insn.prev;
      insn.prev = insn.next = null;
      insn.index = -1;
      size--;
      cache = null;
   }

   public void set(AbstractInsn old, AbstractInsn insn) {
      AbstractInsn next = old.next;
      remove(old);
      insertBefore(next, insn);
   }

   /** Empties the list and leaves the nodes' links alone, as they may sit in another list now. */
   public void clear() {
      first = last = null;
      size = 0;
      cache = null;
   }

   public void accept(InsnVisitor visitor) {
      for (AbstractInsn insn = first; insn != null; insn = insn.next) insn.accept(visitor);
   }

   public ListIterator iterator(int index) {
      return new ListIterator() {
         AbstractInsn next = index == size ? null : get(index), prev = next == null ? last : next.prev, lastReturned;
         int i = index;

         public boolean hasNext() {
            return next != null;
         }

         public Object next() {
            if (next == null) throw new NoSuchElementException();
            prev = lastReturned = next;
            next = next.next;
            i++;
            return lastReturned;
         }

         public boolean hasPrevious() {
            return prev != null;
         }

         public Object previous() {
            if (prev == null) throw new NoSuchElementException();
            next = lastReturned = prev;
            prev = prev.prev;
            i--;
            return lastReturned;
         }

         public int nextIndex() {
            return i;
         }

         public int previousIndex() {
            return i - 1;
         }

         public void remove() {
            if (lastReturned == next) next = next.next; else { prev = prev.prev; i--; }
            MethodWriter.this.remove(lastReturned);
            lastReturned = null;
         }

         public void set(Object o) {
            MethodWriter.this.set(lastReturned, (AbstractInsn) o);
            if (lastReturned == prev) prev = (AbstractInsn) o; else next = (AbstractInsn) o;
            lastReturned = (AbstractInsn) o;
         }

         public void add(Object o) {
            insertBefore(next, (AbstractInsn) o);
            prev = (AbstractInsn) o;
            i++;
            lastReturned = null;
         }
      };
   }
}
