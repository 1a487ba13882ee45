/*
 * Static helpers for two app dialogs. showListDialog keeps only the enabled items, lists their
 * titles in a full-screen dialog, and on a tap runs the chosen item's onSelected and then
 * dismisses. showListDialogRes only turns a title resource into text first. showInputDialog shows
 * an edit field with a hint and optional starting text, and passes the text to an InputCallback
 * when the positive button is pressed. ListDialogItem holds a title resource and an enabled flag
 * that defaults to true.
 */
package app.promo;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.util3.DialogUtils;

public class DialogHelper {

    public static void showListDialogRes(Activity activity, int title, ListDialogItem... items) {
        showListDialog(activity, activity.getString(title), items);
    }

    public static void showListDialog(final Activity activity, final String title, ListDialogItem... dialogItems) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = LayoutInflater.from(activity).inflate(LayoutRes.DIALOG_LIST, null);
        final TextView titleView = v.findViewById(ViewIds.TITLE);
        final ListView listView = v.findViewById(ViewIds.LIST);

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        // only enabled items are listed, so positions map onto this list
        List<ListDialogItem> enabledItems = new ArrayList<>(1);
        // Disabled items are dropped; if none are enabled, the dialog shows an empty list.
        for (ListDialogItem i : dialogItems) {
            if (i.isEnabled()) {
                enabledItems.add(i);
            }
        }
        for (ListDialogItem item : enabledItems) {
            adapter.add(activity.getString(item.getTitleRes()));
        }
        // A null or empty title leaves the layout's title view as it is.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        listView.setAdapter(adapter);
        listView.setDivider(null);
        builder.setView(v);
        final AlertDialog dia = builder.create();
        DialogUtils.showDialogFullscreen(activity, dia, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // onSelected runs before dismiss, so the dialog is still open while the item
                // handles the tap.
                enabledItems.get(position).onSelected();
                dia.dismiss();
            }
        });
    }

    public static void showInputDialog(Activity activity, int title, int hint, String oldValue, int positiveLabel, final InputCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(LayoutRes.DIALOG_INPUT, null);
        final EditText input = v.findViewById(ViewIds.INPUT);
        input.setHint(hint);
        // A null oldValue leaves the field empty, so only the hint shows.
        if (oldValue != null) {
            input.setText(oldValue);
        }
        AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle(title).setView(v).setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text goes to the callback as typed, including an empty string.
                callback.onInputConfirmed(input.getText().toString());
            }
        });
        DialogUtils.createDialog(activity, b);
    }

    public abstract static class ListDialogItem {

        private final int titleRes;
        private boolean enabled = true;

        /**
         * Package-private, so only code in this package can build an item that starts disabled.
         */
        ListDialogItem(int titleRes, boolean enabled) {
            this(titleRes);
            this.enabled = enabled;
        }

        private int getTitleRes() {
            return titleRes;
        }

        /**
         * Subclasses use this constructor to get an item that is enabled and therefore listed.
         */
        protected ListDialogItem(int titleRes) {
            this.titleRes = titleRes;
        }

        public abstract void onSelected();

        private boolean isEnabled() {
            return enabled;
        }
    }

    public interface InputCallback {

        void onInputConfirmed(String data);

    }
}
