/*
 * Concrete immutable result holding two int settings, read from the JSON keys barcodeDelayTimePSDK
 * and barcodeDelayPointsSDK. The nested Builder records which of its two setters ran, and build()
 * requires both. The Parcel constructor reads the two values back in the order writeToParcel
 * writes them, and equals and hashCode cover both values.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

public final class AutoParcelGson_MOSConfigResult extends MOSConfigResult {

    /**
     * Class loader passed to Parcel.readValue for the boxed values.
     */
    public static final ClassLoader CL = AutoParcelGson_MOSConfigResult.class.getClassLoader();

    public static final Parcelable.Creator<AutoParcelGson_MOSConfigResult> CREATOR = new Parcelable.Creator<AutoParcelGson_MOSConfigResult>() {
        @Override
        public final AutoParcelGson_MOSConfigResult createFromParcel(Parcel in) {
            return new AutoParcelGson_MOSConfigResult(in);
        }

        @Override
        public final AutoParcelGson_MOSConfigResult[] newArray(int size) {
            return new AutoParcelGson_MOSConfigResult[size];
        }
    };

    @SerializedName("barcodeDelayTimePSDK")
    public final int barcodeDelayTimeSDK;
    @SerializedName("barcodeDelayPointsPSDK")
    public final int barcodeDelayPointsSDK;

    /**
     * Reads the time value and then the points value as Integers and unboxes them; this order must
     * match writeToParcel.
     */
    private AutoParcelGson_MOSConfigResult(Parcel in) {
        this(
                (java.lang.Integer) in.readValue(CL),
                (java.lang.Integer) in.readValue(CL));
    }

    private AutoParcelGson_MOSConfigResult(
            int barcodeDelayTimeSDK,
            int barcodeDelayPointsSDK) {
        this.barcodeDelayTimeSDK = barcodeDelayTimeSDK;
        this.barcodeDelayPointsSDK = barcodeDelayPointsSDK;
    }

    @Override
    public final int getBarcodeDelayTimeSDK() {
        return barcodeDelayTimeSDK;
    }

    @Override
    public final int getBarcodeDelayPointsSDK() {
        return barcodeDelayPointsSDK;
    }

    @Override
    public final String toString() {
        return "MOSConfigResult{"
                + "barcodeDelayTimeSDK=" + barcodeDelayTimeSDK + ", "
                + "barcodeDelayPointsSDK=" + barcodeDelayPointsSDK
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares with any MOSConfigResult implementation through its getters.
        if (o instanceof MOSConfigResult) {
            MOSConfigResult that = (MOSConfigResult) o;
            return (this.barcodeDelayTimeSDK == that.getBarcodeDelayTimeSDK())
                    && (this.barcodeDelayPointsSDK == that.getBarcodeDelayPointsSDK());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Multiplies by 1000003 and XORs in each value in turn, wrapping on overflow; with both
        // values 0 the result is 1000003 squared wrapped to int, which is -721379959.
        int h = 1;
        h *= 1000003;
        h ^= this.barcodeDelayTimeSDK;
        h *= 1000003;
        h ^= this.barcodeDelayPointsSDK;
        return h;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Writes time and then points as boxed Integers, matching the read order in the Parcel
        // constructor.
        out.writeValue(barcodeDelayTimeSDK);
        out.writeValue(barcodeDelayPointsSDK);
    }

    public static final class Builder extends MOSConfigResult.Builder {
        /**
         * Bit 0 marks the time setter and bit 1 the points setter; the int fields start at 0, so
         * only the bits distinguish an explicit 0 from a skipped call.
         */
        public final BitSet set$ = new BitSet();

        public int barcodeDelayTimeSDK;
        public int barcodeDelayPointsSDK;

        public Builder() {
        }

        /**
         * Copies both values from a source result, which sets both bits.
         */
        public Builder(MOSConfigResult source) {
            barcodeDelayTimeSDK(source.getBarcodeDelayTimeSDK());
            barcodeDelayPointsSDK(source.getBarcodeDelayPointsSDK());
        }

        @Override
        public final MOSConfigResult.Builder barcodeDelayTimeSDK(int barcodeDelayTimeSDK) {
            this.barcodeDelayTimeSDK = barcodeDelayTimeSDK;
            set$.set(0);
            return this;
        }

        @Override
        public final MOSConfigResult.Builder barcodeDelayPointsSDK(int barcodeDelayPointsSDK) {
            this.barcodeDelayPointsSDK = barcodeDelayPointsSDK;
            set$.set(1);
            return this;
        }

        @Override
        public final MOSConfigResult build() {
            // If only the time setter was called, bit 1 is clear and the message is 'Missing
            // required properties: barcodeDelayPointsSDK'.
            if (set$.cardinality() < 2) {
                String[] propertyNames = {"barcodeDelayTimeSDK", "barcodeDelayPointsSDK"};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 2; ++i) {
                    if (!set$.get(i)) {
                        missing
                                .append(' ')
                                .append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcelGson_MOSConfigResult(
                    this.barcodeDelayTimeSDK,
                    this.barcodeDelayPointsSDK);
        }
    }

}
