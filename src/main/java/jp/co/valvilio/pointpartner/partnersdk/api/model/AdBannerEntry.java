/*
 * Declares an immutable banner record of four strings (image, start time, end time, link) that can
 * be written to a Parcel; builder() returns the concrete builder, whose build() checks that each
 * setter was called.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

@AutoParcelGson
public abstract class AdBannerEntry implements Parcelable {

    public static Builder builder() {
        return new AutoParcelGson_AdBannerEntry.Builder();
    }

    public abstract String getImage();

    public abstract String getStartTime();

    public abstract String getEndTime();

    public abstract String getLink();

    public abstract static class Builder {
        public abstract AdBannerEntry build();

        public abstract Builder image(String image);

        public abstract Builder startTime(String startTime);

        public abstract Builder endTime(String endTime);

        public abstract Builder link(String link);
    }
}
