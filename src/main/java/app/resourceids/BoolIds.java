/*
 * Holds boolean resource identifiers as mutable public static int fields.
 */
package app.resourceids;

public final class BoolIds {
    public static int bool_7f05006e = 2131034222;
    public static int bool_7f050087 = 2131034247;
    public static int bool_7f0500b6 = 2131034294;
    public static int bool_7f0500b7 = 2131034295;
    public static int bool_7f0500db = 2131034331;
}
