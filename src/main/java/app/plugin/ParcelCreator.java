/*
 * Reads back a VersionParcelable from the layout ParcelWriter writes: an object header giving the
 * byte length, then id-tagged fields until that length is used up. Ids 2 to 6 fill the
 * constructor's arguments, other ids are skipped by the size in their header, and fields absent
 * from the parcel stay 0.
 */
package app.plugin;

import android.os.Parcel;
import android.os.Parcelable;

/** Creator 8 reads back what VersionParcelable.writeToParcel writes through ParcelWriter. */
public final class ParcelCreator<T> implements Parcelable.Creator<T> {
    public ParcelCreator(int kind) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public T createFromParcel(Parcel parcel) {
        int header = parcel.readInt();
        // When the high half is all ones, as beginObject writes it, the length is the next int;
        // otherwise the high 16 bits are the length.
        int length = (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
        int end = parcel.dataPosition() + length;
        int code = 0, flags = 0, mode = 0, size = 0;
        long timestamp = 0;
        while (parcel.dataPosition() < end) {
            int field = parcel.readInt();
            switch (field & 0xFFFF) {
                case 2: code = parcel.readInt(); break;
                case 3: flags = parcel.readInt(); break;
                case 4: mode = parcel.readInt(); break;
                case 5: timestamp = parcel.readLong(); break;
                case 6: size = parcel.readInt(); break;
                default: parcel.setDataPosition(parcel.dataPosition() + (field >>> 16));
            }
        }
        return (T) new VersionParcelable(code, flags, mode, size, timestamp);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T[] newArray(int size) {
        return (T[]) new VersionParcelable[size];
    }
}
