package app.model2;

import androidx.fragment.app.DialogFragment;

/** Base of the app's dialog fragments (the tab switcher, the web dialogs). */
public class RecordActionListener extends DialogFragment {
}
