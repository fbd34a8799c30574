package jp.co.valvilio.api.rae.engine.model;

import android.os.Parcelable;

/**
 * POJO for token validate input parameters
 */
@d.a.a
public abstract class TokenValidateParam implements Parcelable {

    public abstract static class Builder {
    }
}
