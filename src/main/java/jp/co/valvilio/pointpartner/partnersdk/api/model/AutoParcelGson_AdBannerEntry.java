/*
 * Concrete immutable banner record behind AdBannerEntry: the nested Builder collects four strings
 * and records which setters ran, build() hands them to a constructor that rejects nulls, and the
 * getters return the stored values. Gson fills the same four fields from JSON, mapping
 * start_datetime and end_datetime onto the two time fields. writeToParcel and the Parcel
 * constructor copy the fields in one fixed order, so the two sides must keep the same order.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

public final class AutoParcelGson_AdBannerEntry extends AdBannerEntry {

    /**
     * Class loader handed to Parcel.readValue so that values read back resolve against this
     * class's loader.
     */
    public static final ClassLoader CL = AutoParcelGson_AdBannerEntry.class.getClassLoader();

    public static final Parcelable.Creator<AutoParcelGson_AdBannerEntry> CREATOR = new Parcelable.Creator<AutoParcelGson_AdBannerEntry>() {
        @Override
        public final AutoParcelGson_AdBannerEntry createFromParcel(Parcel in) {
            return new AutoParcelGson_AdBannerEntry(in);
        }

        @Override
        public final AutoParcelGson_AdBannerEntry[] newArray(int size) {
            return new AutoParcelGson_AdBannerEntry[size];
        }
    };

    public final String image;
    @SerializedName("start_datetime")
    public final String startTime;
    @SerializedName("end_datetime")
    public final String endTime;
    public final String link;

    /**
     * Reads the four values in the order writeToParcel writes them (image, start, end, link);
     * reordering either side would swap fields, and a null read back fails the constructor's
     * checks.
     */
    private AutoParcelGson_AdBannerEntry(Parcel in) {
        this(
                (java.lang.String) in.readValue(CL),
                (java.lang.String) in.readValue(CL),
                (java.lang.String) in.readValue(CL),
                (java.lang.String) in.readValue(CL));
    }

    private AutoParcelGson_AdBannerEntry(
            String image,
            String startTime,
            String endTime,
            String link) {
        // Every property is required: a null, even one passed explicitly through the builder,
        // throws here instead of producing a partial entry.
        if (image == null) {
            throw new NullPointerException("Null image");
        }
        this.image = image;
        if (startTime == null) {
            throw new NullPointerException("Null startTime");
        }
        this.startTime = startTime;
        if (endTime == null) {
            throw new NullPointerException("Null endTime");
        }
        this.endTime = endTime;
        if (link == null) {
            throw new NullPointerException("Null link");
        }
        this.link = link;
    }

    @Override
    public final String getImage() {
        return image;
    }

    @Override
    public final String getStartTime() {
        return startTime;
    }

    @Override
    public final String getEndTime() {
        return endTime;
    }

    @Override
    public final String getLink() {
        return link;
    }

    @Override
    public final String toString() {
        return "AdBannerEntry{"
                + "image=" + image + ", "
                + "startTime=" + startTime + ", "
                + "endTime=" + endTime + ", "
                + "link=" + link
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any AdBannerEntry, not only this class, and compares through its getters; this
        // side's fields are known to be non-null, so equals is called on them directly.
        if (o instanceof AdBannerEntry) {
            AdBannerEntry that = (AdBannerEntry) o;
            return (this.image.equals(that.getImage()))
                    && (this.startTime.equals(that.getStartTime()))
                    && (this.endTime.equals(that.getEndTime()))
                    && (this.link.equals(that.getLink()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts at 1 and, for each field in order, multiplies by 1000003 and then XORs in that
        // field's hash, letting int overflow wrap; equal entries therefore hash the same.
        int h = 1;
        h *= 1000003;
        h ^= this.image.hashCode();
        h *= 1000003;
        h ^= this.startTime.hashCode();
        h *= 1000003;
        h ^= this.endTime.hashCode();
        h *= 1000003;
        h ^= this.link.hashCode();
        return h;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeValue(image);
        out.writeValue(startTime);
        out.writeValue(endTime);
        out.writeValue(link);
    }

    public static final class Builder extends AdBannerEntry.Builder {
        /**
         * Bit i records that setter i ran (0 image, 1 startTime, 2 endTime, 3 link); build()
         * counts the bits instead of testing the fields for null.
         */
        public final BitSet set$ = new BitSet();

        public String image;
        public String startTime;
        public String endTime;
        public String link;

        public Builder() {
        }

        /**
         * Copies a source entry through the setters, so all four bits are set and build() succeeds
         * at once unless a value is later changed to null.
         */
        public Builder(AdBannerEntry source) {
            image(source.getImage());
            startTime(source.getStartTime());
            endTime(source.getEndTime());
            link(source.getLink());
        }

        @Override
        public final AdBannerEntry.Builder image(String image) {
            this.image = image;
            set$.set(0);
            return this;
        }

        @Override
        public final AdBannerEntry.Builder startTime(String startTime) {
            this.startTime = startTime;
            set$.set(1);
            return this;
        }

        @Override
        public final AdBannerEntry.Builder endTime(String endTime) {
            this.endTime = endTime;
            set$.set(2);
            return this;
        }

        @Override
        public final AdBannerEntry.Builder link(String link) {
            this.link = link;
            set$.set(3);
            return this;
        }

        @Override
        public final AdBannerEntry build() {
            // Fewer than four bits means a setter was skipped. For example, setting only image and
            // link gives the message 'Missing required properties: startTime endTime'. Calling
            // link(null) still sets bit 3, so that case passes this check and then fails in the
            // constructor with 'Null link'.
            if (set$.cardinality() < 4) {
                String[] propertyNames = {"image", "startTime", "endTime", "link"};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 4; ++i) {
                    if (!set$.get(i)) {
                        missing
                                .append(' ')
                                .append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcelGson_AdBannerEntry(
                    this.image,
                    this.startTime,
                    this.endTime,
                    this.link);
        }
    }

}
