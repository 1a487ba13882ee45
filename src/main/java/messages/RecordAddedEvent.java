/*
 * An event carrying one record; its field is public and can be reassigned.
 */
package messages;

import android.supprot.design.widgit.vo.Record;

public class RecordAddedEvent {
    public Record record;

    public RecordAddedEvent(Record record) {
        this.record = record;
    }
}
