package app.signin;

import app.dialogs.ConfigStore;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import lockbase.HostActivity;
import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.StringIds;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;
import app.util.RemoteRequester;
import app.util.ShareHelper;
import app.util3.AndroidUtils;
import app.util3.AppSettings2;
import app.util3.EventReporter;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EmailSignInFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {

    private static final String MODE_KEY = StringResolver.resolve("", "");
    private static final String EMAIL_KEY = StringResolver.resolve("", "");
    private int mode;
    private String email;
    public int attempts;
    private String enteredEmail;
    private View clearButton;
    private TextView messageView;
    private TextView titleView;
    private TextView errorView;
    private EditText emailField;
    private View submitButton;
    private View accountButton;
    private List<String> suggestedEmails;
    private TextView primaryHintView;
    private TextView secondaryHintView;

    private void showSuggestedEmail() {
        if (suggestedEmails != null && !suggestedEmails.isEmpty() && emailField != null)
            emailField.setText(suggestedEmails.get(0));
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    final void startAuthFlow(boolean force) {
        final String address = AppSettings2.getInstance(getContext()).getAddress();
        final String region = AppSettings2.getInstance(getContext()).getRegion();
        final FragmentActivity activity = getActivity();
        final String messageKey;
        final String messageSeed;
        if (force) {
            messageKey = "";
            messageSeed = "";
        } else {
            messageKey = "";
            messageSeed = "";
        }
        ShareHelper.share(activity, StringResolver.resolve(messageKey, messageSeed), address, region, force);
    }

    private void submit() {
        if (!isActive()) return;
        switch (mode) {
        case 1:
        case 2:
            if (attempts == 0) {
                if (suggestedEmails != null && !suggestedEmails.isEmpty()) {
                    String suggestedEmail = emailField.getText().toString();
                    if (suggestedEmails.contains(suggestedEmail)) {
                        enteredEmail = suggestedEmail;
                        completeLogin();
                        return;
                    }
                }
                enteredEmail = emailField.getText().toString();
                if (!isValidEmail(enteredEmail)) {
                    if (TextUtils.isEmpty(AppSettings2.getInstance(getActivity()).getAddress()))
                        InputErrorReporter.INSTANCE.report(getActivity(), emailField, email);
                    else {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText(getString(StringRes.ERROR_INVALID_EMAIL));
                    }
                } else {
                    attempts++;
                    if (accountButton.getVisibility() == View.VISIBLE)
                        accountButton.setVisibility(View.GONE);
                    messageView.setVisibility(View.GONE);
                    titleView.setText(StringRes.TITLE_EMAIL_ENTERED);
                    emailField.setText("");
                    getActivity().invalidateOptionsMenu();
                }
            } else {
                String enteredEmail = emailField.getText().toString();
                if (TextUtils.equals(enteredEmail, this.enteredEmail)) {
                    completeLogin();
                } else if (!TextUtils.isEmpty(enteredEmail)) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(getString(StringRes.ERROR_MISMATCH));
                }
            }
            break;
        case 0:
            if (TextUtils.equals(enteredEmail = emailField.getText().toString(), AppSettings2.getInstance(getContext()).getAddress()))
                requestLogin();
            else {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(getString(StringRes.ERROR_MISMATCH));
                submitButton.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    private static void triggerMenuAction(Menu menu, MenuItem item, View button) {
        menu.performIdentifierAction(item.getItemId(), 0);
    }

    private static void triggerSecondMenuAction(Menu menu, MenuItem item, View button) {
        menu.performIdentifierAction(item.getItemId(), 0);
    }

    private void focusInput() {
        try {
            emailField.requestFocus();
            setKeyboardVisible(true, emailField);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static EmailSignInFragment newInstance(int mode, String email) {
        final EmailSignInFragment fragment = new EmailSignInFragment();
        final Bundle args = new Bundle();
        args.putInt(MODE_KEY, mode);
        args.putSerializable(EMAIL_KEY, email);
        fragment.setArguments(args);
        return fragment;
    }

    private void requestLogin() {
        setKeyboardVisible(false, emailField);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(StringRes.LOADING_MESSAGE) +
                    StringResolver.resolve("", ""));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
        RemoteRequester.sendRequest(getActivity() instanceof HostActivity ? ((HostActivity) getActivity()).getLeftValue() :
                "", enteredEmail, AppSettings2.getInstance(getContext()).getRegion(),
                getResources().getConfiguration().locale, new ResultListener(this));
    }

    private void completeLogin() {
        setKeyboardVisible(false, emailField);
        if (TextUtils.isEmpty(AppSettings2.getInstance(getContext()).getRegion()))
            EventReporter.sendDirect(getActivity(), StringResolver.resolve("", ""),
                    StringResolver.resolve("", ""));
        if (TextUtils.isEmpty(AppSettings2.getInstance(getContext()).getAddress()))
            EventReporter.sendDirect(getActivity(), StringResolver.resolve("", ""),
                    StringResolver.resolve("", ""));
        AppSettings2.getInstance(getContext()).setRegion(email);
        AppSettings2.getInstance(getContext()).setAddress(enteredEmail);
        AppSettings2.getInstance(getContext()).save(getContext());
        getActivity().finish();
        if (getActivity() instanceof HostActivity) {
            final Intent intent = new Intent(getActivity(), ((HostActivity) getActivity()).getActivityClass());
            intent.putExtra(StringResolver.resolve("", ""), true);
            startActivity(intent);
        }
        if (mode == 2 && getActivity() instanceof HostActivity)
            ((HostActivity) getActivity()).showToast(StringRes.NAV_TARGET, 0);
    }

    private void setKeyboardVisible(boolean visible, View dialogEditText) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(StringResolver.resolve("", ""));
        if (imm == null) imm = getActivity().getSystemService(InputMethodManager.class);   // the name is hidden
        if (visible) imm.showSoftInput(dialogEditText, 0);
        else imm.hideSoftInputFromWindow(dialogEditText.getWindowToken(), 0);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) menu.clear();
        inflater.inflate(MenuRes.MENU_EMAIL, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutRes.FRAGMENT_EMAIL, container, false);
        attempts = 0;
        messageView = view.findViewById(ViewIds.MESSAGE_VIEW);
        titleView = view.findViewById(ViewIds.TITLE_VIEW);
        errorView = view.findViewById(ViewIds.ERROR_VIEW);
        emailField = view.findViewById(ViewIds.EMAIL_FIELD);
        clearButton = view.findViewById(ViewIds.CLEAR_BUTTON);
        clearButton.setOnClickListener(this);
        submitButton = view.findViewById(ViewIds.SUBMIT_BUTTON);
        accountButton = view.findViewById(ViewIds.ACCOUNT_BUTTON);
        if (mode == 1) accountButton.setVisibility(View.VISIBLE);
        accountButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        emailField.setOnEditorActionListener(this);
        emailField.addTextChangedListener(this);
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(DimenIds.ACTION_BAR_ELEVATION);
        actionBar.setSubtitle(null);
        switch (mode) {
        case 0:
            titleView.setText(StringRes.TITLE_SIGN_IN);
            actionBar.setTitle(StringRes.TITLE_MODE_FIRST);
            break;
        case 2:
        case 1:
            titleView.setText(StringRes.TITLE_ENTER_EMAIL);
            final String format = StringResolver.resolve("", "");
            messageView.setText(Html.fromHtml(getString(StringRes.MESSAGE_FORMAT, String.format(Locale.ENGLISH, format, email))));
            messageView.setVisibility(View.VISIBLE);
            actionBar.setTitle(StringRes.TITLE_MODE_SECOND);
            break;
        }
        if (ConfigStore.getInstance(getActivity()).isInitialized()) {
            if (TextUtils.isEmpty(AppSettings2.getInstance(getActivity()).getAddress())) {
                needsSetup = true;
                EventReporter.sendDirect(getActivity(), StringResolver.resolve("", ""),
                        StringResolver.resolve("", ""));
            }
        } else {
            ConfigStore.getInstance(getActivity()).setInitialized(true);
            ConfigStore.getInstance(getActivity()).initialize(getActivity());
        }
        setHasOptionsMenu(true);
        return view;
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) setKeyboardVisible(false, emailField);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (!isActive()) return false;
        if (item.getItemId() == android.R.id.home) {
            if (!isResumedFlag()) {
                setKeyboardVisible(false, emailField);
                getActivity().onBackPressed();
            }
        } else if (item.getItemId() == ViewIds.MENU_ITEM_SECOND ||
                item.getItemId() == ViewIds.MENU_ITEM_FIRST || item.getItemId() == ViewIds.MENU_ITEM_THIRD) {
            submit();
            if (item.getItemId() == ViewIds.MENU_ITEM_SECOND && needsSetup)
                EventReporter.sendDirect(getActivity(), StringResolver.resolve("", ""),
                        StringResolver.resolve("", ""));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem firstActionItem = menu.findItem(ViewIds.MENU_ITEM_FIRST);
        final MenuItem secondActionItem = menu.findItem(ViewIds.MENU_ITEM_SECOND);
        final MenuItem thirdActionItem = menu.findItem(ViewIds.MENU_ITEM_THIRD);
        if (mode == 0) {
            if (firstActionItem != null) firstActionItem.setVisible(false);
            if (secondActionItem != null) secondActionItem.setVisible(false);
            if (thirdActionItem != null) thirdActionItem.setVisible(true);
        } else {
            if (attempts > 0) {
                if (firstActionItem != null) {
                    firstActionItem.setVisible(true);
                    firstActionItem.setActionView(LayoutRes.ACTION_VIEW);
                    final View actionLayout = firstActionItem.getActionView();
                    if (actionLayout != null) {
                        secondaryHintView = actionLayout.findViewById(ViewIds.ACTION_LABEL);
                        secondaryHintView.setText(StringRes.LABEL_NEXT);
                        actionLayout.setOnClickListener(view -> triggerMenuAction(menu, firstActionItem, view));
                    }
                }
                if (secondActionItem != null) secondActionItem.setVisible(false);
            } else {
                if (firstActionItem != null) firstActionItem.setVisible(false);
                if (secondActionItem != null) {
                    secondActionItem.setVisible(true);
                    secondActionItem.setActionView(LayoutRes.ACTION_VIEW);
                    final View actionLayout = secondActionItem.getActionView();
                    if (actionLayout != null) {
                        primaryHintView = actionLayout.findViewById(ViewIds.ACTION_LABEL);
                        actionLayout.setOnClickListener(view -> triggerSecondMenuAction(menu, secondActionItem, view));
                    }
                }
            }
            if (thirdActionItem != null) thirdActionItem.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailField.post(this::focusInput);
    }

    @Override public void afterTextChanged(Editable s) {
        if (primaryHintView != null) {
            primaryHintView.setTextColor(getResources().getColor(emailField.getText().length() > 0 ? StringIds.TEXT_ACTIVE : StringIds.TEXT_INACTIVE));
        }
        if (secondaryHintView != null) {
            secondaryHintView.setTextColor(getResources().getColor(emailField.getText().length() > 0 ? StringIds.TEXT_ACTIVE : StringIds.TEXT_INACTIVE));
        }
        clearButton.setVisibility(emailField.getText().length() > 0 ? View.VISIBLE : View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void resetInput() {
        attempts = 0;
        titleView.setText(StringRes.TITLE_ENTER_EMAIL);
        emailField.setText("");
        errorView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        accountButton.setVisibility(View.VISIBLE);
        getActivity().invalidateOptionsMenu();
    }

    @Override public void onClick(View view) {
        if (!isActive()) return;
        if (view.getId() == ViewIds.SUBMIT_BUTTON) {
            startAuthFlow(false);
        } else if (view.getId() == ViewIds.ACCOUNT_BUTTON) {
            // Request code 33651 is matched in onActivityResult.
            final Intent intent = AccountManager.newChooseAccountIntent(null, null,
                    new String[]{StringResolver.resolve("", ""),
                            StringResolver.resolve("", "")}, null, null, null, null);
            startActivityForResult(intent, 33651);
        } else if (view.getId() == ViewIds.CLEAR_BUTTON) emailField.setText("");
    }

    private boolean needsSetup = false;

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                setKeyboardVisible(false, emailField);
            submit();
            return true;
        }
        return false;
    }

    ProgressDialog progressDialog;

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 33651) {
            if (resultCode == Activity.RESULT_OK) {
                final String email = data.getStringExtra(StringResolver.resolve("", ""));
                if (isValidEmail(email)) suggestedEmails = Collections.singletonList(email);
                else suggestedEmails = AndroidUtils.getAccountEmails(getContext());
                showSuggestedEmail();
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt(MODE_KEY);
            email = args.getString(EMAIL_KEY);
        }
    }
}
