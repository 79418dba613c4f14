/*
 * Unbounded priority queue built from three FIFO levels, high, normal and low, each a 1024-slot
 * ring array plus an ArrayDeque that takes elements when the ring is full. enqueue picks the
 * level, and pollHead and peekHead serve the highest non-empty level first, so the Queue and
 * BlockingQueue methods funnel into these three. enqueue notifies the queue's own monitor so that
 * take and timed poll can wake. QueueIterator reads the public ring, head, tail and overflow
 * fields directly.
 */
package miteren;

import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public final class RingQueue implements BlockingQueue
{
	/**
	 * Each ring's head is the next slot to read and tail the next slot to write; head equal to
	 * tail means that ring is empty.
	 */
	public final Object[] highRing = new Object[1024];
	public int highHead;
	public int highTail;
	public final Queue highOverflow = new ArrayDeque();

	public final Object[] normalRing = new Object[1024];
	public int normalHead;
	public int normalTail;
	public final Queue normalOverflow = new ArrayDeque();
	
	public final Object[] lowRing = new Object[1024];
	public int lowHead;
	public int lowTail;
	public final Queue lowOverflow = new ArrayDeque();
	
	public RingQueue()
	{}
	
	@Override
	public final boolean add(Object obj)
	{
		// Plain adds go to the normal level and succeed every time, since overflow has no bound.
		enqueue(obj, 1);
		
		return true;
	}

	@Override
	public final boolean offer(Object obj)
	{
		enqueue(obj, 1);
		
		return true;
	}

	@Override
	public final Object remove()
	{
		Object obj;
		
		if((obj = pollHead()) == null)
			throw new NoSuchElementException();
		
		return obj;
	}

	@Override
	public final Object poll()
	{
		return pollHead();
	}

	@Override
	public final Object element()
	{
		Object obj;
		
		if((obj = peekHead()) == null)
			throw new NoSuchElementException();
		
		return obj;
	}

	@Override
	public final Object peek()
	{
		return peekHead();
	}

	@Override
	public final void put(Object obj)
	{
		enqueue(obj, 1);
	}

	@Override
	public final boolean offer(Object obj, long timeout, TimeUnit unit)
	{
		enqueue(obj, 1);
		
		return true;
	}

	@Override
	public final synchronized Object take() throws InterruptedException
	{
		Object obj;
		
		// take holds the monitor while waiting, and enqueue's notify under the same monitor wakes
		// it to poll again.
		while((obj = pollHead()) == null)
		{
			wait();
		}
		
		return obj;
	}

	@Override
	public final synchronized Object poll(long timeout, TimeUnit unit)
		throws InterruptedException
	{
		Object obj;
		
		if((obj = pollHead()) == null)
		{
			long end = System.nanoTime() + unit.toNanos(timeout);
			
			// Loops until AsmUtil.waitUntil returns true or an element is polled; obj stays null
			// if none arrived.
			while(!AsmUtil.waitUntil(this, end) && (obj = pollHead()) == null)
			{}
		}
		
		return obj;
	}

	@Override
	public final int remainingCapacity()
	{
		// The overflow deques never refuse an element, so no capacity limit is reported.
		return Integer.MAX_VALUE;
	}

	@Override
	public final synchronized boolean remove(Object obj)
	{
		// null is never matched; other values are compared with equals called on the stored
		// element.
		if(obj == null)
			return false;
		
		for(Iterator iterator = iterator();
			iterator.hasNext();)
		{
			Object v = iterator.next();
			
			if(v.equals(obj))
			{
				iterator.remove();
				return true;
			}
		}
		
		return false;
	}

	@Override
	public final synchronized boolean contains(Object obj)
	{
		if(obj == null)
			return false;
		
		for(Object v : this)
		{
			if(v.equals(obj))
				return true;
		}
		
		return false;
	}

	@Override
	public final synchronized int drainTo(Collection c)
	{
		int removed;
		Object obj;
		
		removed = 0;
		
		while((obj = pollHead()) != null)
		{
			c.add(obj);
			removed ++;
		}
		
		return removed;
	}

	@Override
	public final synchronized int drainTo(Collection c, int maxElements)
	{
		// A non-positive limit moves nothing; otherwise polling stops once maxElements items are
		// moved or the queue is empty.
		if(maxElements <= 0)
			return 0;
		
		Object obj;
		int removed;
		
		removed = 0;
		
		while((obj = pollHead()) != null)
		{
			c.add(obj);
			removed ++;
			
			if(removed == maxElements)
				break;
		}
		
		return removed;
	}

	@Override
	public final synchronized boolean containsAll(Collection c)
	{
		for(Object obj : c)
			if(!contains(obj))
				return false;
		
		return true;
	}

	@Override
	public final synchronized boolean addAll(Collection c)
	{
		if(c.isEmpty())
			return false;
		
		for(Object obj : c)
		{
			enqueue(obj, 1);
		}
		
		return true;
	}

	@Override
	public final synchronized boolean removeAll(Collection c)
	{
		boolean retval;
		
		retval = false;
		
		for(Object obj : c)
		{
			if(remove(obj))
				retval = true;
		}
		
		return retval;
	}

	@Override
	public final synchronized boolean retainAll(Collection c)
	{
		boolean retval;
		
		retval = false;
		
		for(Iterator i = iterator();
			i.hasNext();)
		{
			if(!c.contains(i.next()))
			{
				i.remove();
				retval = true;
			}
		}
		
		return retval;
	}

	@Override
	public final synchronized void clear()
	{
		Arrays.fill(highRing, null);
		Arrays.fill(normalRing, null);
		Arrays.fill(lowRing, null);
		
		lowTail = lowHead = normalTail = normalHead = highTail = highHead = 0;
		
		highOverflow.clear();
		normalOverflow.clear();
		lowOverflow.clear();
	}

	@Override
	public final synchronized int size()
	{
		int size;
		
		size = 0;
		
		// A wrapped ring counts tail + 1024 - head, e.g. head 1020 and tail 3 hold 7 elements.
		if(highHead <= highTail)
			size += highTail - highHead;
		else
			size += highTail + 1024 - highHead;
		
		if(normalHead <= normalTail)
			size += normalTail - normalHead;
		else
			size += normalTail + 1024 - normalHead;
		
		if(lowHead <= lowTail)
			size += lowTail - lowHead;
		else
			size += lowTail + 1024 - lowHead;
		
		size +=
			+ highOverflow.size()
			+ normalOverflow.size()
			+ lowOverflow.size();
		
		return size;
	}

	@Override
	public final synchronized boolean isEmpty()
	{
		return false
			|| highHead == highTail && normalHead == normalTail && lowHead == lowTail
			&& highOverflow.isEmpty() && normalOverflow.isEmpty() && lowOverflow.isEmpty();
	}

	private synchronized Object peekHead()
	{
		// When a ring is empty the matching BbcodeNode drain method is asked first, and the ring
		// head is read if it returns true; a lower level is tried only when the higher one yields
		// nothing.
		if(highHead == highTail && !BbcodeNode.drainFirstQueue(this))
			if(normalHead == normalTail && !BbcodeNode.drainSecondQueue(this))
				if(lowHead == lowTail && !BbcodeNode.drainThirdQueue(this))
					return null;
				else
					return lowRing[lowHead];
			else
				return normalRing[normalHead];
		else
			return highRing[highHead];
	}
	
	private synchronized Object pollHead()
	{
		if(highHead == highTail && !BbcodeNode.drainFirstQueue(this))
			if(normalHead == normalTail && !BbcodeNode.drainSecondQueue(this))
				if(lowHead == lowTail && !BbcodeNode.drainThirdQueue(this))
					return null;
				else
				{
					Object obj;
					
					obj = lowRing[lowHead];
					lowRing[lowHead] = null;
					
					// The slot is cleared before head moves on, so the ring keeps no reference to
					// a polled element.
					lowHead = (lowHead + 1) & (1024 - 1);
					
					return obj;
				}
			else
			{
				Object obj;
				
				obj = normalRing[normalHead];
				normalRing[normalHead] = null;
				
				normalHead = (normalHead + 1) & (1024 - 1);
				
				return obj;
			}
		else
		{
			Object obj;
			
			obj = highRing[highHead];
			highRing[highHead] = null;
			
			highHead = (highHead + 1) & (1024 - 1);
			
			return obj;
		}
	}
	
	public final synchronized void enqueue(Object obj, int priority)
	{
		// Priority 0 or below is high, 1 is normal and anything larger is low.
		if(priority <= 0)
		{
			// While a level's overflow queue is non-empty, new elements go there too, behind those
			// already waiting, rather than into freed ring slots.
			if(!highOverflow.isEmpty())
				highOverflow.add(obj);
			else
			{
				int nextTail;
				
				// One slot stays empty: the ring counts as full when advancing tail would reach
				// head, so it holds at most 1023 elements.
				if((nextTail = (highTail + 1) & (1024 - 1)) == highHead)
					highOverflow.add(obj);
				else
				{
					highRing[highTail] = obj;
					highTail = nextTail;
				}
			}
		}
		else if(priority == 1)
		{
			if(!normalOverflow.isEmpty())
				normalOverflow.add(obj);
			else
			{
				int nextTail;
				
				if((nextTail = (normalTail + 1) & (1024 - 1)) == normalHead)
					normalOverflow.add(obj);
				else
				{
					normalRing[normalTail] = obj;
					normalTail = nextTail;
				}
			}
		}
		else
		{
			if(!lowOverflow.isEmpty())
				lowOverflow.add(obj);
			else
			{
				int nextTail;
				
				if((nextTail = (lowTail + 1) & (1024 - 1)) == lowHead)
					lowOverflow.add(obj);
				else
				{
					lowRing[lowTail] = obj;
					lowTail = nextTail;
				}
			}
		}
		
		notify();
	}
	
	@Override
	public final Object[] toArray()
	{
		return toArray(new Object[0]);
	}

	@Override
	public final synchronized Object[] toArray(Object[] array)
	{
		int size;
		
		// A too-small array is replaced by a new one of the same component type and exact size; in
		// a larger one every slot from size on is set to null.
		if(array.length < (size = size()))
			array = (Object[])Array.newInstance
				(array.getClass().getComponentType(), size);
		else if(array.length > size)
			Arrays.fill(array, size, array.length, null);
		
		size = 0;
		
		for(Object value : this)
		{
			array[size++] = value;
		}
		
		return array;
	}
	
	@Override
	public final Iterator iterator()
	{
		// The iterator takes no lock itself; remove, contains, retainAll and toArray hold the
		// monitor while they iterate.
		return new QueueIterator(this);
	}
}
