/*
 * Holds one easyId string and carries it through both Android Parcels and Gson JSON. CREATOR
 * rebuilds an instance by reading back the single value that writeToParcel wrote. The field maps
 * to the JSON key of the same name. Reads and writes must stay in the same order and type, or a
 * parcel round trip breaks.
 */
package jp.co.valvilio.api.rae.idinformation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

public final class AutoParcelGson_GetEncryptedEasyIdResult extends GetEncryptedEasyIdResult {
    /**
     * Class loader passed to Parcel.readValue. It is set in the static block right after CREATOR.
     */
    public static final ClassLoader classLoader;

    public static final Parcelable.Creator CREATOR;

    static {
        CREATOR = new Parcelable.Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                // The byte argument only selects this constructor; its value is never read.
                return new AutoParcelGson_GetEncryptedEasyIdResult(parcel, (byte) 0);
            }

            @Override
            public final Object[] newArray(int size) {
                return new AutoParcelGson_GetEncryptedEasyIdResult[size];
            }
        };
        classLoader = AutoParcelGson_GetEncryptedEasyIdResult.class.getClassLoader();
    }

    public AutoParcelGson_GetEncryptedEasyIdResult(Parcel parcel, byte marker) {
        String easyId = (String) parcel.readValue(classLoader);
        // A null in the parcel is rejected, so every instance built here holds a non-null easyId.
        // equals, hashCode and toString rely on that.
        if (easyId == null) {
            throw new NullPointerException("Null easyId");
        }
        this.easyId = easyId;
    }

    @SerializedName("easyId")
    public final String easyId;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof GetEncryptedEasyIdResult) {
            return this.easyId.equals(((AutoParcelGson_GetEncryptedEasyIdResult) obj).easyId);
        }
        return false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final int hashCode() {
        // The field's hash is mixed with a fixed constant by XOR. Equal easyId strings give equal
        // hashes, which matches equals.
        return this.easyId.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "GetEncryptedEasyIdResult{easyId=" + this.easyId + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Writes the one value the parcel constructor reads back. writeValue records the value's
        // type, so a String comes back as a String.
        parcel.writeValue(this.easyId);
    }

    public static final class Builder extends GetEncryptedEasyIdResult.BuilderBase {
        public Builder() {
            new BitSet();
        }
    }
}
