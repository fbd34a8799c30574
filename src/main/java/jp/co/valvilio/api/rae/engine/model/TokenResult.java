package jp.co.valvilio.api.rae.engine.model;

import android.os.Parcelable;

/**
 * POJO for token output parameters
 */
@d.a.a
public abstract class TokenResult implements Parcelable {

    public abstract static class Builder {
    }
}
