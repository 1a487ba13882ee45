/*
 * Holds drawable resource identifiers as public static int fields, each named after its own value
 * in hexadecimal; drawable_7f070052 holds 2131165266, which equals 0x7f070052. The class has no
 * methods, and no instances are created here, so it serves only as a table that other code reads.
 */
package app.resources;

/**
 * This class is used to reference the resources identifier for drawable.
 */
public final class DrawableIds {

    /**
     * None of these fields is final, so each read fetches the current value at runtime. An
     * assignment anywhere in the program changes what every later reader sees.
     */
    public static int drawable_7f070052=2131165266;
    
    public static int drawable_7f070053=2131165267;
    
    public static int drawable_7f070054=2131165268;
    
    public static int drawable_7f070055=2131165269;
    
    public static int drawable_7f070056=2131165270;
    
    public static int drawable_7f070057=2131165271;
    
    public static int drawable_7f070058=2131165272;
    
    public static int drawable_7f070059=2131165273;
    
    public static int drawable_7f07005a=2131165274;
    
    public static int drawable_7f07005b=2131165275;
    
    /**
     * The run skips 0x7f07005c, so an identifier here cannot be derived from its neighbour by
     * adding one.
     */
    public static int drawable_7f07005d=2131165277;
    
    public static int drawable_7f07005e=2131165278;
    
    public static int drawable_7f07005f=2131165279;
    
    public static int drawable_7f070060=2131165280;
    
    public static int drawable_7f070061=2131165281;
    
    public static int drawable_7f070062=2131165282;
    
    public static int drawable_7f070063=2131165283;
    
    public static int drawable_7f070064=2131165284;
    
    public static int drawable_7f070065=2131165285;
    
    /**
     * The order resets to lower values here, going from 0x7f070065 back to 0x7f070018. Java does
     * not depend on field order, so the two runs form one flat set of identifiers.
     */
    public static int drawable_7f070018=2131165208;
    
    public static int drawable_7f07001a=2131165210;
    
    public static int drawable_7f07001b=2131165211;
    
    public static int drawable_7f07001c=2131165212;
    
    public static int drawable_7f07001f=2131165215;
    
    public static int drawable_7f070020=2131165216;
    
    public static int drawable_7f070021=2131165217;
    
    public static int drawable_7f070022=2131165218;
    
    public static int drawable_7f070027=2131165223;
    
    public static int drawable_7f070028=2131165224;
    
    public static int drawable_7f070029=2131165225;
    
    public static int drawable_7f07002b=2131165227;
    
    public static int drawable_7f07002c=2131165228;
    
    public static int drawable_7f07002d=2131165229;
    
    public static int drawable_7f070030=2131165232;
    
    public static int drawable_7f070032=2131165234;
    
    public static int drawable_7f070033=2131165235;
    
    public static int drawable_7f070035=2131165237;
    
    public static int drawable_7f070036=2131165238;
    
    public static int drawable_7f070037=2131165239;
    
    public static int drawable_7f07003d=2131165245;
    
    public static int drawable_7f070048=2131165256;
    
    public static int drawable_7f070049=2131165257;
    
    public static int drawable_7f07004a=2131165258;
    
    public static int drawable_7f07004b=2131165259;
    
    public static int drawable_7f07004c=2131165260;
    
}
