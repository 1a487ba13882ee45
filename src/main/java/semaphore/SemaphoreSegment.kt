/*
 * Holds a fixed number of slots in an atomic array for one segment in a chain.
 * SegmentFactory.slotCount() sets both the array length and the size reported to the base class.
 * Clearing a slot stores a placeholder and then calls markCleaned.
 */
package semaphore

import segment.Placeholder
import segment.Segment
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

internal class SemaphoreSegment(id: Long, prev: SemaphoreSegment?, pointers: Int) :
    Segment<SemaphoreSegment>(id, prev, pointers) {
    /**
     * Sized by the same call as getSize, so any index below getSize is in range while slotCount()
     * returns the same value.
     */
    private val segments = AtomicReferenceArray<Any?>(SegmentFactory.slotCount())

    override fun getSize(): Int {
        return SegmentFactory.slotCount()
    }

    // Marks the slot as cancelled and reports the cleaned slot to the segment.
    override fun clearSlot(index: Int, cause: Throwable?, context: CoroutineContext) {
        val placeholder: Placeholder = SegmentFactory.placeholder()
        this.getSegments().set(index, placeholder)
        markCleaned()
    }

    override fun toString(): String {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + this.hashCode() + ']'
    }

    public fun getSegments(): AtomicReferenceArray<Any?> {
        return this.segments
    }
}
