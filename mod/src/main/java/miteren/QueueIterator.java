/*
 * Walks a RingQueue's three levels in order, high, normal, then low, yielding for each level the
 * ring slots from head up to tail and then the elements of that level's overflow queue. hasNext
 * does the positioning: it settles index and overflowIterator on the next available element and
 * moves queueIndex forward when a level is used up, which is why next calls it first. remove
 * deletes the element last returned by next, either by closing the gap in the ring or through the
 * overflow iterator.
 */
package miteren;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;

public final class QueueIterator implements Iterator
{
	private RingQueue queue;
	private int queueIndex;
	
	private Iterator overflowIterator;
	/**
	 * Next ring slot to read at the current level, or -1 until hasNext loads that level's head.
	 */
	private int index;
	/**
	 * Level of the element last returned from a ring, or -1 before the first next and after
	 * remove, so a second remove in a row fails.
	 */
	private int currentQueue;
	private int currentSlot;
	
	public QueueIterator(RingQueue q)
	{
		queue = q;
		index = -1;
		currentQueue = -1;
	}
	
	@Override
	public final boolean hasNext()
	{
		for(int queueIndex = this.queueIndex; queueIndex < 3;)
		{
			int head, tail;
			Queue overflow;
			
			if(queueIndex == 0)
			{
				head = queue.highHead;
				tail = queue.highTail;
				overflow = queue.highOverflow;
			}
			else if(queueIndex == 1)
			{
				head = queue.normalHead;
				tail = queue.normalTail;
				overflow = queue.normalOverflow;
			}
			else
			{
				assert queueIndex == 2;
				
				head = queue.lowHead;
				tail = queue.lowTail;
				overflow = queue.lowOverflow;
			}
			
			if(index == -1)
				index = head;
			
			if(index != tail)
				return true;
			
			if(overflowIterator == null)
				overflowIterator = overflow.iterator();
			
			if(overflowIterator.hasNext())
				return true;
			else
			{
				queueIndex += 1;
				
				this.queueIndex = queueIndex;
				
				index = -1;
				overflowIterator = null;
			}
		}
		
		return false;
	}

	@Override
	public final Object next()
	{
		if(!hasNext())
			throw new NoSuchElementException();
		
		currentQueue = queueIndex;
		
		if(overflowIterator == null)
		{
			currentSlot = index;
			// Slots wrap through a mask, e.g. slot 1023 is followed by slot 0.
			index = (index + 1) & (1024 - 1);
			
			if(queueIndex == 0)
				return queue.highRing[currentSlot];
			
			if(queueIndex == 1)
				return queue.normalRing[currentSlot];
			
			return queue.lowRing[currentSlot];
		}
		else
			return overflowIterator.next();
	}

	@Override
	public final void remove()
	{
		if(overflowIterator == null)
		{
			if(currentQueue == -1)
				throw new IllegalStateException("remove without next");
			
			Object[] ring;
			int head, tail;
			
			if(currentQueue == 0)
			{
				ring = queue.highRing;
				head = queue.highHead;
				queue.highTail = tail = BbcodeNode.wrapRingIndex(queue.highTail);
			}
			else if(currentQueue == 1)
			{
				ring = queue.normalRing;
				head = queue.normalHead;
				queue.normalTail = tail = BbcodeNode.wrapRingIndex(queue.normalTail);
			}
			else
			{
				assert currentQueue == 2;
				
				ring = queue.lowRing;
				head = queue.lowHead;
				queue.lowTail = tail = BbcodeNode.wrapRingIndex(queue.lowTail);
			}
			
			int slot = currentSlot;
			
			if(head < tail)
			{
				// Unwrapped range: the slot must lie between head and tail, otherwise the queue
				// changed under the iterator.
				if(slot < head || slot > tail)
					throw new ConcurrentModificationException
						(new StringBuilder()
						.append("remove ")
						.append(slot)
						.append(" from [")
						.append(head)
						.append("..")
						.append(tail)
						.append("]")
						.toString());
				
				System.arraycopy(ring, slot + 1, ring, slot, tail - slot);
			}
			else if(slot > tail)
			{
				if(slot < head)
					throw new ConcurrentModificationException
						(new StringBuilder()
						.append("remove ")
						.append(slot)
						.append(" from [0..")
						.append(tail)
						.append("]+[")
						.append(head)
						.append("..")
						.append(1024)
						.append("[")
						.toString());
				
				// Wrapped case worked through: with head 1020, tail 3 and slot 1022, slot 1023
				// moves to 1022, slot 0 to 1023, slots 1 to 3 to 0 to 2, and slot 3 is cleared
				// below.
				System.arraycopy(ring, slot + 1, ring, slot, 1024 - 1 - slot);
				ring[1024 - 1] = ring[0];
				System.arraycopy(ring, 1, ring, 0, tail);
			}
			else
			{
				System.arraycopy(ring, slot + 1, ring, slot, tail - slot);
			}
			
			ring[tail] = null;
			
			index = BbcodeNode.wrapRingIndex(index);
			
			currentQueue = -1;
		}
		else
			overflowIterator.remove();
	}
}
