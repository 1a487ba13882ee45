/*
 * Callback for the delete-file confirm dialog. On confirm it has the adapter's fragment remove the
 * record and then reload, in that order.
 */
package app.ui.records;

import android.supprot.design.widgit.vo.Record;

import confirm.ConfirmDialog;

class DeleteConfirmListener implements ConfirmDialog.ActionCallback {
    final RecordListAdapter adapter;

    final Record record;

    DeleteConfirmListener(RecordListAdapter adapter,Record record) {
        this.adapter = adapter;
        this.record = record;
    }


    @Override
    public void onConfirm() {
        adapter.fragment.removeRecord(record);
        adapter.fragment.reloadAfterChange();

    }
}
