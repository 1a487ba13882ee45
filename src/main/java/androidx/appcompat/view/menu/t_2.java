package androidx.appcompat.view.menu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playlist item of the player: a = uri, b = duration, c = title, d = start position,
 * e = media (record) id, f = shuffle index (-1 until reindexed), g = source page, h = debug flag.
 */
public class t_2 implements Parcelable {
    public String a;
    public long b;
    public String c;
    public long d;
    public long e = -1;
    public int f = -1;
    public String g;
    public boolean h;

    public t_2() {
    }

    protected t_2(Parcel in) {
        a = in.readString();
        b = in.readLong();
        c = in.readString();
        d = in.readLong();
        e = in.readLong();
        f = in.readInt();
        g = in.readString();
        h = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(a);
        out.writeLong(b);
        out.writeString(c);
        out.writeLong(d);
        out.writeLong(e);
        out.writeInt(f);
        out.writeString(g);
        out.writeInt(h ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<t_2> CREATOR = new Creator<t_2>() {
        @Override
        public t_2 createFromParcel(Parcel in) {
            return new t_2(in);
        }

        @Override
        public t_2[] newArray(int size) {
            return new t_2[size];
        }
    };
}
