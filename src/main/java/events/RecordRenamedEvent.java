/*
 * Pairs a record's long id with its new name in public mutable fields.
 */
package events;

public class RecordRenamedEvent {
    public long recordId;
    public String newName;

    public RecordRenamedEvent(long recordId, String newName) {
        this.recordId = recordId;
        this.newName = newName;
    }
}
