/*
 * Builds a feedback screen for a video. It applies the saved theme and status bar styling, reads a
 * feedback type, prefilled content, video id and video type from the launching intent, and closes
 * at once if the id or the type is empty. Otherwise it passes these values to FeedbackViewModel,
 * which supplies the list shown in the RecyclerView, takes the typed text, performs the send, and
 * reports whether sending is enabled. That send-enabled LiveData alone decides whether the send
 * button is shown. The theme is applied again when the orientation changes.
 */
package android.supprot.design.widgit.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FeedbackAdapter;

import app.report.ErrorReporter;

import res.Colors;
import res.Ids;
import res.Layouts;
import res.Strings;
import res.Styles;

import app.res.StringResolver;

import util.SettingsProvider;
import util.ThemeUtils;
import util.ThemeApplier;

import viewmodel.FeedbackViewModel;

public class FeedbackActivity extends AppCompatActivity {
    private FeedbackViewModel viewModel;
    private Button sendButton;

    /**
     * Last orientation seen by onConfigurationChanged; it starts as portrait rather than being
     * read from the current configuration.
     */
    int currentOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other configuration changes, such as keyboard or size changes with the same orientation,
        // skip the theme re-apply.
        if (newConfig.orientation != currentOrientation) {
            currentOrientation = newConfig.orientation;
            ThemeApplier.apply(this, SettingsProvider.getInstance(this).getThemeSetting());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeApplier.apply(this, SettingsProvider.getInstance(this).getThemeSetting());
        // A failure while choosing the theme is reported and swallowed, so the layout below still
        // inflates with whatever theme is in effect.
        try {
            if (ThemeUtils.isDarkTheme(this))
                setTheme(Styles.AppThemeDark);
            else {
                // Light theme draws its own status bar background with dark icons
                setTheme(Styles.AppThemeLight);
                // The light status bar icon flag needs API 23, so older devices keep the default
                // status bar with the light theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    // The translucent flag must be cleared, and the window must draw system bar
                    // backgrounds, before setStatusBarColor has any effect.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, Colors.status_bar_light));
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
        // Inflated after setTheme so the views pick up the chosen theme.
        setContentView(Layouts.activity_feedback);
        Intent intent = getIntent();
        // The type defaults to 0 when the extra is absent, and content may be null; only the video
        // id and type are checked.
        int type = intent.getIntExtra(StringResolver.resolve("", ""), 0);
        String content = intent.getStringExtra(StringResolver.resolve("", ""));
        String videoId = intent.getStringExtra(StringResolver.resolve("", ""));
        String videoType = intent.getStringExtra(StringResolver.resolve("", ""));

        // Either empty value ends the activity before the view model or any view is set up, so the
        // code below can rely on both being present.
        if(TextUtils.isEmpty(videoId) || TextUtils.isEmpty(videoType)) {
            finish();
            return;
        }
        // The provider returns the same view model across recreation, but init runs on every
        // onCreate with the current intent's values.
        viewModel = new ViewModelProvider(this).get(FeedbackViewModel.class);
        viewModel.init(type, videoId, videoType, content);

        Toolbar toolbar = findViewById(Ids.toolbar);
        toolbar.setTitle(Strings.feedback_title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        EditText editText = findViewById(Ids.feedback_input);
        editText.setHint(getString(Strings.feedback_hint, StringResolver.resolve("", "")));

        RecyclerView recyclerView = findViewById(Ids.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new FeedbackAdapter(this, viewModel.getItems()));

        sendButton = findViewById(Ids.send);
        // Stays hidden until the send-enabled LiveData reports true.
        sendButton.setVisibility(View.GONE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.send(FeedbackActivity.this);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit pushes the full text to the view model. Button visibility follows
                // getSendEnabled, not this listener.
                viewModel.setFeedbackText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Bound to the activity lifecycle, so updates arrive only while it is started, and the
        // latest value is delivered again on restart.
        viewModel.getSendEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                sendButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled on the toolbar acts the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
