/*
 * A plain Parcelable record of one item. The parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, so a new field has to go in at the same place in both.
 */
package androidx.appcompat.view.menu;

import android.os.Parcel;
import android.os.Parcelable;

/** One playlist item of the player; shuffleIndex is -1 until the list is reindexed. */
public class PlaylistItem implements Parcelable {
    public String uri;
    public long duration;
    public String title;
    public long startPosition;
    /**
     * -1 on an item made with the empty constructor; the parcel carries whatever value was set.
     */
    public long mediaId = -1;
    public int shuffleIndex = -1;
    public String label;
    public boolean debug;

    public PlaylistItem() {
    }

    protected PlaylistItem(Parcel in) {
        uri = in.readString();
        duration = in.readLong();
        title = in.readString();
        startPosition = in.readLong();
        mediaId = in.readLong();
        shuffleIndex = in.readInt();
        label = in.readString();
        // The boolean travels as an int, 1 or 0, and any non-zero value reads back as true.
        debug = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uri);
        out.writeLong(duration);
        out.writeString(title);
        out.writeLong(startPosition);
        out.writeLong(mediaId);
        out.writeInt(shuffleIndex);
        out.writeString(label);
        out.writeInt(debug ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlaylistItem> CREATOR = new Creator<PlaylistItem>() {
        @Override
        public PlaylistItem createFromParcel(Parcel in) {
            return new PlaylistItem(in);
        }

        @Override
        public PlaylistItem[] newArray(int size) {
            return new PlaylistItem[size];
        }
    };
}
