/*
 * A Serializable holder of a page url with a record's tag and id. Its values are set only through
 * the three-argument constructor, since the class has no setters.
 */
package model;

import java.io.Serializable;

/** A page to parse again for a download that failed: its url, the record's count (tag) and id. */
public class PageRequest implements Serializable {
    private String url;
    private int tag;
    private long id;

    /**
     * The no-argument form leaves url null and both numbers at 0.
     */
    public PageRequest() {
    }

    public PageRequest(String url, int tag, long id) {
        this.url = url;
        this.tag = tag;
        this.id = id;
    }

    public String getUrl() { return url; }
    public int getTag() { return tag; }
    public long getId() { return id; }

    /** Download counts that mark a record: no page found again (idle), or set aside (skipped); both below any retry count. */
    public static int getIdleCount() { return -1; }
    public static int getSkippedCount() { return -2; }
}
