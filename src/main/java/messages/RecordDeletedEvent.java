/*
 * An event for a deleted record. The constructor sets recordId and id to the same value, and
 * passes skipReload through unchanged.
 */
package messages;

public class RecordDeletedEvent {
    public long recordId, id;
    public boolean skipReload;

    public RecordDeletedEvent(long recordId, boolean skipReload) {
        this.recordId = id = recordId;
        this.skipReload = skipReload;
    }
}
