/*
 * Wraps a single string read from the JSON key "value", which may be null. toString returns that
 * raw string, so response toString methods that concatenate a Result print the bare value, or
 * "null". Parcelling stores the value in a Bundle under the VALUE key, and the private constructor
 * reads it back, so the two must use the same key.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a deserialized result.
 */
public class Result implements Parcelable {

    /**
     * Used both as the SerializedName key and as the Bundle key, which keeps the JSON name and the
     * parcel key the same.
     */
    public static final String VALUE = "value";
    @SerializedName(VALUE)
    public String mValue;

    public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
        @Override
        public final Result createFromParcel(final android.os.Parcel source) {
            return new Result(source);
        }

        @Override
        public final Result[] newArray(final int size) {
            return new Result[size];
        }
    };

    private Result(Parcel parcel) {
        Bundle bundle = parcel.readBundle(Result.class.getClassLoader());
        mValue = bundle.getString(VALUE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString(VALUE, mValue);

        dest.writeBundle(bundle);
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // Returns null when no value was set; string concatenation then prints "null".
        return mValue;
    }
}
