/*
 * Abstract contract for barcode number info: status and detail results, barcode number, issue
 * time, renew-after time and an int points-usable value. builder gives an empty
 * AutoParcelGson_OTBNumberInfo Builder that needs all six setters called before build. edit gives
 * a Builder pre-filled from this instance, so changing one field and building yields a new copy.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

@AutoParcelGson
public abstract class OTBNumberInfo implements Parcelable {

    public static Builder builder() {
        return new AutoParcelGson_OTBNumberInfo.Builder();
    }

    public abstract Result getResultStatus();
    public abstract Result getResultDetail();
    public abstract String getBarcodeNumber();
    public abstract String getIssueAt();
    public abstract String getRenewAfter();
    public abstract int getPointsUsable();

    public Builder edit() {
        return new AutoParcelGson_OTBNumberInfo.Builder(this);
    }

    public static abstract class Builder {
        public abstract Builder resultStatus(Result resultStatus);
        public abstract Builder resultDetail(Result resultDetail);
        public abstract Builder barcodeNumber(String barcodeNumber);
        public abstract Builder issueAt(String issueAt);
        public abstract Builder renewAfter(String renewAfter);
        public abstract Builder pointsUsable(int pointsUsable);
        public abstract OTBNumberInfo build();
    }
}
