package app.queue;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import rx.internal.util.unsafe.Pow2;

abstract class ArrayQueueBase<E> extends AbstractQueue<E>
{
  /**
   * Circular array of power size. The length is always a power of 2 (due to masking).
   */
  protected final AtomicReferenceArray<E> buffer;
  /**
   * Mask used to point to the current index in the buffer.
   */
  protected final int mask;

  /**
   * Construct a circular array of sufficient capacity.
   * 
   * @param desiredCapacity
   *          represents the minimum required capacity. The effective capacity of the underlying
   *          buffer will depend on this value.
   */
  public ArrayQueueBase(int desiredCapacity)
  {
    // Fix capacity to a power of 2 such that we can use masking.
    int actualCapacity = Pow2.roundToPowerOfTwo(desiredCapacity);
    mask = actualCapacity - 1;
    buffer = new AtomicReferenceArray<E>(actualCapacity);
  }

  /**
   * @param index
   *          desirable element index
   * @return the offset in the underlying buffer for a given index
   */
  protected final int calcIndex(long index)
  {
    return ((int) index) & mask;
  }

 

  protected final int maskIndex(long currentIndex, int mask) {
	return ((int) currentIndex) & mask;
  }

  protected final E elementAt(int index) {
	return getElement(buffer, index);
  }

  @Override
  public void clear()
  {
    while (poll() != null || !isEmpty());
  }

  protected final E getElement(AtomicReferenceArray<E> buffer2, int offset) {
    return buffer2.get(offset);
  }

  protected final void setElementOrdered(AtomicReferenceArray<E> buffer2, int offset,
      E e) {
    buffer2.lazySet(offset, e);
  }

  @Override
  public Iterator<E> iterator() {

    throw new UnsupportedOperationException();
  }
}
