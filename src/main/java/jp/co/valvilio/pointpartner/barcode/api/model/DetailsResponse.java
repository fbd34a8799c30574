/*
 * One entry in the landscape or portrait list of a compatibility response, holding a compatible
 * code and a message as strings, either of which may be null. CompatibilityResponse skips values
 * that are null or the text "null", and parses compatible as an int, so it should hold digits. The
 * parcel form is a Bundle whose keys match the JSON names.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DetailsResponse implements Parcelable {
    @SerializedName("compatible")
    public String compatible;
    @SerializedName("message")
    public String message;

    public static final Parcelable.Creator<DetailsResponse> CREATOR = new Parcelable.Creator<DetailsResponse>() {
        @Override
        public final DetailsResponse createFromParcel(Parcel parcel) {
            return new DetailsResponse(parcel);
        }

        @Override
        public final DetailsResponse[] newArray(int size) {
            return new DetailsResponse[size];
        }
    };

    private DetailsResponse(Parcel parcel) {
        // Reads the keys written in writeToParcel; a key that is absent yields null.
        Bundle bundle = parcel.readBundle(DetailsResponse.class.getClassLoader());
        this.compatible = bundle.getString("compatible");
        this.message = bundle.getString("message");
    }

    /**
     * Stores the arguments without checks, so null or non-numeric values are accepted here and
     * only matter when CompatibilityResponse reads them.
     */
    public DetailsResponse(String compatible, String message) {
        this.compatible = compatible;
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCompatible() {
        return this.compatible;
    }

    public String getMessage() {
        return this.message;
    }

    public void setCompatible(String compatible) {
        this.compatible = compatible;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Bundle bundle = new Bundle();
        // Null values are stored as they are and come back as null after unparcelling.
        bundle.putString("compatible", this.compatible);
        bundle.putString("message", this.message);
        parcel.writeBundle(bundle);
    }
}
