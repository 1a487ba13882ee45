package app.model;

/** A tile of the start page: title, icon and what a tap does (type 3 opens the status saver, 5 loads the address). */
public class ItemInfo {
    private final String title;
    private final int imageUrl;
    private final String url;
    private final int type;

    public ItemInfo(String title, int imageUrl, String url, int type) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.url = url;
        this.type = type;
    }

    public ItemInfo(String title, int imageUrl, int type) {
        this(title, imageUrl, null, type);
    }

    public String getTitle() {
        return title;
    }

    public int getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
