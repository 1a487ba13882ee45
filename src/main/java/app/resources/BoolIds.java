package app.resources;

/**
 * This class is used to reference the resources identifier for bool.
 */
public final class BoolIds {

    public static int bool_7f040000=2130968576;
    
}
