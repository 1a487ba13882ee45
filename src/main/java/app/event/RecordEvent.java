/*
 * Carries one record in a public field that subscribers read and may reassign.
 */
package app.event;

import android.supprot.design.widgit.vo.Record;

/** A record's download was resolved again and restarted (RecordHelper); its row is refreshed. */
public class RecordEvent {
    public Record record;

    public RecordEvent(Record record) {
        this.record = record;
    }
}
