package android.support.v4.app;

/**
 * Stand-in for the old support library's FragmentActivity, which Glide 3.7's signatures and instanceof checks
 * name. The app's activities are AndroidX ones, so none is ever this type.
 */
public class FragmentActivity extends android.app.Activity {
}
