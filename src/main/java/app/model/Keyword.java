/*
 * A mutable holder for one address row: url and title come from the two-argument constructor or
 * the setters, and the icon is set separately.
 */
package app.model;

/** One address with its title (bookmarks, history, suggestions) and the icon its row shows. */
public class Keyword {
    private String url;
    private String title;
    private int icon;

    /**
     * Leaves every field unset (url and title null, icon 0) until the setters fill them.
     */
    public Keyword() {
    }

    public Keyword(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
