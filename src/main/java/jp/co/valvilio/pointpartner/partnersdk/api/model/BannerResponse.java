package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

import java.util.List;
import java.util.Map;

/**
 * JSON mapping class for the banner response.
 */
@AutoParcelGson
public abstract class BannerResponse implements Parcelable {

    /**
     * Banner entries keyed by string.
     */
    public abstract Map<String, AdBannerEntry> getBanners();

    /**
     * partners
     */
    public abstract Map<String, List<String>> getPartners();

    /**
     * maintenance
     */
    public abstract MaintenanceEntry getMaintenance();

    /**
     * Returns a builder for {@link BannerResponse}.
     *
     * @return a {@link Builder} object.
     */
    public static Builder builder() {
        // Always returns the AutoParcelGson implementation's Builder.
        return new AutoParcelGson_BannerResponse.Builder();
    }

    /**
     * Builder of {@link BannerResponse}.
     */
    public static abstract class Builder {

        /**
         * Setters return the Builder so calls can be chained before build().
         */
        public abstract Builder banners(Map<String, AdBannerEntry> banners);

        public abstract Builder partners(Map<String, List<String>> partners);

        public abstract Builder maintenance(MaintenanceEntry maintenanceEntry);

        public abstract BannerResponse build();
    }
}
