/*
 * Holds view identifiers in two styles. The first style is numeric literals, each named after its
 * own hex value, so id_7f0902e9 holds 2131297001, which is 0x7f0902e9. The second style is named
 * fields whose values are copied from the generated R.id class of the
 * videodownloader.downloader.videoplayer package. The class has no methods, so it serves only as a
 * lookup table.
 */
package app.resources;

import videodownloader.downloader.videoplayer.R;

/**
 * This class is used to reference the resources identifier for id.
 */
public final class ViewIds {

    /**
     * These literal fields are not final, so they can be reassigned at runtime and cannot serve as
     * switch case labels.
     */
    public static int id_7f0902e9=2131297001;
    
    public static int id_7f0902ea=2131297002;
    
    public static int id_7f0902eb=2131297003;
    
    public static int id_7f0902ec=2131297004;
    
    public static int id_7f0902ee=2131297006;
    
    public static int id_7f090304=2131297028;
    
    public static int id_7f090317=2131297047;
    
    public static int id_7f090323=2131297059;
    
    public static int id_7f090343=2131297091;
    
    public static int id_7f090344=2131297092;
    
    public static int id_7f090360=2131297120;
    
    public static int id_7f090361=2131297121;
    
    public static int id_7f090372=2131297138;
    
    public static int id_7f090373=2131297139;
    
    public static int id_7f090374=2131297140;
    
    public static int id_7f09037e=2131297150;
    
    /**
     * The literals restart at a lower value here, 0x7f09002a after 0x7f09037e. Declaration order
     * does not matter to code that reads the fields.
     */
    public static int id_7f09002a=2131296298;
    
    public static int id_7f09002b=2131296299;
    
    public static int id_7f09002c=2131296300;
    
    public static int id_7f09002f=2131296303;
    
    public static int id_7f090030=2131296304;
    
    public static int id_7f090033=2131296307;
    
    public static int id_7f09003f=2131296319;
    
    public static int id_7f090041=2131296321;
    
    public static int id_7f090042=2131296322;
    
    public static int id_7f09006f=2131296367;
    
    public static int id_7f0900c3=2131296451;
    
    public static int id_7f0900de=2131296478;
    
    public static int id_7f0900df=2131296479;
    
    public static int id_7f0900e7=2131296487;
    
    public static int id_7f0900e8=2131296488;
    
    public static int id_7f0900eb=2131296491;
    
    public static int id_7f09011f=2131296543;
    
    public static int id_7f09014e=2131296590;
    
    public static int id_7f090228=2131296808;
    
    public static int id_7f09025c=2131296860;
    
    public static int id_7f0902de=2131296990;
    
    public static int id_7f0902df=2131296991;
    
    public static int id_7f0902e0=2131296992;
    
    public static int id_7f0902e5=2131296997;
    
    public static int id_7f0902e6=2131296998;
    
    public static int id_7f0902e8=2131297000;
    
  /**
   * These three fields are non-final and copy the R.id int values once, when this class is
   * initialized. Reassigning one of them later does not touch R.id, and later changes to R.id do
   * not reach them.
   */
  public static int shareTextView = videodownloader.downloader.videoplayer.R.id.share_text;
  public static int shareButton = videodownloader.downloader.videoplayer.R.id.share_button;
  public static int cancelButton = videodownloader.downloader.videoplayer.R.id.share_cancel;

    /**
     * Unlike the fields above, these fields are final and cannot be reassigned; they also take
     * their values from R.id rather than from numeric literals.
     */
    public static final int titleView = R.id.title_view;
    public static final int feedbackButton = R.id.feedback_button;
    public static final int rateLaterButton = R.id.rate_later_button;
    public static final int iconView = R.id.icon_view;
    public static final int messageView = R.id.message_view;
    public static final int positiveButton = R.id.positive_button;
    public static final int laterButton = R.id.later_button;
}
