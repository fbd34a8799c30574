/*
 * Abstract Parcelable result type, annotated for the AutoParcelGson library, with an empty builder
 * base.
 */
package jp.co.valvilio.api.rae.idinformation.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

@AutoParcelGson
public abstract class GetEncryptedEasyIdResult implements Parcelable {

    public static abstract class BuilderBase {
    }

}
