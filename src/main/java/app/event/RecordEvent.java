package app.event;

import android.supprot.design.widgit.vo.Record;

public class RecordEvent {
    public Record record;

    public RecordEvent(Record record) {
        this.record = record;
    }
}
