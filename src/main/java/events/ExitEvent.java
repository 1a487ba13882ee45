/*
 * Carries one Record, held by reference in a public field.
 */
package events;

import android.supprot.design.widgit.vo.Record;

public class ExitEvent {
    public Record record;

    public ExitEvent(Record record) {
        this.record = record;
    }
}
