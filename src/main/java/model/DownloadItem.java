/*
 * Holds one language row: the flag drawable id and the code are fixed at construction, and only
 * the picked flag changes afterwards.
 */
package model;

/** A row of the language list: its flag (a drawable), its language code, shown as its title, and whether it is picked. */
public class DownloadItem {
    private final int thumbnail;
    private final String code;
    private boolean selected;

    public DownloadItem(int thumbnail, String code, boolean selected) {
        this.thumbnail = thumbnail;
        this.code = code;
        this.selected = selected;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    /**
     * The language code doubles as the displayed title.
     */
    public String getTitle() {
        return code;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
