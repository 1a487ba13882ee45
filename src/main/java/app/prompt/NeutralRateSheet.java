/*
 * Plain informational sheet with an OK label and the neutral icon, title and message. It uses the
 * base show() unchanged, so it has no time gate and writes no settings.
 */
package app.prompt;

import android.content.Context;

import app.rating.RatingResIds;
import app.resources.DrawableResources;
import app.resources.MessageRes;

public class NeutralRateSheet extends BottomSheetPrompt {

    /**
     * Empty: the base click handler still marks the sheet as rated and closes it.
     */
    @Override
    public void runPositiveAction(Context context) {
    }

    @Override
    public String getPositiveLabel(Context context) {
        return context.getString(RatingResIds.okTextRes);
    }

    @Override
    public int getIconResId() {
        return DrawableResources.iconNeutral;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(MessageRes.neutralTitle);
    }

    @Override
    public void onNotRated(Context context) {
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(MessageRes.neutralMessage);
    }
}
