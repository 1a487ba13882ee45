/*
 * A plain bean whose public fields are read and written directly. Header rows and video rows share
 * this one type and are told apart by the header flag.
 */
package model;

import java.io.Serializable;

/** A row of the delete-videos grid: a video (or a header row spanning the grid) and whether it is selected. */
public class VideoItem implements Serializable {
    public String title;
    public String path;
    public long duration;
    public String dateText;
    public long id;
    public long size;
    public boolean header;
    public boolean selected;
}
