/*
 * Immutable Parcelable value holding two Result objects, status and detail, under the JSON names
 * result_status and result_detail. The Builder and the Parcel CREATOR both end in the private
 * two-argument constructor, which rejects nulls. writeToParcel and the Parcel constructor must use
 * the same order: status, then detail. equals and hashCode use the same two fields, and equals
 * accepts any MailMagazineResponse by comparing through its getters.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

public final class AutoParcelGson_MailMagazineResponse extends MailMagazineResponse {
    /**
     * Passed to readValue so the Result objects stored in a parcel can be rebuilt.
     */
    public static final ClassLoader CL = AutoParcelGson_MailMagazineResponse.class.getClassLoader();
    public static final Parcelable.Creator<AutoParcelGson_MailMagazineResponse> CREATOR = new Parcelable.Creator<AutoParcelGson_MailMagazineResponse>() {
        public AutoParcelGson_MailMagazineResponse createFromParcel(Parcel in) {
            return new AutoParcelGson_MailMagazineResponse(in);
        }

        public AutoParcelGson_MailMagazineResponse[] newArray(int size) {
            return new AutoParcelGson_MailMagazineResponse[size];
        }
    };
    @SerializedName("result_detail")
    public final Result resultDetail;
    @SerializedName("result_status")
    public final Result resultStatus;

    private AutoParcelGson_MailMagazineResponse(Parcel in) {
        // Reads in the order writeToParcel writes: status first, then detail; a parcel holding
        // other types makes the cast throw.
        this((Result) in.readValue(CL), (Result) in.readValue(CL));
    }

    /**
     * Every instance passes through here, so a null in either field fails with
     * NullPointerException naming that field.
     */
    private AutoParcelGson_MailMagazineResponse(Result resultStatus, Result resultDetail) {
        if (resultStatus == null) {
            throw new NullPointerException("Null resultStatus");
        }
        this.resultStatus = resultStatus;
        if (resultDetail == null) {
            throw new NullPointerException("Null resultDetail");
        }
        this.resultDetail = resultDetail;
    }

    public Result getResultStatus() {
        return this.resultStatus;
    }

    public Result getResultDetail() {
        return this.resultDetail;
    }

    public String toString() {
        return "MailMagazineResponse{resultStatus=" + this.resultStatus + ", resultDetail=" + this.resultDetail + "}";
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against the abstract type, so another implementation whose getters return equal
        // values counts as equal.
        if (o instanceof MailMagazineResponse) {
            MailMagazineResponse that = (MailMagazineResponse) o;
            if (this.resultStatus.equals(that.getResultStatus()) && this.resultDetail.equals(that.getResultDetail())) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        // Mixes the status hash with 1000003 by xor and multiply, then xors in the detail hash; it
        // uses the same fields as equals, which keeps the two consistent.
        return ((this.resultStatus.hashCode() ^ 1000003) * 1000003) ^ this.resultDetail.hashCode();
    }

    /**
     * Order must match the reading constructor, status before detail.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.resultStatus);
        dest.writeValue(this.resultDetail);
    }

    public int describeContents() {
        return 0;
    }

    public static final class Builder extends MailMagazineResponse.Builder {
        /**
         * Bit 0 records that resultStatus was called and bit 1 that resultDetail was; a call with
         * null still sets its bit, so build then fails in the constructor instead of here.
         */
        public final BitSet set$ = new BitSet();
        public Result resultDetail;
        public Result resultStatus;

        public Builder() {
        }

        /**
         * Copies through the setters so both bits are set and build succeeds straight away.
         */
        public Builder(MailMagazineResponse source) {
            resultStatus(source.getResultStatus());
            resultDetail(source.getResultDetail());
        }

        public MailMagazineResponse.Builder resultStatus(Result resultStatus) {
            this.resultStatus = resultStatus;
            this.set$.set(0);
            return this;
        }

        public MailMagazineResponse.Builder resultDetail(Result resultDetail) {
            this.resultDetail = resultDetail;
            this.set$.set(1);
            return this;
        }

        public MailMagazineResponse build() {
            // Only bits 0 and 1 are ever set, so a cardinality of 2 means both were called; if
            // only resultStatus was set, the loop below gives "Missing required properties:
            // resultDetail".
            if (this.set$.cardinality() >= 2) {
                return new AutoParcelGson_MailMagazineResponse(this.resultStatus, this.resultDetail);
            }
            String[] NAMES = {"resultStatus", "resultDetail"};
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < NAMES.length; i++) {
                if (!this.set$.get(i)) {
                    builder.append(" ").append(NAMES[i]);
                }
            }
            throw new IllegalStateException("Missing required properties:" + builder);
        }
    }
}
