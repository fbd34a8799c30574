package app.plugin;

import android.os.Parcel;

/**
 * Writes the headers of a safe parcel: an object header with a length filled in at the end, and a
 * header per field that gives its id (low 16 bits) and byte size (high 16 bits).
 */
public final class ParcelWriter {
    /** Writes the object header with a length placeholder; returns the position the length counts from. */
    public static int beginObject(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        // Length placeholder; finishObject overwrites it at start - 4.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        // size must fit in 16 bits; larger values lose their top bits in the shift.
        parcel.writeInt((size << 16) | id);
    }

    public static void finishObject(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        // The length leaves out both object header ints. For example, two int fields, each with a
        // header, give 16.
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
