/*
 * Concrete immutable result of six int values: fixed, pending, future and limited-time points, a
 * rank, and a cash amount. Gson maps the JSON keys fixedPoint, temporaryPoint, futurePoint,
 * limitedPoint, rank and cash onto these fields. The nested Builder records each setter call in a
 * bit set, and build() will not construct a result until all six have been called, because an int
 * has no null to show that it was skipped. The Parcel constructor reads the values back in the
 * order writeToParcel writes them.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

public final class AutoParcelGson_GetPointResult extends GetPointResult {

    /**
     * Class loader passed to Parcel.readValue when the boxed values are read back.
     */
    public static final ClassLoader CL = AutoParcelGson_GetPointResult.class.getClassLoader();

    public static final Parcelable.Creator<AutoParcelGson_GetPointResult> CREATOR = new Parcelable.Creator<AutoParcelGson_GetPointResult>() {
        @Override
        public final AutoParcelGson_GetPointResult createFromParcel(Parcel in) {
            return new AutoParcelGson_GetPointResult(in);
        }

        @Override
        public final AutoParcelGson_GetPointResult[] newArray(int size) {
            return new AutoParcelGson_GetPointResult[size];
        }
    };

    @SerializedName("fixedPoint")
    public final int fixedPoints;
    @SerializedName("temporaryPoint")
    public final int pendingPoints;
    @SerializedName("futurePoint")
    public final int futurePoints;
    @SerializedName("limitedPoint")
    public final int limitedTimePoints;
    @SerializedName("rank")
    public final int rank;
    @SerializedName("cash")
    public final int rakutenCash;

    /**
     * Reads each value as an Integer and unboxes it into the int constructor, in the order
     * writeToParcel writes them; swapping the order on one side would silently exchange two
     * counts.
     */
    private AutoParcelGson_GetPointResult(Parcel in) {
        this(
                (java.lang.Integer) in.readValue(CL),
                (java.lang.Integer) in.readValue(CL),
                (java.lang.Integer) in.readValue(CL),
                (java.lang.Integer) in.readValue(CL),
                (java.lang.Integer) in.readValue(CL),
                (java.lang.Integer) in.readValue(CL));
    }

    private AutoParcelGson_GetPointResult(
            int fixedPoints,
            int pendingPoints,
            int futurePoints,
            int limitedTimePoints,
            int rank,
            int rakutenCash) {
        this.fixedPoints = fixedPoints;
        this.pendingPoints = pendingPoints;
        this.futurePoints = futurePoints;
        this.limitedTimePoints = limitedTimePoints;
        this.rank = rank;
        this.rakutenCash = rakutenCash;
    }

    @Override
    public final int getFixedPoints() {
        return fixedPoints;
    }

    /**
     * Although marked deprecated, this value is still compared, hashed and parcelled like the
     * others.
     */
    @Deprecated
    @Override
    public final int getPendingPoints() {
        return pendingPoints;
    }

    @Override
    public final int getFuturePoints() {
        return futurePoints;
    }

    @Override
    public final int getLimitedTimePoints() {
        return limitedTimePoints;
    }

    @Override
    public final int getRakutenCash() {
        return rakutenCash;
    }

    @Override
    public final int getRank() {
        return rank;
    }

    @Override
    public final String toString() {
        return "GetPointResult{"
                + "fixedPoints=" + fixedPoints + ", "
                + "pendingPoints=" + pendingPoints + ", "
                + "futurePoints=" + futurePoints + ", "
                + "limitedTimePoints=" + limitedTimePoints + ", "
                + "rank=" + rank + ", "
                + "rakutenCash=" + rakutenCash
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any GetPointResult implementation and compares all six ints through its getters.
        if (o instanceof GetPointResult) {
            GetPointResult that = (GetPointResult) o;
            return (this.fixedPoints == that.getFixedPoints())
                    && (this.pendingPoints == that.getPendingPoints())
                    && (this.futurePoints == that.getFuturePoints())
                    && (this.limitedTimePoints == that.getLimitedTimePoints())
                    && (this.rank == that.getRank())
                    && (this.rakutenCash == that.getRakutenCash());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Multiplies the running hash by 1000003 before XORing in each value, letting int overflow
        // wrap. Because each value enters at a different step, fixed 1 with pending 0 hashes
        // differently from fixed 0 with pending 1.
        int h = 1;
        h *= 1000003;
        h ^= this.fixedPoints;
        h *= 1000003;
        h ^= this.pendingPoints;
        h *= 1000003;
        h ^= this.futurePoints;
        h *= 1000003;
        h ^= this.limitedTimePoints;
        h *= 1000003;
        h ^= this.rank;
        h *= 1000003;
        h ^= this.rakutenCash;
        return h;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // writeValue boxes each int as an Integer, which matches the Integer casts in the Parcel
        // constructor.
        out.writeValue(fixedPoints);
        out.writeValue(pendingPoints);
        out.writeValue(futurePoints);
        out.writeValue(limitedTimePoints);
        out.writeValue(rank);
        out.writeValue(rakutenCash);
    }

    public static final class Builder extends GetPointResult.Builder {
        /**
         * Bit i marks that setter i ran, in the order fixedPoints, pendingPoints, futurePoints,
         * limitedTimePoints, rank, with the cash setter at bit 5. The int fields default to 0, so
         * only the bits show whether a value was supplied.
         */
        public final BitSet set$ = new BitSet();

        public int fixedPoints;
        public int pendingPoints;
        public int futurePoints;
        public int limitedTimePoints;
        public int rank;
        public int rakutenCash;

        public Builder() {
        }

        /**
         * Copies every value from a source result, which sets all six bits so build() succeeds
         * without further calls.
         */
        public Builder(GetPointResult source) {
            fixedPoints(source.getFixedPoints());
            pendingPoints(source.getPendingPoints());
            futurePoints(source.getFuturePoints());
            limitedTimePoints(source.getLimitedTimePoints());
            rank(source.getRank());
            rakutenCash(source.getRakutenCash());
        }

        @Override
        public final GetPointResult.Builder fixedPoints(int fixedPoints) {
            this.fixedPoints = fixedPoints;
            set$.set(0);
            return this;
        }

        @Override
        public final GetPointResult.Builder pendingPoints(int pendingPoints) {
            this.pendingPoints = pendingPoints;
            set$.set(1);
            return this;
        }

        @Override
        public final GetPointResult.Builder futurePoints(int futurePoints) {
            this.futurePoints = futurePoints;
            set$.set(2);
            return this;
        }

        @Override
        public final GetPointResult.Builder limitedTimePoints(int limitedTimePoints) {
            this.limitedTimePoints = limitedTimePoints;
            set$.set(3);
            return this;
        }

        @Override
        public final GetPointResult.Builder rank(int rank) {
            this.rank = rank;
            set$.set(4);
            return this;
        }

        @Override
        public final GetPointResult.Builder rakutenCash(int rakutenCash) {
            this.rakutenCash = rakutenCash;
            set$.set(5);
            return this;
        }

        @Override
        public final GetPointResult build() {
            // A value set explicitly to 0 still counts as supplied; only skipped setters are
            // reported. For example, after calling only fixedPoints and rank, bits 0 and 4 are set
            // and cardinality is 2. The loop then appends the names at indexes 1, 2, 3 and 5, in
            // that order and each after a space, to the message.
            if (set$.cardinality() < 6) {
                String[] propertyNames = {"fixedPoints", "pendingPoints", "futurePoints", "limitedTimePoints", "rank", "rakutenCash"};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 6; ++i) {
                    if (!set$.get(i)) {
                        missing
                                .append(' ')
                                .append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // With all six bits set, the collected ints are passed on in constructor order.
            return new AutoParcelGson_GetPointResult(
                    this.fixedPoints,
                    this.pendingPoints,
                    this.futurePoints,
                    this.limitedTimePoints,
                    this.rank,
                    this.rakutenCash);
        }
    }

}
