/*
 * Implements MaintenanceEntry as an immutable value holding four required strings that Gson fills
 * from JSON, Android passes through a Parcel, and the nested Builder assembles. Every path to an
 * instance goes through the private four-argument constructor, which rejects null for each field.
 * As a result, both Parcel reading and Builder.build throw NullPointerException when any value is
 * null. writeToParcel writes text, startTime, endTime and link in that order, and the Parcel
 * constructor reads them back in the same order, so the two must change together.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

public final class AutoParcelGson_MaintenanceEntry extends MaintenanceEntry {
    public final String text;

    /**
     * Gson maps the JSON keys start_datetime and end_datetime onto these fields; text and link are
     * matched by their own field names.
     */
    @SerializedName("start_datetime")
    public final String startTime;

    @SerializedName("end_datetime")
    public final String endTime;

    public final String link;

    /**
     * Null checks run in field order, so when several arguments are null the exception names the
     * first one, text before startTime and so on.
     */
    private AutoParcelGson_MaintenanceEntry(String text, String startTime, String endTime, String link) {
        if (text == null) {
            throw new NullPointerException("Null text");
        }
        this.text = text;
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
    public String getText() {
        return text;
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override 
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any MaintenanceEntry is compared through its getters, not only this class, so equality
        // holds across implementations with the same four strings.
        if (o instanceof MaintenanceEntry) {
            MaintenanceEntry that = (MaintenanceEntry) o;
            return this.text.equals(that.getText())
                    && this.startTime.equals(that.getStartTime())
                    && this.endTime.equals(that.getEndTime())
                    && this.link.equals(that.getLink());
        }
        return false;
    }

    @Override 
    public int hashCode() {
        // Mixes the four field hashes by multiplying by 1000003 and XOR-ing each in; it uses the
        // same fields as equals, so equal entries hash alike.
        int h = 1;
        h *= 1000003;
        h ^= text.hashCode();
        h *= 1000003;
        h ^= startTime.hashCode();
        h *= 1000003;
        h ^= endTime.hashCode();
        h *= 1000003;
        h ^= link.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "MaintenanceEntry{"
             + "text=" + text + ", "
             + "startTime=" + startTime + ", "
             + "endTime=" + endTime + ", "
             + "link=" + link
            + "}";
    }

    /**
     * Android calls createFromParcel to rebuild an entry and newArray to size arrays for
     * Parcelable lists.
     */
    public static final Parcelable.Creator<AutoParcelGson_MaintenanceEntry> CREATOR
            = new Parcelable.Creator<AutoParcelGson_MaintenanceEntry>() {
        @Override
        public AutoParcelGson_MaintenanceEntry createFromParcel(Parcel in) {
            return new AutoParcelGson_MaintenanceEntry(in);
        }

        @Override
        public AutoParcelGson_MaintenanceEntry[] newArray(int size) {
            return new AutoParcelGson_MaintenanceEntry[size];
        }
    };

    /**
     * Class loader passed to readValue when the Parcel is read back.
     */
    public static final ClassLoader CL = AutoParcelGson_MaintenanceEntry.class.getClassLoader();

    /**
     * Reads four values in the exact order writeToParcel wrote them; a null read here reaches the
     * constructor and throws NullPointerException.
     */
    private AutoParcelGson_MaintenanceEntry(Parcel in) {
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type so readValue can restore it as a String.
        dest.writeValue(this.text);
        dest.writeValue(this.startTime);
        dest.writeValue(this.endTime);
        dest.writeValue(this.link);
    }

    public static final class Builder extends MaintenanceEntry.Builder {
        /**
         * Bits 0 to 3 record which of text, startTime, endTime and link have been set, in that
         * order.
         */
        public final BitSet set$ = new BitSet();
        public String text;
        public String startTime;
        public String endTime;
        public String link;
        public Builder() {
        }
        /**
         * Copies all four properties from an existing entry, so every bit is set and build
         * succeeds unless a source getter returned null.
         */
        public Builder(MaintenanceEntry source) {
            text(source.getText());
            startTime(source.getStartTime());
            endTime(source.getEndTime());
            link(source.getLink());
        }
        @Override
        public MaintenanceEntry.Builder text(String text) {
            this.text = text;
            // The bit is set even when text is null, so build passes the missing-property check
            // and the constructor then throws NullPointerException instead.
            set$.set(0);
            return this;
        }
        @Override
        public MaintenanceEntry.Builder startTime(String startTime) {
            this.startTime = startTime;
            set$.set(1);
            return this;
        }
        @Override
        public MaintenanceEntry.Builder endTime(String endTime) {
            this.endTime = endTime;
            set$.set(2);
            return this;
        }
        @Override
        public MaintenanceEntry.Builder link(String link) {
            this.link = link;
            set$.set(3);
            return this;
        }
        @Override
        public MaintenanceEntry build() {
            // Any unset bit fails the build: with only text and link set, bits 1 and 2 are clear
            // and the message reads "Missing required properties: startTime endTime".
            if (set$.cardinality() < 4) {
                String[] propertyNames = {
                    "text",
                    "startTime",
                    "endTime",
                    "link"
                };
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcelGson_MaintenanceEntry(
                    this.text,
                    this.startTime,
                    this.endTime,
                    this.link);
        }
    }

}
