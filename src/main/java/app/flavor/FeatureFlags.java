package app.flavor;

/** Switches that differ between builds of the app. */
public class FeatureFlags {
    /** hides the sticker tile of the start page */
    public static boolean stickersHidden;
}
