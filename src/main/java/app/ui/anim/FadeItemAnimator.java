package app.ui.anim;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** The tab switcher's item animator: rows fade in and out. */
public class FadeItemAnimator extends DefaultItemAnimator {
}
