package jp.co.valvilio.api.rae.engine.model;

import android.os.Parcelable;

/**
 * POJO for token output parameters
 */
@auto.parcelgson.AutoParcelGson
public abstract class TokenResult implements Parcelable {

    public abstract static class Builder {
    }
}
