/*
 * Abstract Parcelable token request type whose Builder's build() returns an instance, as
 * AutoParcelGson_TokenParam.Builder does.
 */
package jp.co.valvilio.api.rae.engine.model;

import android.os.Parcelable;

/**
 * POJO for token input parameters
 */
@auto.parcelgson.AutoParcelGson
public abstract class TokenParam implements Parcelable {

    public abstract static class Builder {
        public abstract TokenParam build();
    }
}
