/*
 * Builds its own red oval TextView and lays it over a target view. It does this by adding the
 * badge once to the activity's content frame and positioning it by coordinates. The setters only
 * store the target, gravity and offsets. setNumber updates the text and visibility and then posts
 * place, which reads the window positions and moves the badge. A target must be bound before
 * setNumber is called, or the badge is never added or moved.
 */
package app.badge;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A round count badge drawn over a target view (at the given corner and offset); hidden while the count is 0. */
public class TipBadge {
    private final Activity activity;
    private final TextView badge;
    private View target;
    private int gravity = Gravity.TOP | Gravity.END;
    private float offsetX, offsetY;

    public TipBadge(Activity activity) {
        this.activity = activity;
        badge = new TextView(activity);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        badge.setBackground(background);
        // 16 dp converted to pixels at the screen density, e.g. 32 px at density 2.0. It is only a
        // minimum, so longer text widens the badge.
        int size = (int) dp(16);
        badge.setMinWidth(size);
        badge.setMinHeight(size);
        badge.setVisibility(View.GONE);
    }

    private float dp(float value) {
        return value * activity.getResources().getDisplayMetrics().density;
    }

    public TipBadge bindTarget(View target) {
        this.target = target;
        return this;
    }

    public TipBadge setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TipBadge setOffset(float x, float y, boolean isDp) {
        offsetX = isDp ? dp(x) : x;
        offsetY = isDp ? dp(y) : y;
        return this;
    }

    public TipBadge setNumber(int number) {
        // Counts above 99 read "99+". Zero and negative counts still set their text but hide the
        // badge.
        badge.setText(number > 99 ? "99+" : String.valueOf(number));
        badge.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        if (target != null) target.post(this::place);
        return this;
    }

    private void place() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || target == null) return;
        // The badge is added only while it has no parent, because adding a view that already has
        // one would throw.
        if (badge.getParent() == null) content.addView(badge, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int[] at = new int[2], base = new int[2];
        target.getLocationInWindow(at);
        content.getLocationInWindow(base);
        badge.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // START and END become LEFT or RIGHT by the target's layout direction, so the default
        // TOP|END lands on the left in a right-to-left layout.
        int absolute = Gravity.getAbsoluteGravity(gravity, target.getLayoutDirection());
        float left = at[0] - base[0];
        // Example with the target at window x 100, content at x 0, target width 48, offsetX 8 and
        // badge width 24: right gravity gives x = 100 + 48 - 8 - 24 = 116, otherwise x = 108.
        // Offsets push inward from the chosen edge.
        float x = (absolute & Gravity.RIGHT) == Gravity.RIGHT
                ? left + target.getWidth() - offsetX - badge.getMeasuredWidth() : left + offsetX;
        float y = (absolute & Gravity.BOTTOM) == Gravity.BOTTOM
                ? at[1] - base[1] + target.getHeight() - offsetY - badge.getMeasuredHeight() : at[1] - base[1] + offsetY;
        badge.setX(x);
        badge.setY(y);
    }
}
