/*
 * Holds dimension resource identifiers as mutable static int fields, each named after its own
 * value in hex; for example, dimen_7f060009 holds 2131099657, which is 0x7f060009.
 */
package app.resources;

/**
 * This class is used to reference the resources identifier for dimen.
 */
public final class DimenIds {

    public static int dimen_7f060009=2131099657;
    
    public static int dimen_7f06000a=2131099658;
    
    public static int dimen_7f060016=2131099670;
    
    public static int dimen_7f060017=2131099671;
    
    public static int dimen_7f060029=2131099689;
    
    public static int dimen_7f06002a=2131099690;
    
    public static int dimen_7f060036=2131099702;
    
    public static int dimen_7f060037=2131099703;
    
    public static int dimen_7f06003b=2131099707;
    
    public static int dimen_7f06003c=2131099708;
    
    public static int dimen_7f06003d=2131099709;
    
    /**
     * The values jump here from 0x7f06003d to 0x7f0603d1, and only the listed identifiers are
     * present, not the range between them.
     */
    public static int dimen_7f0603d1=2131100625;
    
    public static int dimen_7f0603d2=2131100626;
    
    public static int dimen_7f0603d4=2131100628;
    
    public static int dimen_7f0603d5=2131100629;
    
}
