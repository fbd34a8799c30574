/*
 * Parcelable holding four int values and a timestamp, written as numbered fields 2 to 6 between a
 * begin and finish call on ParcelWriter.
 */
package app.plugin;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.BaseParcelable;

public final class VersionParcelable extends BaseParcelable {

    public static final Parcelable.Creator<VersionParcelable> CREATOR = new ParcelCreator(8);

    public int code;
    public final int flags;
    public final int mode;
    public final long timestamp;
    public final int size;

    /**
     * The constructor takes size before timestamp, while the parcel writes timestamp (field 5)
     * before size (field 6).
     */
    public VersionParcelable(int code, int flags, int mode, int size, long timestamp) {
        this.code = code;
        this.flags = flags;
        this.mode = mode;
        this.timestamp = timestamp;
        this.size = size;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The start position returned here must be handed to finishObject once every field has
        // been written.
        int start = ParcelWriter.beginObject(parcel, 20293);
        // Each header names the field number, and its second argument matches the width of the
        // value written next: 4 for each int, 8 for the long.
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.code);
        ParcelWriter.writeHeader(parcel, 3, 4);
        // The writeToParcel parameter shadows the field, so this.flags is written, not the flags
        // argument.
        parcel.writeInt(this.flags);
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.mode);
        ParcelWriter.writeHeader(parcel, 5, 8);
        parcel.writeLong(this.timestamp);
        ParcelWriter.writeHeader(parcel, 6, 4);
        parcel.writeInt(this.size);
        ParcelWriter.finishObject(parcel, start);
    }
}
