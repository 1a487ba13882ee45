/*
 * A closed set of four values, so callers can switch over every overlay kind.
 */
package app.overlay;

/** The four start-up overlays that OverlayManager shows (message, icon and events per type). */
public enum OverlayType {
    TYPE_A, TYPE_B, TYPE_C, TYPE_D
}
