/*
 * Immutable Parcelable value for a barcode number response: two Result objects (status and
 * detail), barcode number, issue time, renew-after time (all as strings) and an int points-usable
 * flag. The JSON names are given by SerializedName. The Builder tracks which of the six properties
 * were set and passes them to the private constructor, which rejects null for the five object
 * fields. The Parcel CREATOR uses the same constructor, reading fields in the exact order
 * writeToParcel writes them. equals accepts any OTBNumberInfo and compares all six values through
 * getters.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

public final class AutoParcelGson_OTBNumberInfo extends OTBNumberInfo {
    /**
     * Class loader given to readValue so the Result values in a parcel can be rebuilt.
     */
    public static final ClassLoader CL = AutoParcelGson_OTBNumberInfo.class.getClassLoader();
    public static final Parcelable.Creator<AutoParcelGson_OTBNumberInfo> CREATOR = new Parcelable.Creator<AutoParcelGson_OTBNumberInfo>() {
        public AutoParcelGson_OTBNumberInfo createFromParcel(Parcel in) {
            return new AutoParcelGson_OTBNumberInfo(in);
        }

        public AutoParcelGson_OTBNumberInfo[] newArray(int size) {
            return new AutoParcelGson_OTBNumberInfo[size];
        }
    };
    @SerializedName("barcode_no")
    public final String barcodeNumber;
    @SerializedName("issue_at")
    public final String issueAt;
    @SerializedName("is_point_usable")
    public final int pointsUsable;
    @SerializedName("should_renew_after")
    public final String renewAfter;
    @SerializedName("result_detail")
    public final Result resultDetail;
    @SerializedName("result_status")
    public final Result resultStatus;

    private AutoParcelGson_OTBNumberInfo(Parcel in) {
        // Order is status, detail, barcodeNumber, issueAt, renewAfter, pointsUsable, matching
        // writeToParcel; the last value is unboxed from Integer, so a null there throws
        // NullPointerException.
        this((Result) in.readValue(CL), (Result) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), ((Integer) in.readValue(CL)).intValue());
    }

    /**
     * Checks fields in declaration order, so the first null found names the field in the
     * exception; pointsUsable is a primitive and has no check.
     */
    private AutoParcelGson_OTBNumberInfo(Result resultStatus, Result resultDetail, String barcodeNumber, String issueAt, String renewAfter, int pointsUsable) {
        if (resultStatus == null) {
            throw new NullPointerException("Null resultStatus");
        }
        this.resultStatus = resultStatus;
        if (resultDetail == null) {
            throw new NullPointerException("Null resultDetail");
        }
        this.resultDetail = resultDetail;
        if (barcodeNumber == null) {
            throw new NullPointerException("Null barcodeNumber");
        }
        this.barcodeNumber = barcodeNumber;
        if (issueAt == null) {
            throw new NullPointerException("Null issueAt");
        }
        this.issueAt = issueAt;
        if (renewAfter == null) {
            throw new NullPointerException("Null renewAfter");
        }
        this.renewAfter = renewAfter;
        this.pointsUsable = pointsUsable;
    }

    public Result getResultStatus() {
        return this.resultStatus;
    }

    public Result getResultDetail() {
        return this.resultDetail;
    }

    public String getBarcodeNumber() {
        return this.barcodeNumber;
    }

    public String getIssueAt() {
        return this.issueAt;
    }

    public String getRenewAfter() {
        return this.renewAfter;
    }

    public int getPointsUsable() {
        return this.pointsUsable;
    }

    public String toString() {
        return "OTBNumberInfo{resultStatus=" + this.resultStatus + ", resultDetail=" + this.resultDetail + ", barcodeNumber=" + this.barcodeNumber + ", issueAt=" + this.issueAt + ", renewAfter=" + this.renewAfter + ", pointsUsable=" + this.pointsUsable + "}";
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof OTBNumberInfo) {
            OTBNumberInfo that = (OTBNumberInfo) o;
            // All six must match; the five object fields use equals, and pointsUsable uses ==.
            if (this.resultStatus.equals(that.getResultStatus()) && this.resultDetail.equals(that.getResultDetail()) && this.barcodeNumber.equals(that.getBarcodeNumber()) && this.issueAt.equals(that.getIssueAt()) && this.renewAfter.equals(that.getRenewAfter()) && this.pointsUsable == that.getPointsUsable()) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        // Folds the fields in the same order as the constructor: each step multiplies by 1000003
        // and xors in the next field's hash, with pointsUsable xored in as its raw int. It uses
        // the same fields as equals.
        return ((((((((((this.resultStatus.hashCode() ^ 1000003) * 1000003) ^ this.resultDetail.hashCode()) * 1000003) ^ this.barcodeNumber.hashCode()) * 1000003) ^ this.issueAt.hashCode()) * 1000003) ^ this.renewAfter.hashCode()) * 1000003) ^ this.pointsUsable;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.resultStatus);
        dest.writeValue(this.resultDetail);
        dest.writeValue(this.barcodeNumber);
        dest.writeValue(this.issueAt);
        dest.writeValue(this.renewAfter);
        // Boxed so readValue on the other side returns an Integer, which the Parcel constructor
        // unboxes.
        dest.writeValue(Integer.valueOf(this.pointsUsable));
    }

    public int describeContents() {
        return 0;
    }

    public static final class Builder extends OTBNumberInfo.Builder {
        public String barcodeNumber;
        /**
         * Bits 0–5 mark resultStatus, resultDetail, barcodeNumber, issueAt, renewAfter and
         * pointsUsable, in that order, matching NAMES in build.
         */
        public final BitSet set$ = new BitSet();
        public String issueAt;
        /**
         * Starts at 0, but it still counts as missing until pointsUsable is called, because only
         * the setter sets bit 5.
         */
        public int pointsUsable;
        public String renewAfter;
        public Result resultDetail;
        public Result resultStatus;

        public Builder() {
        }

        /**
         * Copies all six values through the setters, so every bit is set and an unchanged copy
         * builds without error.
         */
        public Builder(OTBNumberInfo source) {
            resultStatus(source.getResultStatus());
            resultDetail(source.getResultDetail());
            barcodeNumber(source.getBarcodeNumber());
            issueAt(source.getIssueAt());
            renewAfter(source.getRenewAfter());
            pointsUsable(source.getPointsUsable());
        }

        public OTBNumberInfo.Builder resultStatus(Result resultStatus) {
            this.resultStatus = resultStatus;
            this.set$.set(0);
            return this;
        }

        public OTBNumberInfo.Builder resultDetail(Result resultDetail) {
            this.resultDetail = resultDetail;
            this.set$.set(1);
            return this;
        }

        public OTBNumberInfo.Builder barcodeNumber(String barcodeNumber) {
            this.barcodeNumber = barcodeNumber;
            this.set$.set(2);
            return this;
        }

        public OTBNumberInfo.Builder issueAt(String issueAt) {
            this.issueAt = issueAt;
            this.set$.set(3);
            return this;
        }

        public OTBNumberInfo.Builder renewAfter(String renewAfter) {
            this.renewAfter = renewAfter;
            this.set$.set(4);
            return this;
        }

        /**
         * Any int is accepted; no range is enforced here or in the constructor.
         */
        public OTBNumberInfo.Builder pointsUsable(int pointsUsable) {
            this.pointsUsable = pointsUsable;
            this.set$.set(5);
            return this;
        }

        public OTBNumberInfo build() {
            // Only bits 0–5 are used, so a cardinality of 6 means every setter was called; nulls
            // passed to setters are caught later by the constructor.
            if (this.set$.cardinality() >= 6) {
                return new AutoParcelGson_OTBNumberInfo(this.resultStatus, this.resultDetail, this.barcodeNumber, this.issueAt, this.renewAfter, this.pointsUsable);
            }
            String[] NAMES = {"resultStatus", "resultDetail", "barcodeNumber", "issueAt", "renewAfter", "pointsUsable"};
            StringBuilder builder = new StringBuilder();
            // Lists each unset property in order; if barcodeNumber and pointsUsable were never
            // set, the message is "Missing required properties: barcodeNumber pointsUsable".
            for (int i = 0; i < NAMES.length; i++) {
                if (!this.set$.get(i)) {
                    builder.append(" ").append(NAMES[i]);
                }
            }
            throw new IllegalStateException("Missing required properties:" + builder);
        }
    }
}
