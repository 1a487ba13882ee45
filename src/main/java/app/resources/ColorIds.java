package app.resources;

/**
 * This class is used to reference the resources identifier for color.
 */
public final class ColorIds {

    public static int color_7f050005=2131034117;
    
    public static int color_7f050006=2131034118;
    
    public static int color_7f050013=2131034131;
    
    public static int color_7f050014=2131034132;
    
    public static int color_7f050015=2131034133;
    
    public static int color_7f050016=2131034134;
    
    public static int color_7f050017=2131034135;
    
    public static int color_7f050018=2131034136;
    
}
