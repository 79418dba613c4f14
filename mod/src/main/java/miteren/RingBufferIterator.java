package miteren;

import java.util.NoSuchElementException;

/**
 * Walks the ring from index head up to index tail. data.length must be a power of two for the
 * masks to wrap.
 */
public final class RingBufferIterator extends IntCursor
{
	  private int unused;
	  private IntRingBuffer buffer;
	  private int lastReturned;
	  private int cursor;
	  
	  public RingBufferIterator(IntRingBuffer buffer)
	  {
	    this.buffer = buffer;
	    this.unused = 0;
	    this.lastReturned = -1;
	    this.cursor = (this.buffer.head & this.buffer.data.length - 1);
	  }
	  
	  public final boolean hasNext()
	  {
	    return this.cursor != this.buffer.tail;
	  }
	  
	  public final boolean hasPrevious()
	  {
	    return this.cursor != this.buffer.head;
	  }
	  
	  public final int nextValue()
	  {
	    if (this.cursor == this.buffer.tail) {
	      throw new NoSuchElementException();
	    }
	    this.lastReturned = this.cursor;
	    int value = this.buffer.data[this.cursor];
	    this.cursor = (this.cursor + 1 & this.buffer.data.length - 1);
	    return value;
	  }
	  
	  public final int prevValue()
	  {
	    if (this.cursor == this.buffer.head) {
	      throw new NoSuchElementException();
	    }
	    // Steps back one with wrap-around. For example, with length 8, cursor 0 becomes 7.
	    this.lastReturned = (this.cursor = this.cursor + this.buffer.data.length - 1 & this.buffer.data.length - 1);
	    return this.buffer.data[this.cursor];
	  }
	  
	  public final int nextIndex()
	  {
	    // Returns the logical position from the head. For example, length 8, head 6 and cursor 1
	    // give 1 + 8 - 6 = 3.
	    return this.cursor >= this.buffer.head ? this.cursor - this.buffer.head : this.cursor + this.buffer.data.length - this.buffer.head;
	  }
	  
	  public final void assign(int value)
	  {
	    if (this.lastReturned == -1) {
	      throw new IllegalStateException();
	    }
	    this.buffer.data[this.lastReturned] = value;
	  }
	  
	  public final void insert()
	  {
	    if (this.lastReturned == -1) {
	      throw new IllegalStateException();
	    }
	    // Always throws, after the same state check as remove.
	    throw new UnsupportedOperationException();
	  }
	  
	  public final void remove()
	  {
	    if (this.lastReturned == -1) {
	      throw new IllegalStateException();
	    }
	    // Removing the head only moves head forward. No elements shift.
	    if (this.lastReturned == this.buffer.head)
	    {
	      this.buffer.head = (this.buffer.head + 1 & this.buffer.data.length - 1);
	      if (this.cursor == this.lastReturned) {
	        this.cursor = this.buffer.head;
	      }
	    }
	    else
	    {
	      // Wrapped case: close the gap at the array's end, move data[0] into the last slot, then
	      // shift the front part down.
	      if ((this.buffer.tail < this.buffer.head) && (this.lastReturned >= this.buffer.head))
	      {
	        System.arraycopy(this.buffer.data, this.lastReturned + 1, this.buffer.data, this.lastReturned, this.buffer.data.length - (this.lastReturned + 1));
	        if (this.buffer.tail > 0)
	        {
	          // wrap the first element around to the end before shifting the front part
	          this.buffer.data[(this.buffer.data.length - 1)] = this.buffer.data[0];
	          System.arraycopy(this.buffer.data, 1, this.buffer.data, 0, this.buffer.tail - 1);
	          AsmUtil.shrinkBuffer(this.buffer);
	        }
	        else
	        {
	          // The front part is empty, so the end index becomes the last slot.
	          this.buffer.tail = (this.buffer.data.length - 1);
	        }
	      }
	      else
	      {
	        System.arraycopy(this.buffer.data, this.lastReturned + 1, this.buffer.data, this.lastReturned, this.buffer.tail - (this.lastReturned + 1));
	        AsmUtil.shrinkBuffer(this.buffer);
	      }
	      // The cursor moves back one, unless it sat on the removed slot after prevValue.
	      if (this.cursor != this.lastReturned) {
	        this.cursor = (this.cursor + this.buffer.data.length - 1 & this.buffer.data.length - 1);
	      }
	    }
	    // Another next or prevValue call is required before assign or remove.
	    this.lastReturned = -1;
	  }
	}
