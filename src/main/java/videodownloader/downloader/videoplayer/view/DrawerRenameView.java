/*
 * A drawer row that inflates its own layout into the inherited BaseRenameView fields and maps
 * record types to icons. It also builds a bottom-sheet rename dialog. The dialog's confirm button
 * is enabled only for a non-empty trimmed name that differs from the current base name. Confirm
 * and the keyboard's Go action both go through the inherited submitRename.
 */
package videodownloader.downloader.videoplayer.view;

import app.dialogs.MediaFileActions;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.supprot.design.widgit.vo.Record;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StyleIds2;
import app.res.StringResolver;
import app.res.ViewIds;

import app.util3.AndroidUtils;
import app.util3.CommonUtils;

import design.DesignIds;

import android.supprot.design.widgit.view.BaseRenameView;

public class DrawerRenameView extends BaseRenameView {
    public DrawerRenameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onRenameClick(View v) {
        // Uses the inherited context field, not the click's view.
        showRenameDialog(context);
    }

    @Override
    public void initViews(AttributeSet attrs) {
        if (getContext() == null) {
            return;
        }
        // Inflation attaches the layout to this view, so every field below must exist in that
        // layout; a missing id leaves a null field.
        View.inflate(getContext(), LayoutRes.DRAWER_RENAME, this);
        root = findViewById(ViewIds.CONTENT_ROOT);
        root.setClipToOutline(true);
        icon = findViewById(ViewIds.ICON_ONE);
        typeIcon = findViewById(ViewIds.ICON_TWO);
        titleView = findViewById(ViewIds.TITLE);
        subtitleView = findViewById(ViewIds.SUBTITLE);
        statusView = findViewById(ViewIds.STATUS);
        shadowIcon = findViewById(ViewIds.SHADOW_ICON);
        renameButton = findViewById(ViewIds.RENAME_BUTTON);
        renameButton.setOnClickListener(DrawerRenameView.this::onRenameClick);

    }

    @Override
    public void bind(Record record, ArrayList<Record> records) {
        // The row's rename button is hidden after each bind, so renaming here comes from
        // showRenameDialog called elsewhere.
        super.bind(record, records);
        renameButton.setVisibility(GONE);
    }

    @Override
    public void setTypeIcon(int type, boolean showShadow) {
        // Types 2, 3, 4, 6 and 7 have their own icon; every other type, such as 1 or 5, falls back
        // to the default.
        int icon = DimenIds.ICON_DEFAULT;
        switch (type) {
            case 2:
                icon = DimenIds.ICON_TYPE_2;
                break;
            case 3:
                icon = DimenIds.ICON_TYPE_3;
                break;
            case 4:
                icon = DimenIds.ICON_TYPE_4;
                break;
            case 6:
                icon = DimenIds.ICON_TYPE_6;
                break;
            case 7:
                icon = DimenIds.ICON_TYPE_7;
                break;
        }
        typeIcon.setImageResource(icon);
        // The shadow icon is shown, with the same image, only when the flag is false. When it is
        // true the shadow's visibility is left as it was.
        if (!showShadow) {
            shadowIcon.setVisibility(VISIBLE);
            shadowIcon.setImageResource(icon);
        }
    }

    @Override
    protected String getInUseStr() {
        return context.getString(StringRes.IN_USE);
    }

    @Override
    protected String getLoadingStr() {
        return context.getString(StringRes.LOADING);
    }

    @Override
    protected String getRenameStr() {
        return context.getString(StringRes.RENAME);
    }

    public void resetIcon() {
        icon.setImageResource(DimenIds.ICON_RESET);
    }

    /**
     * Returns without a dialog when no record is bound.
     */
    public void showRenameDialog(Context context) {
        if (record == null) {
            return;
        }
        String originalNameWithoutExt = "";
        // The name is split only at a last dot that is neither first nor last. For "clip.mp4" the
        // field starts as "clip"; for ".hidden" or "file." it starts empty.
        final int dotIndex = record.getFileName().lastIndexOf('.');
        if (dotIndex > 0 && dotIndex + 1 < record.getFileName().length()) {
            originalNameWithoutExt = record.getFileName().substring(0, dotIndex);
        }
        String finalOriginalNameWithoutExt = originalNameWithoutExt;
        BottomSheetDialog dialog = new BottomSheetDialog(context, StyleIds2.BOTTOM_SHEET_THEME);
        View content = LayoutInflater.from(context).inflate(LayoutRes.RENAME_DIALOG, null);
        TextInputLayout inputLayout = content.findViewById(ViewIds.INPUT_LAYOUT);
        EditText inputField = content.findViewById(ViewIds.INPUT_FIELD);
        inputField.setText(originalNameWithoutExt);
        AndroidUtils.showKeyboard(context, inputField);
        TextView confirmButton = content.findViewById(ViewIds.RENAME_BUTTON);
        // The button starts disabled and half-transparent because the prefilled text equals the
        // original name.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputLayout.setError(null);
                inputLayout.setErrorEnabled(false);
                String newName = s.toString().trim();
                // Input is trimmed before comparing, so typing "clip " for an original "clip"
                // keeps the button disabled.
                boolean enabled = !TextUtils.isEmpty(newName) && !TextUtils.equals(newName, finalOriginalNameWithoutExt);
                confirmButton.setEnabled(enabled);
                confirmButton.setAlpha(enabled ? 1.0f : 0.5f);
            }
        });
        inputField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && dialog.getWindow() != null) {
                    // Forcing the keyboard visible once focused keeps it up while the bottom sheet
                    // is showing.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Focus is requested only once the dialog is shown, which triggers the focus
                // listener above.
                inputField.requestFocus();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) inputField.getContext().getSystemService(StringResolver.resolve("", ""));
                // The keyboard is hidden on every dismissal, whether by cancel, rename or outside
                // touch.
                imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            }
        });
        content.findViewById(ViewIds.CLEAR_BUTTON).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                inputField.setText("");
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result from submitRename is reported with the in-use message as a short
                // toast.
                if (!submitRename(inputField, dialog)) {
                    MediaFileActions.showToast(getContext(), getInUseStr(), android.widget.Toast.LENGTH_SHORT);
                }
            }
        });
        content.findViewById(ViewIds.CANCEL_BUTTON).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // Returning the rename result consumes the Go action only when the rename
                    // succeeded.
                    return submitRename(inputField, dialog);
                }
                return false;
            }
        });
        try {
            ColorDrawable transparentDrawable = new ColorDrawable(0);
            // The transparent inset leaves a 12dp margin around the sheet; the container is also
            // cleared so the layout's own background shows.
            InsetDrawable insetDrawable = new InsetDrawable(transparentDrawable, CommonUtils.dpToPx(12f));
            dialog.getWindow().setBackgroundDrawable(insetDrawable);
            dialog.setContentView(content);
            dialog.getWindow().findViewById(DesignIds.BOTTOM_SHEET).setBackgroundColor(Color.TRANSPARENT);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
