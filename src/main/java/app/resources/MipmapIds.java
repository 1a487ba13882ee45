/*
 * Holds mipmap resource identifiers as mutable static int fields named by their hex value; for
 * example, mipmap_7f110002 holds 2131820546, which is 0x7f110002.
 */
package app.resources;

/**
 * This class is used to reference the resources identifier for mipmap.
 */
public final class MipmapIds {

    public static int mipmap_7f110002=2131820546;
    
    public static int mipmap_7f110007=2131820551;
    
    public static int mipmap_7f110008=2131820552;
    
    public static int mipmap_7f110009=2131820553;
    
    public static int mipmap_7f11000a=2131820554;
    
    public static int mipmap_7f11000b=2131820555;
    
    public static int mipmap_7f11000c=2131820556;
    
    public static int mipmap_7f11000d=2131820557;
    
    public static int mipmap_7f11000e=2131820558;
    
    public static int mipmap_7f11000f=2131820559;
    
    public static int mipmap_7f110010=2131820560;
    
    public static int mipmap_7f110011=2131820561;
    
    public static int mipmap_7f110012=2131820562;
    
    /**
     * The last entry jumps from 0x7f110012 to 0x7f110016, and the identifiers in between are not
     * listed.
     */
    public static int mipmap_7f110016=2131820566;
    
}
