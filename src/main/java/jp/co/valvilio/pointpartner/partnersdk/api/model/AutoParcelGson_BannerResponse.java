/*
 * Concrete immutable response holding a map of banner entries keyed by string, a maintenance
 * entry, and a map of string lists keyed by string. Unlike the banner entry, every property may be
 * null: the constructor stores values as given, equals treats two nulls as equal, hashCode counts
 * a null as 0, and the builder's setters record nothing in its bit set, so build() accepts any
 * combination. writeToParcel and the Parcel constructor move the three values in the same fixed
 * order.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.List;
import java.util.Map;

public final class AutoParcelGson_BannerResponse extends BannerResponse {

    /**
     * Class loader passed to Parcel.readValue so that the map contents and the maintenance entry
     * resolve when they are read back.
     */
    public static final ClassLoader CL = AutoParcelGson_BannerResponse.class.getClassLoader();

    public static final Parcelable.Creator<AutoParcelGson_BannerResponse> CREATOR = new Parcelable.Creator<AutoParcelGson_BannerResponse>() {
        @Override
        public final AutoParcelGson_BannerResponse createFromParcel(Parcel in) {
            return new AutoParcelGson_BannerResponse(in);
        }

        @Override
        public final AutoParcelGson_BannerResponse[] newArray(int size) {
            return new AutoParcelGson_BannerResponse[size];
        }
    };

    public final Map<String, AdBannerEntry> banners;
    public final MaintenanceEntry maintenance;
    public final Map<String, List<String>> partners;

    /**
     * Reads banners, maintenance and partners in the order writeToParcel writes them; the maps
     * come back as raw Map values and are cast to the field types.
     */
    private AutoParcelGson_BannerResponse(Parcel in) {
        this(
                (java.util.Map) in.readValue(CL),
                (jp.co.valvilio.pointpartner.partnersdk.api.model.MaintenanceEntry) in.readValue(CL),
                (java.util.Map) in.readValue(CL));
    }

    private AutoParcelGson_BannerResponse(
            Map<java.lang.String, AdBannerEntry> banners,
            MaintenanceEntry maintenance,
            Map<java.lang.String, java.util.List<java.lang.String>> partners) {
        // Stores the references exactly as passed, with no null check and no copy, so a map passed
        // in here is the same object the getters later return.
        this.banners = banners;
        this.maintenance = maintenance;
        this.partners = partners;
    }

    @Override
    public final Map<String, AdBannerEntry> getBanners() {
        return banners;
    }

    @Override
    public final MaintenanceEntry getMaintenance() {
        return maintenance;
    }

    @Override
    public final Map<String, List<String>> getPartners() {
        return partners;
    }

    @Override
    public final String toString() {
        return "BannerResponse{"
                + "banners=" + banners + ", "
                + "maintenance=" + maintenance + ", "
                + "partners=" + partners
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any BannerResponse implementation; a pair of fields counts as equal when both
        // are null, or when equals on this side returns true.
        if (o instanceof BannerResponse) {
            BannerResponse that = (BannerResponse) o;
            return ((this.banners == null) ? (that.getBanners() == null) : this.banners.equals(that.getBanners()))
                    && ((this.maintenance == null) ? (that.getMaintenance() == null) : this.maintenance.equals(that.getMaintenance()))
                    && ((this.partners == null) ? (that.getPartners() == null) : this.partners.equals(that.getPartners()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Multiplies by 1000003 and XORs in each of the three fields in order, with a null field
        // adding 0, so an all-null response hashes to 1000003 cubed wrapped to int.
        int h = 1;
        h *= 1000003;
        h ^= (banners == null) ? 0 : this.banners.hashCode();
        h *= 1000003;
        h ^= (maintenance == null) ? 0 : this.maintenance.hashCode();
        h *= 1000003;
        h ^= (partners == null) ? 0 : this.partners.hashCode();
        return h;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeValue(banners);
        out.writeValue(maintenance);
        out.writeValue(partners);
    }

    public static final class Builder extends BannerResponse.Builder {
        /**
         * None of this builder's setters touch it, so it stays empty.
         */
        public final BitSet set$ = new BitSet();

        public Map<String, AdBannerEntry> banners;
        public MaintenanceEntry maintenance;
        public Map<String, List<String>> partners;

        public Builder() {
        }

        /**
         * Copies the three values from a source response, nulls included.
         */
        public Builder(BannerResponse source) {
            banners(source.getBanners());
            maintenance(source.getMaintenance());
            partners(source.getPartners());
        }

        @Override
        public final BannerResponse.Builder banners(Map<String, AdBannerEntry> banners) {
            this.banners = banners;
            return this;
        }

        @Override
        public final BannerResponse.Builder maintenance(MaintenanceEntry maintenance) {
            this.maintenance = maintenance;
            return this;
        }

        @Override
        public final BannerResponse.Builder partners(Map<String, List<String>> partners) {
            this.partners = partners;
            return this;
        }

        @Override
        public final BannerResponse build() {
            if (set$.cardinality() < 0) {
                StringBuilder missing = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Builds directly from whatever the setters stored, and unset properties stay null; a
            // builder with only banners set yields a response whose maintenance and partners are
            // null.
            return new AutoParcelGson_BannerResponse(
                    this.banners,
                    this.maintenance,
                    this.partners);
        }
    }

}
