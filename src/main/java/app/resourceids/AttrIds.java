/*
 * Holds attribute resource identifiers as public static fields that are not final, so other code
 * reads their current values at run time.
 */
package app.resourceids;

public final class AttrIds {
    public static int attr_7f01000c = 2130771980;
    public static int attr_7f01000d = 2130771981;
    public static int attr_7f010021 = 2130772001;
    public static int attr_7f010022 = 2130772002;
}
