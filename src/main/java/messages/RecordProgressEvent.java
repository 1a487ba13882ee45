/*
 * A progress event for one record; the constructor copies the id into both id fields.
 */
package messages;

public class RecordProgressEvent {
    public long recordId, id;
    public int progress;

    public RecordProgressEvent(long recordId, int progress) {
        this.recordId = id = recordId;
        this.progress = progress;
    }
}
