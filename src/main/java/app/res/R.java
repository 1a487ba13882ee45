package app.res;

/** Resource ids by type, by the names its callers use. */
public final class R {
    public static final class layout {
        public static final int item_list_record_ad = videodownloader.downloader.videoplayer.R.layout.item_list_record_ad;
        public static final int item_list_record = videodownloader.downloader.videoplayer.R.layout.item_list_record;
        public static final int item_list_thumbnail = videodownloader.downloader.videoplayer.R.layout.item_list_thumbnail;
        public static final int item_list_checkable_record = videodownloader.downloader.videoplayer.R.layout.item_list_checkable_record;
        public static final int LAYOUT_PERMISSION_SHEET = videodownloader.downloader.videoplayer.R.layout.layout_permission_sheet;
        public static final int LAYOUT_NOTIFICATION_COMPLETED = videodownloader.downloader.videoplayer.R.layout.layout_notification_completed;
        public static final int LAYOUT_NOTIFICATION_PROGRESS = videodownloader.downloader.videoplayer.R.layout.layout_notification_progress;
    }
    public static final class id {
        public static final int ad_layout = videodownloader.downloader.videoplayer.R.id.ad_layout;
        public static final int rl_download_container = videodownloader.downloader.videoplayer.R.id.rl_download_container;
        public static final int rl_clip_iv = videodownloader.downloader.videoplayer.R.id.rl_clip_iv;
        public static final int iv_thumbnail = videodownloader.downloader.videoplayer.R.id.iv_thumbnail;
        public static final int btn_type_tag = videodownloader.downloader.videoplayer.R.id.btn_type_tag;
        public static final int tv_title = videodownloader.downloader.videoplayer.R.id.tv_title;
        public static final int pb_cover_a = videodownloader.downloader.videoplayer.R.id.pb_cover_a;
        public static final int pb_cover_b = videodownloader.downloader.videoplayer.R.id.pb_cover_b;
        public static final int pb_cover_c = videodownloader.downloader.videoplayer.R.id.pb_cover_c;
        public static final int tv_size = videodownloader.downloader.videoplayer.R.id.tv_size;
        public static final int tv_state = videodownloader.downloader.videoplayer.R.id.tv_state;
        public static final int tv_speed_cancel = videodownloader.downloader.videoplayer.R.id.tv_speed_cancel;
        public static final int cb_status = videodownloader.downloader.videoplayer.R.id.cb_status;
        public static final int iv_menu = videodownloader.downloader.videoplayer.R.id.iv_menu;
        public static final int iv_share = videodownloader.downloader.videoplayer.R.id.iv_share;
        public static final int iv_option = videodownloader.downloader.videoplayer.R.id.iv_option;
        public static final int tv_thumbnail_desc = videodownloader.downloader.videoplayer.R.id.tv_thumbnail_desc;
        public static final int iv_item_thumb = videodownloader.downloader.videoplayer.R.id.iv_item_thumb;
        public static final int ll_rect_content = videodownloader.downloader.videoplayer.R.id.ll_rect_content;
        public static final int iv_top_right = videodownloader.downloader.videoplayer.R.id.iv_top_right;
        public static final int cb_check = videodownloader.downloader.videoplayer.R.id.cb_check;
        public static final int tv_present = videodownloader.downloader.videoplayer.R.id.tv_present;
        public static final int SHEET_MESSAGE = videodownloader.downloader.videoplayer.R.id.sheet_message;
        public static final int SHEET_ICON = videodownloader.downloader.videoplayer.R.id.sheet_icon;
        public static final int SHEET_CANCEL = videodownloader.downloader.videoplayer.R.id.sheet_cancel;
        public static final int SHEET_ALLOW = videodownloader.downloader.videoplayer.R.id.sheet_allow;
        public static final int ICON = videodownloader.downloader.videoplayer.R.id.icon;
        public static final int TITLE = videodownloader.downloader.videoplayer.R.id.title;
        public static final int SUBTITLE = videodownloader.downloader.videoplayer.R.id.subtitle;
        public static final int DESCRIPTION = videodownloader.downloader.videoplayer.R.id.description;
        public static final int STATUS = videodownloader.downloader.videoplayer.R.id.status;
        public static final int SIZE = videodownloader.downloader.videoplayer.R.id.size;
        public static final int DETAIL = videodownloader.downloader.videoplayer.R.id.detail;
        public static final int PROGRESS_1 = videodownloader.downloader.videoplayer.R.id.progress_1;
        public static final int PROGRESS_2 = videodownloader.downloader.videoplayer.R.id.progress_2;
        public static final int PROGRESS_3 = videodownloader.downloader.videoplayer.R.id.progress_3;
    }
    public static final class drawable {
        public static final int hwads_border = videodownloader.downloader.videoplayer.R.drawable.hwads_border;
        public static final int icon_file_image = videodownloader.downloader.videoplayer.R.drawable.icon_file_image;
        public static final int icon_file_ffmpeg = videodownloader.downloader.videoplayer.R.drawable.icon_file_ffmpeg;
        public static final int ic_file_video = videodownloader.downloader.videoplayer.R.drawable.ic_file_video;
        public static final int icon_file_other = videodownloader.downloader.videoplayer.R.drawable.icon_file_other;
        public static final int ic_file_compress = videodownloader.downloader.videoplayer.R.drawable.ic_file_compress;
        public static final int icon_file_audio = videodownloader.downloader.videoplayer.R.drawable.icon_file_audio;
        public static final int ic_action_wait = videodownloader.downloader.videoplayer.R.drawable.ic_action_wait;
        public static final int ic_action_resume = videodownloader.downloader.videoplayer.R.drawable.ic_action_resume;
        public static final int ic_action_retry = videodownloader.downloader.videoplayer.R.drawable.ic_action_retry;
        public static final int ic_action_pause = videodownloader.downloader.videoplayer.R.drawable.ic_action_pause;
        public static final int ICON_SHEET = videodownloader.downloader.videoplayer.R.drawable.icon_sheet;
        public static final int ICON_STATUS_2_NEW = videodownloader.downloader.videoplayer.R.drawable.icon_status_2_new;
        public static final int ICON_STATUS_2_OLD = videodownloader.downloader.videoplayer.R.drawable.icon_status_2_old;
        public static final int ICON_STATUS_3_NEW = videodownloader.downloader.videoplayer.R.drawable.icon_status_3_new;
        public static final int ICON_STATUS_3_OLD = videodownloader.downloader.videoplayer.R.drawable.icon_status_3_old;
        public static final int ICON_STATUS_4_NEW = videodownloader.downloader.videoplayer.R.drawable.icon_status_4_new;
        public static final int ICON_STATUS_4_OLD = videodownloader.downloader.videoplayer.R.drawable.icon_status_4_old;
        public static final int ICON_STATUS_6_NEW = videodownloader.downloader.videoplayer.R.drawable.icon_status_6_new;
        public static final int ICON_STATUS_6_OLD = videodownloader.downloader.videoplayer.R.drawable.icon_status_6_old;
        public static final int ICON_STATUS_7_NEW = videodownloader.downloader.videoplayer.R.drawable.icon_status_7_new;
        public static final int ICON_STATUS_7_OLD = videodownloader.downloader.videoplayer.R.drawable.icon_status_7_old;
        public static final int ICON_STATUS_DEFAULT_NEW = videodownloader.downloader.videoplayer.R.drawable.icon_status_default_new;
        public static final int ICON_STATUS_DEFAULT_OLD = videodownloader.downloader.videoplayer.R.drawable.icon_status_default_old;
    }
    public static final class string {
        public static final int toast_record_removed = videodownloader.downloader.videoplayer.R.string.toast_record_removed;
        public static final int error_needs_action = videodownloader.downloader.videoplayer.R.string.error_needs_action;
        public static final int error_pending = videodownloader.downloader.videoplayer.R.string.error_pending;
        public static final int delete_message = videodownloader.downloader.videoplayer.R.string.delete_message;
        public static final int action_delete = videodownloader.downloader.videoplayer.R.string.action_delete;
        public static final int action_cancel = videodownloader.downloader.videoplayer.R.string.action_cancel;
        public static final int error_restricted = videodownloader.downloader.videoplayer.R.string.error_restricted;
        public static final int error_dialog_title = videodownloader.downloader.videoplayer.R.string.error_dialog_title;
        public static final int action_ok = videodownloader.downloader.videoplayer.R.string.action_ok;
        public static final int download_started = videodownloader.downloader.videoplayer.R.string.download_started;
        public static final int status_waiting = videodownloader.downloader.videoplayer.R.string.status_waiting;
        public static final int status_paused = videodownloader.downloader.videoplayer.R.string.status_paused;
        public static final int status_processing = videodownloader.downloader.videoplayer.R.string.status_processing;
        public static final int status_pending = videodownloader.downloader.videoplayer.R.string.status_pending;
        public static final int error_failed = videodownloader.downloader.videoplayer.R.string.error_failed;
        public static final int SHEET_PERMISSION_MESSAGE = videodownloader.downloader.videoplayer.R.string.sheet_permission_message;
        public static final int SHEET_DESCRIPTION = videodownloader.downloader.videoplayer.R.string.sheet_description;
        public static final int STATUS_ERROR = videodownloader.downloader.videoplayer.R.string.status_error;
        public static final int ACTION_OPEN = videodownloader.downloader.videoplayer.R.string.action_open;
        public static final int STATUS_COMPLETED = videodownloader.downloader.videoplayer.R.string.status_completed;
        public static final int STATUS_PAUSED = videodownloader.downloader.videoplayer.R.string.status_paused;
        public static final int STATUS_FAILED = videodownloader.downloader.videoplayer.R.string.status_failed;
        public static final int STATUS_PREPARING = videodownloader.downloader.videoplayer.R.string.status_preparing;
        public static final int TITLE_FILE_READY = videodownloader.downloader.videoplayer.R.string.title_file_ready;
        public static final int TITLE_DOWNLOADING = videodownloader.downloader.videoplayer.R.string.title_downloading;
        public static final int LABEL_TAP_TO_OPEN = videodownloader.downloader.videoplayer.R.string.label_tap_to_open;
        public static final int APP_NAME = videodownloader.downloader.videoplayer.R.string.app_name;
    }
    public static final class color {
        public static final int status_text = videodownloader.downloader.videoplayer.R.color.status_text;
        public static final int status_icon = videodownloader.downloader.videoplayer.R.color.status_icon;
        public static final int status_error = videodownloader.downloader.videoplayer.R.color.status_error;
        public static final int status_active = videodownloader.downloader.videoplayer.R.color.status_active;
        public static final int status_default = videodownloader.downloader.videoplayer.R.color.status_default;
        public static final int COLOR_COMPLETED = videodownloader.downloader.videoplayer.R.color.color_completed;
        public static final int COLOR_DEFAULT = videodownloader.downloader.videoplayer.R.color.color_default;
    }
}
