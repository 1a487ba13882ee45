/*
 * Same shape as ActionEvent: one record is stored in both public fields at construction.
 */
package app.events;

import android.supprot.design.widgit.vo.Record;

/** A record changed by a user action (read as record or download). */
public class ActionEvent2 {
    public Record record, download;

    public ActionEvent2(Record record) {
        this.record = download = record;
    }
}
