/*
 * Carries a page address, its found items and whether they are videos; the item list is stored as
 * the given reference.
 */
package bus;

import java.util.List;

public class MediaListEvent {
    public String url;
    public List<?> items;
    public boolean videos;

    public MediaListEvent(String url, List<?> items, boolean videos) {
        this.url = url;
        this.items = items;
        this.videos = videos;
    }
}
