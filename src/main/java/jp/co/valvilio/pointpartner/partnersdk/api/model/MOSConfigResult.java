/*
 * Holds two integer SDK barcode delay settings read from configuration, built through
 * AutoParcelGson_MOSConfigResult.Builder and Parcelable for passing between components.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

@AutoParcelGson
public abstract class MOSConfigResult implements Parcelable {

    public abstract int getBarcodeDelayTimeSDK();

    public abstract int getBarcodeDelayPointsSDK();

    public abstract static class Builder {
        public abstract Builder barcodeDelayTimeSDK(int delayTimeSDK);
        public abstract Builder barcodeDelayPointsSDK(int delayPointsSDK);
        public abstract MOSConfigResult build();

    }
    public static Builder builder() {
        return new AutoParcelGson_MOSConfigResult.Builder();
    }
}
