/*
 * Holds the fixed data of one shortcut tile, which is set once through a constructor and read back
 * through the getters.
 */
package app.model;

/** A browser shortcut tile: title, icon, the url it opens and its type (5: a url, 3: the status saver). */
public class ItemInfo {
    private final String title;
    private final int icon;
    private final String url;
    private final int type;

    public ItemInfo(String title, int icon, String url, int type) {
        this.title = title;
        this.icon = icon;
        this.url = url;
        this.type = type;
    }

    /**
     * Used for tiles that open no address; the url is filled with an empty string, so getUrl never
     * returns null.
     */
    public ItemInfo(String title, int icon, int type) {
        this(title, icon, "", type);
    }

    public String getTitle() { return title; }
    public int getIcon() { return icon; }
    public String getUrl() { return url; }
    public int getType() { return type; }
}
