/*
 * Parcelable record of event details: labels, a conditional source event, timestamps, an enabled
 * flag, a token and three event parcels. It can be built from individual values or copied from
 * another record. writeToParcel writes each field under a numbered id inside one object header
 * block, which is opened first and closed after the last field.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import parcelio.ParcelWriter;

public final class RecordData extends parcelable.ParcelableBase {
    public static final Parcelable.Creator<RecordData> CREATOR = new creators.ParcelCreator(2);
    public String label;
    public String detail;
    public ConditionalEvent source;
    public long startTime;
    public boolean enabled;
    public String token;
    public final EventParcel origin;
    public long endTime;
    public EventParcel target;
    public final long lastSeen;
    public final EventParcel owner;

    /**
     * Shallow copy: fields are assigned directly, so the strings and parcels are shared with the
     * source, which must not be null.
     */
    public RecordData(RecordData recordData) {
        validation.Checks.checkNotNull(recordData);
        this.label = recordData.label;
        this.detail = recordData.detail;
        this.source = recordData.source;
        this.startTime = recordData.startTime;
        this.enabled = recordData.enabled;
        this.token = recordData.token;
        this.origin = recordData.origin;
        this.endTime = recordData.endTime;
        this.target = recordData.target;
        this.lastSeen = recordData.lastSeen;
        this.owner = recordData.owner;
    }
    public RecordData(String label, String detail, ConditionalEvent source, long startTime, boolean enabled, String token, EventParcel origin, long endTime, EventParcel target, long lastSeen, EventParcel owner) {
        this.label = label;
        this.detail = detail;
        this.source = source;
        this.startTime = startTime;
        this.enabled = enabled;
        this.token = token;
        this.origin = origin;
        this.endTime = endTime;
        this.target = target;
        this.lastSeen = lastSeen;
        this.owner = owner;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned position is needed by finishObjectHeader at the end to close the block.
        // Field ids run from 2 to 12 in order, and changing any id changes the written layout.
        int headerPosition = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, this.label);
        ParcelWriter.writeString(parcel, 3, this.detail);
        ParcelWriter.writeParcelable(parcel, 4, this.source, flags);
        long start = this.startTime;
        // Primitive fields get a header giving their byte size before the raw value: 8 for a long,
        // 4 for an int.
        ParcelWriter.writeHeader(parcel, 5, 8);
        parcel.writeLong(start);
        // The boolean is written as an int, so enabled true writes 1 and false writes 0.
        int enabledFlag = this.enabled ? 1 : 0;
        ParcelWriter.writeHeader(parcel, 6, 4);
        parcel.writeInt(enabledFlag);
        ParcelWriter.writeString(parcel, 7, this.token);
        ParcelWriter.writeParcelable(parcel, 8, this.origin, flags);
        long end = this.endTime;
        ParcelWriter.writeHeader(parcel, 9, 8);
        parcel.writeLong(end);
        ParcelWriter.writeParcelable(parcel, 10, this.target, flags);
        // lastSeen is written straight from the field under id 11.
        ParcelWriter.writeHeader(parcel, 11, 8);
        parcel.writeLong(this.lastSeen);
        ParcelWriter.writeParcelable(parcel, 12, this.owner, flags);
        ParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
