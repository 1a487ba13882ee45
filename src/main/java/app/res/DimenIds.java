/*
 * Gathers integer resource ids into public static fields that callers read directly, with no
 * methods in between. The first group is literal numbers in non-final fields, so any code may
 * reassign one and every later read in the process then sees the new value. The remaining fields
 * read drawable entries from the generated R class. A few of those stay non-final, and the rest
 * are final and fixed once the class initializes. Despite the class name, every R reference here
 * is to R.drawable, so those fields hold drawable ids.
 */
package app.res;

import videodownloader.downloader.videoplayer.R;

/**
 * Declared final so it cannot be subclassed; every field is static, so no instance is needed to
 * read them.
 */
public final class DimenIds {
  /**
   * Each field in this run holds a numeric literal rather than an R reference, so its value stays
   * as written even if the generated resource ids change. Being non-final, it is read at run time,
   * and an assignment anywhere replaces it for all readers.
   */
  public static int dimen_7f070075 = 2131165301;
  public static int dimen_7f070077 = 2131165303;
  public static int dimen_7f070078 = 2131165304;
  public static int dimen_7f070079 = 2131165305;
  public static int dimen_7f07007b = 2131165307;
  public static int dimen_7f070080 = 2131165312;
  public static int dimen_7f070089 = 2131165321;
  public static int dimen_7f0700aa = 2131165354;
  public static int dimen_7f0700ab = 2131165355;
  public static int dimen_7f0700e6 = 2131165414;
  public static int dimen_7f0700f3 = 2131165427;
  public static int dimen_7f0700fb = 2131165435;
  public static int dimen_7f0700fc = 2131165436;
  public static int dimen_7f0700fd = 2131165437;
  public static int dimen_7f0700fe = 2131165438;
  public static int dimen_7f0700ff = 2131165439;
  public static int dimen_7f070102 = 2131165442;
  public static int dimen_7f070103 = 2131165443;
  public static int dimen_7f070109 = 2131165449;
  public static int dimen_7f07010d = 2131165453;
  public static int dimen_7f070110 = 2131165456;
  public static int dimen_7f070111 = 2131165457;
  public static int dimen_7f070113 = 2131165459;
  public static int dimen_7f07011f = 2131165471;
  public static int dimen_7f070127 = 2131165479;
  public static int dimen_7f07012d = 2131165485;
  public static int dimen_7f070137 = 2131165495;
  /**
   * Across the whole literal run the values strictly ascend with no repeats, from 2131165301 at
   * the top to 2131165745 at the bottom, so a duplicate or misplaced entry shows up when the list
   * is scanned in order.
   */
  public static int dimen_7f070143 = 2131165507;
  public static int dimen_7f070144 = 2131165508;
  public static int dimen_7f070145 = 2131165509;
  public static int dimen_7f070146 = 2131165510;
  public static int dimen_7f070147 = 2131165511;
  public static int dimen_7f070148 = 2131165512;
  public static int dimen_7f070154 = 2131165524;
  public static int dimen_7f070156 = 2131165526;
  public static int dimen_7f070158 = 2131165528;
  public static int dimen_7f07015a = 2131165530;
  public static int dimen_7f07015f = 2131165535;
  public static int dimen_7f070161 = 2131165537;
  public static int dimen_7f070162 = 2131165538;
  public static int dimen_7f070163 = 2131165539;
  public static int dimen_7f070164 = 2131165540;
  public static int dimen_7f070165 = 2131165541;
  public static int dimen_7f07016a = 2131165546;
  public static int dimen_7f070174 = 2131165556;
  public static int dimen_7f070175 = 2131165557;
  public static int dimen_7f070177 = 2131165559;
  public static int dimen_7f070183 = 2131165571;
  public static int dimen_7f070188 = 2131165576;
  public static int dimen_7f070191 = 2131165585;
  public static int dimen_7f070192 = 2131165586;
  public static int dimen_7f070198 = 2131165592;
  public static int dimen_7f07019a = 2131165594;
  public static int dimen_7f07019b = 2131165595;
  public static int dimen_7f07019d = 2131165597;
  public static int dimen_7f0701a3 = 2131165603;
  public static int dimen_7f0701a8 = 2131165608;
  public static int dimen_7f0701b9 = 2131165625;
  public static int dimen_7f0701bc = 2131165628;
  public static int dimen_7f0701bd = 2131165629;
  public static int dimen_7f0701c6 = 2131165638;
  public static int dimen_7f0701d2 = 2131165650;
  public static int dimen_7f0701d7 = 2131165655;
  public static int dimen_7f0701da = 2131165658;
  public static int dimen_7f0701dd = 2131165661;
  public static int dimen_7f0701e2 = 2131165666;
  /**
   * This block of 27 fields is the one stretch with no gaps: values rise by exactly one per line,
   * from 2131165689 here to 2131165715 at dimen_7f070213.
   */
  public static int dimen_7f0701f9 = 2131165689;
  public static int dimen_7f0701fa = 2131165690;
  public static int dimen_7f0701fb = 2131165691;
  public static int dimen_7f0701fc = 2131165692;
  public static int dimen_7f0701fd = 2131165693;
  public static int dimen_7f0701fe = 2131165694;
  public static int dimen_7f0701ff = 2131165695;
  public static int dimen_7f070200 = 2131165696;
  public static int dimen_7f070201 = 2131165697;
  public static int dimen_7f070202 = 2131165698;
  public static int dimen_7f070203 = 2131165699;
  public static int dimen_7f070204 = 2131165700;
  public static int dimen_7f070205 = 2131165701;
  public static int dimen_7f070206 = 2131165702;
  public static int dimen_7f070207 = 2131165703;
  public static int dimen_7f070208 = 2131165704;
  public static int dimen_7f070209 = 2131165705;
  public static int dimen_7f07020a = 2131165706;
  public static int dimen_7f07020b = 2131165707;
  public static int dimen_7f07020c = 2131165708;
  public static int dimen_7f07020d = 2131165709;
  public static int dimen_7f07020e = 2131165710;
  public static int dimen_7f07020f = 2131165711;
  public static int dimen_7f070210 = 2131165712;
  public static int dimen_7f070211 = 2131165713;
  public static int dimen_7f070212 = 2131165714;
  public static int dimen_7f070213 = 2131165715;
  /**
   * After the contiguous block the values jump again, by 15 here (2131165715 to 2131165730), and
   * the run ends at 2131165745.
   */
  public static int dimen_7f070222 = 2131165730;
  public static int dimen_7f070226 = 2131165734;
  public static int dimen_7f070230 = 2131165744;
  public static int dimen_7f070231 = 2131165745;

  // drawables under the names the tutorial pages use
  public static int learnImage1 = videodownloader.downloader.videoplayer.R.drawable.learn_image_1;
  /**
   * Like learnImage1 above it, this and the next four fields copy from R, so they follow the
   * generated ids. They are not final, though, so an assignment elsewhere can still swap in
   * another drawable.
   */
  public static int learnImage2 = videodownloader.downloader.videoplayer.R.drawable.learn_image_2;
  public static int learnImage3 = videodownloader.downloader.videoplayer.R.drawable.learn_image_3;
  public static int dotSelected = videodownloader.downloader.videoplayer.R.drawable.dot_selected;
  public static int dotUnselected = videodownloader.downloader.videoplayer.R.drawable.dot_unselected;
  public static int notificationIcon = videodownloader.downloader.videoplayer.R.drawable.ic_notification;

    /**
     * From here on every field is final: it gets its value from R.drawable once, when the class
     * initializes, and the compiler rejects any later assignment, unlike all the fields above.
     */
    public static final int BACKGROUND_GATED = R.drawable.background_gated;
    public static final int BACKGROUND_PRIVACY = R.drawable.background_privacy;
    public static final int BACKGROUND_THEMED = R.drawable.background_themed;
    public static final int placeholder = R.drawable.placeholder;
    /**
     * This field's name differs from the R entry it copies, as do closeAllDialogBackground and
     * tabThumbnailPlaceholder. After renaming a drawable, the matching field must be found by its
     * R entry, not by its own name.
     */
    public static final int tabDivider = R.drawable.k;
    public static final int closeAllDialogBackground = R.drawable.c;
    public static final int f = R.drawable.f;
    public static final int b = R.drawable.b;
    public static final int tabThumbnailPlaceholder = R.drawable.o;
    public static final int adContainerBackground = R.drawable.ad_container_background;
    public static final int adLayoutBackground = R.drawable.ad_layout_background;
    /**
     * Despite its name, DEFAULT_SIZE holds a drawable id, as does ACTION_BAR_ELEVATION further
     * down; neither is a dimension id.
     */
    public static final int DEFAULT_SIZE = R.drawable.default_size;
    public static final int allSelectedIcon = R.drawable.all_selected_icon;
    public static final int notAllSelectedIcon = R.drawable.not_all_selected_icon;
    public static final int exportIcon = R.drawable.export_icon;
    public static final int deleteIcon = R.drawable.delete_icon;
    public static final int feedbackIcon = R.drawable.feedback_icon;
    public static final int deleteVideoIcon = R.drawable.delete_video_icon;
    public static final int selectIcon = R.drawable.select_icon;
    public static final int ACTION_BAR_ELEVATION = R.drawable.action_bar_elevation;
    public static final int ICON_A = R.drawable.icon_a;
    public static final int ICON_D = R.drawable.icon_d;
    public static final int ICON_B = R.drawable.icon_b;
    public static final int ICON_C = R.drawable.icon_c;
    public static final int BACKGROUND = R.drawable.background;
    public static final int iconOn = R.drawable.icon_on;
    public static final int iconOff = R.drawable.icon_off;
    public static final int ic_clipboard_link = R.drawable.ic_clipboard_link;
    public static final int ic_web_page = R.drawable.ic_web_page;
    public static final int ic_suggestion = R.drawable.ic_suggestion;
    public static final int selectedBackground = R.drawable.selected_background;
    public static final int normalBackground = R.drawable.normal_background;
    public static final int bg_dialog = R.drawable.bg_dialog;
    public static final int bg_ad = R.drawable.bg_ad;
    public static final int ic_file_type_default = R.drawable.ic_file_type_default;
    public static final int ic_file_type_7 = R.drawable.ic_file_type_7;
    public static final int ic_file_type_6 = R.drawable.ic_file_type_6;
    public static final int ic_file_type_audio = R.drawable.ic_file_type_audio;
    public static final int ic_file_type_image = R.drawable.ic_file_type_image;
    public static final int ic_file_type_video = R.drawable.ic_file_type_video;
    public static final int thumb_placeholder = R.drawable.thumb_placeholder;
    public static final int ic_site_placeholder = R.drawable.ic_site_placeholder;
    /**
     * ITEM_01 through ITEM_27 are 27 separate fields, each copying the R entry with the same
     * two-digit number. This class has no array or lookup over them, so code that picks one by
     * number needs its own mapping.
     */
    public static final int ITEM_01 = R.drawable.item_01;
    public static final int ITEM_02 = R.drawable.item_02;
    public static final int ITEM_03 = R.drawable.item_03;
    public static final int ITEM_04 = R.drawable.item_04;
    public static final int ITEM_05 = R.drawable.item_05;
    public static final int ITEM_06 = R.drawable.item_06;
    public static final int ITEM_07 = R.drawable.item_07;
    public static final int ITEM_08 = R.drawable.item_08;
    public static final int ITEM_09 = R.drawable.item_09;
    public static final int ITEM_10 = R.drawable.item_10;
    public static final int ITEM_11 = R.drawable.item_11;
    public static final int ITEM_12 = R.drawable.item_12;
    public static final int ITEM_13 = R.drawable.item_13;
    public static final int ITEM_14 = R.drawable.item_14;
    public static final int ITEM_15 = R.drawable.item_15;
    public static final int ITEM_16 = R.drawable.item_16;
    public static final int ITEM_17 = R.drawable.item_17;
    public static final int ITEM_18 = R.drawable.item_18;
    public static final int ITEM_19 = R.drawable.item_19;
    public static final int ITEM_20 = R.drawable.item_20;
    public static final int ITEM_21 = R.drawable.item_21;
    public static final int ITEM_22 = R.drawable.item_22;
    public static final int ITEM_23 = R.drawable.item_23;
    public static final int ITEM_24 = R.drawable.item_24;
    public static final int ITEM_25 = R.drawable.item_25;
    public static final int ITEM_26 = R.drawable.item_26;
    public static final int ITEM_27 = R.drawable.item_27;
    public static final int dialogBackground = R.drawable.dialog_background;
    public static final int iconSelectAll = R.drawable.icon_select_all;
    public static final int iconDeselectAll = R.drawable.icon_deselect_all;
    public static final int app_ic_video_c = R.drawable.app_ic_video_c;
    public static final int app_ic_document_c = R.drawable.app_ic_document_c;
    public static final int app_ic_compressed_c = R.drawable.app_ic_compressed_c;
    public static final int app_ic_other_c = R.drawable.app_ic_other_c;
    public static final int app_ic_audio_c = R.drawable.app_ic_audio_c;
    public static final int app_ic_image_c = R.drawable.app_ic_image_c;
    /**
     * The numbered status icons declared here are 6, 7, 2, 4 and 3, out of order and with no 1 or
     * 5, plus ic_status_default; a caller needing another number finds no field for it in this
     * class.
     */
    public static final int ic_status_6 = R.drawable.ic_status_6;
    public static final int ic_status_7 = R.drawable.ic_status_7;
    public static final int ic_status_2 = R.drawable.ic_status_2;
    public static final int ic_status_4 = R.drawable.ic_status_4;
    public static final int ic_status_3 = R.drawable.ic_status_3;
    public static final int ic_status_default = R.drawable.ic_status_default;
    public static final int ic_sheet_alt = R.drawable.ic_sheet_alt;
    /**
     * ICON_TYPE_ fields likewise exist only for 2, 3, 4, 6 and 7; ICON_DEFAULT and ICON_RESET are
     * the other members of this set.
     */
    public static final int ICON_DEFAULT = R.drawable.icon_default;
    public static final int ICON_TYPE_2 = R.drawable.icon_type_2;
    public static final int ICON_TYPE_3 = R.drawable.icon_type_3;
    public static final int ICON_TYPE_4 = R.drawable.icon_type_4;
    public static final int ICON_TYPE_6 = R.drawable.icon_type_6;
    public static final int ICON_TYPE_7 = R.drawable.icon_type_7;
    public static final int ICON_RESET = R.drawable.icon_reset;
}
