/*
 * Abstract contract for the mail magazine response, with status and detail results. builder and
 * edit return the AutoParcelGson_MailMagazineResponse Builder, and edit first copies both current
 * values. getImplementationType returns that concrete class, so callers such as Gson have a type
 * they can instantiate instead of this abstract one.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

import java.lang.reflect.Type;

@AutoParcelGson
public abstract class MailMagazineResponse implements Parcelable {

    public static Type getImplementationType() {
        return AutoParcelGson_MailMagazineResponse.class;
    }

    public static Builder builder() {
        return new AutoParcelGson_MailMagazineResponse.Builder();
    }

    public abstract Result getResultStatus();
    public abstract Result getResultDetail();

    public Builder edit() {
        return new AutoParcelGson_MailMagazineResponse.Builder(this);
    }

    public static abstract class Builder {
        public abstract Builder resultStatus(Result resultStatus);
        public abstract Builder resultDetail(Result resultDetail);
        public abstract MailMagazineResponse build();
    }
}
