/*
 * Declares a final class that has no members.
 */
package app.dialogs;

public final class AppConstants {
}
