/*
 * Holds dimension resource identifiers as mutable public static int fields, which are read at run
 * time.
 */
package app.resourceids;

public final class DimenIds {
    public static int dimen_7f0602ef = 2131100399;
    public static int dimen_7f060334 = 2131100468;
    public static int dimen_7f060335 = 2131100469;
    public static int dimen_7f060336 = 2131100470;
    public static int dimen_7f060338 = 2131100472;
    public static int dimen_7f0603d7 = 2131100631;
}
