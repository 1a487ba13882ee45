/*
 * Holds layout resource identifiers as non-final static int fields, each name carrying its value
 * in hex; for example, layout_7f0c0000 holds 2131492864, which is 0x7f0c0000.
 */
package app.resources;

/**
 * This class is used to reference the resources identifier for layout.
 */
public final class LayoutIds {

    public static int layout_7f0c0000=2131492864;
    
    public static int layout_7f0c0002=2131492866;
    
    public static int layout_7f0c0003=2131492867;
    
    public static int layout_7f0c0005=2131492869;
    
    public static int layout_7f0c000b=2131492875;
    
    public static int layout_7f0c000c=2131492876;
    
    public static int layout_7f0c000d=2131492877;
    
    public static int layout_7f0c000e=2131492878;
    
    public static int layout_7f0c000f=2131492879;
    
    public static int layout_7f0c0010=2131492880;
    
    public static int layout_7f0c0011=2131492881;
    
    public static int layout_7f0c0012=2131492882;
    
    public static int layout_7f0c0013=2131492883;
    
    public static int layout_7f0c0015=2131492885;
    
    public static int layout_7f0c0016=2131492886;
    
    public static int layout_7f0c0017=2131492887;
    
    public static int layout_7f0c0018=2131492888;
    
    public static int layout_7f0c0019=2131492889;
    
    public static int layout_7f0c001b=2131492891;
    
    /**
     * This last entry stands apart from the rest, at 0x7f0c00e4 after a run that ends at
     * 0x7f0c001b. Only the listed identifiers exist, so nothing in between can be assumed to be
     * present.
     */
    public static int layout_7f0c00e4=2131493092;
    
}
