/*
 * Holds Android attribute resource identifiers as plain int fields, one per attribute, with no
 * methods or logic. The hexadecimal suffix of each field name is the field's own value written in
 * hex, so attr_7f0300d5 holds 2130903253, which is 0x7f0300d5.
 */
package app.resources;

/**
 * This class is used to reference the resources identifier for attr.
 */
public final class AttrIds {

    /**
     * These fields are static but not final, so they are not compile-time constants. The compiler
     * does not inline them, they cannot be used as switch case labels, and any code can reassign
     * them at runtime.
     */
    public static int attr_7f0300d5=2130903253;
    
    public static int attr_7f0300d9=2130903257;
    
    public static int attr_7f030124=2130903332;
    
    public static int attr_7f030183=2130903427;
    
    public static int attr_7f0301b4=2130903476;
    
    public static int attr_7f0301bc=2130903484;
    
    public static int attr_7f0301c9=2130903497;
    
    public static int attr_7f0301ca=2130903498;
    
    public static int attr_7f0301d7=2130903511;
    
    public static int attr_7f0301da=2130903514;
    
    public static int attr_7f0301ec=2130903532;
    
    public static int attr_7f030208=2130903560;
    
    public static int attr_7f03023b=2130903611;
    
    public static int attr_7f030257=2130903639;
    
    public static int attr_7f030258=2130903640;
    
    /**
     * The declaration order is not numeric: the run restarts here at 0x7f030002 after 0x7f030258.
     * Java does not depend on field order, so this has no effect on the values.
     */
    public static int attr_7f030002=2130903042;
    
    public static int attr_7f030003=2130903043;
    
    public static int attr_7f030005=2130903045;
    
    public static int attr_7f030007=2130903047;
    
    public static int attr_7f030008=2130903048;
    
    public static int attr_7f030009=2130903049;
    
    public static int attr_7f03000a=2130903050;
    
    public static int attr_7f03000c=2130903052;
    
    public static int attr_7f030018=2130903064;
    
    public static int attr_7f03001c=2130903068;
    
    public static int attr_7f03001f=2130903071;
    
    public static int attr_7f030020=2130903072;
    
    public static int attr_7f03002a=2130903082;
    
    public static int attr_7f03002b=2130903083;
    
    public static int attr_7f03002c=2130903084;
    
    public static int attr_7f030033=2130903091;
    
    public static int attr_7f030063=2130903139;
    
    public static int attr_7f030072=2130903154;
    
    public static int attr_7f030077=2130903159;
    
    public static int attr_7f030099=2130903193;
    
    public static int attr_7f03009b=2130903195;
    
    public static int attr_7f03009c=2130903196;
    
    public static int attr_7f03009d=2130903197;
    
    public static int attr_7f03009e=2130903198;
    
    public static int attr_7f0300a4=2130903204;
    
    public static int attr_7f0300c1=2130903233;
    
}
