package app.queue;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpscArrayQueue<E> extends ArrayQueueBase<E> {
  private static final Integer  MAX_LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step",
                                                                      4096 );

  /**
   * Keeps track for lookAhead optimisation
   */
  long                                         producerLimit;

  /**
   * The index through which the next element will be polled from the queue.
   */
   final AtomicLong                             consumerIndex;
  /**
   * The index through which the next element will be offered to the queue.
   */
   final AtomicLong                             producerIndex;

  /**
   * How far beyond the current producer index to look for optimisation
   */
  final int                                   lookAheadStep;

  /**
   * Construct a bounded queue with the specified size.
   * 
   * @param actualCapacity
   *          the size of the buffer
   */
  public SpscArrayQueue(int actualCapacity)
  {
    super(actualCapacity);
    producerIndex=new AtomicLong();
    consumerIndex=new AtomicLong();
    lookAheadStep = Math.min(actualCapacity/4, MAX_LOOKAHEAD_STEP);
  }

  private long getConsumerIndex()
  { return  consumerIndex.get(); }

  private long getProducerIndex()
  { return producerIndex.get(); }

  private void setConsumerIndex(long v)
  {
	  consumerIndex.lazySet(v); 
  }

  private void setProducerIndex(long v)
  {
	  producerIndex.lazySet(v); 
	 
  }

  @Override
  public   boolean isEmpty()
  {
    return getProducerIndex() == getConsumerIndex();
  }

  public boolean offer(final E e)
  {
	  if (null == e) { throw new NullPointerException("Null is not a valid element"); }
	 	    
	final AtomicReferenceArray<E> buffer=this.buffer;
	final int mask = this.mask;
	final long currentProducerIndex = producerIndex.get(); // LoadLoad
    final int offset = maskIndex(currentProducerIndex, mask);
    if (currentProducerIndex >= producerLimit)
    {
      final long lookAheadIndex = currentProducerIndex + lookAheadStep;
      if (null == getElement(buffer, maskIndex(lookAheadIndex, mask)))
      {
        producerLimit = lookAheadIndex;
      }
      else if (null != getElement(buffer, offset))
      {
        return false;
      }
    }
    setElementOrdered(buffer, offset, e);
    setProducerIndex(currentProducerIndex + 1L); // StoreStore
    return true;
  }

  public E peek()
  {
    final long currIndex = consumerIndex.get();
    final int offset = calcIndex(currIndex);
    // LoadLoad
    return elementAt(offset);
  }

  public E poll()
  {
    final long currentConsumerIndex = consumerIndex.get();
    final int offset =calcIndex(currentConsumerIndex);
    
    // LoadLoad
    final AtomicReferenceArray<E> buffer=this.buffer;
    final 	E e = getElement(buffer, offset);
    if (null == e) { return null; }
    setElementOrdered(buffer, offset, null);
    setConsumerIndex(currentConsumerIndex + 1L); // StoreStore
    return e;
  }

  
  public int size()
  {
    /*
     * It is possible for a thread to be interrupted or reschedule between the read of the producer
     * and consumer indices, therefore protection is required to ensure size is within valid range.
     * In the event of concurrent polls/offers to this method the size is OVER estimated as we read
     * consumer index BEFORE the producer index.
     */
    long after = getConsumerIndex();
    while (true)
    {
      final long before = after;
      final long currentProducerIndex = getProducerIndex();
      after = getConsumerIndex();
      if (before == after)
      {
        return (int) (currentProducerIndex - after);
      }
    }
  }
}
