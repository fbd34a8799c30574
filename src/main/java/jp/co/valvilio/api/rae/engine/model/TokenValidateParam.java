package jp.co.valvilio.api.rae.engine.model;

import android.os.Parcelable;

/**
 * POJO for token validate input parameters
 */
@auto.parcelgson.AutoParcelGson
public abstract class TokenValidateParam implements Parcelable {

    public abstract static class Builder {
    }
}
