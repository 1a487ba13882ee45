package app.resources;

/**
 * This class is used to reference the resources identifier for string.
 */
public final class StringIds {

    public static int string_7f120009=2131886089;
    
    public static int string_7f120160=2131886432;
    
    public static int string_7f12016c=2131886444;
    
    public static int string_7f12016d=2131886445;
    
}
