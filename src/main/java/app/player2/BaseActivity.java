/*
 * Base activity that applies one of two themes, with matching system bar colours, before
 * subclasses inflate their layouts. It also offers helpers for inset handling and for showing an
 * ad. Subclasses call super.onCreate first, so the theme is set before their setContentView.
 */
package app.player2;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.R;
import app.ads.AdManager;
import app.res.StringResolver;
import app.util3.AppSettings2;

public class BaseActivity extends AppCompatActivity {

    /**
     * Puts the status bar height into the view's top margin and the keyboard height into its
     * bottom margin. Returning CONSUMED stops the insets from reaching child views. The view's
     * layout params must be MarginLayoutParams or the cast fails.
     */
    private static WindowInsetsCompat applyInsets(View view, View v, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets keyboardInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        mlp.setMargins(0, insets.top, 0, keyboardInsets.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    public void edgeToEdge(View listView) {
        if( Build.VERSION.SDK_INT >= 35 ) {
            // Below API 35 no listener is installed, and the view keeps its default inset
            // handling.
            ViewCompat.setOnApplyWindowInsetsListener(listView, (v, w) -> applyInsets(listView, v, w));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettings2 settings = AppSettings2.getInstance(this);
        int currTheme = settings.getSortOrder();
        // A stored value of 1 selects the dark theme; any other value falls through to the light
        // theme with dark status bar icons.
        if( currTheme == 1 ){
            setTheme( R.style.DarkTheme );
            getWindow().clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            getWindow().setStatusBarColor( ContextCompat.getColor(this, R.color.status_bar_dark) );
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().setNavigationBarColor( Color.parseColor(StringResolver.resolve("", "")) );
        }
        else{
            setTheme( R.style.LightTheme );
            getWindow().clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            getWindow().setStatusBarColor( ContextCompat.getColor(this, R.color.status_bar_light) );
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
        }
    }

    public void showAd() {
        AdManager.getInstance().show(this, null );
    }

}
