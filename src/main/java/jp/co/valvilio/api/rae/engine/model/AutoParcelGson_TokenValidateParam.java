/*
 * Holds an access token and an optional scope set for a token validation request and moves them
 * across Android Parcels. Instances come only from a Parcel: the public constructor reads the two
 * values in writeToParcel's order and passes them to the private one. The private constructor
 * requires the access token but allows null scopes.
 */
package jp.co.valvilio.api.rae.engine.model;

import android.os.Parcel;

import java.util.BitSet;
import java.util.Set;

/**
 * POJO for token validate input parameters
 */
public final class AutoParcelGson_TokenValidateParam extends TokenValidateParam {

    public final String accessToken;

    public final Set<String> scopes;

    /**
     * Reads accessToken first and then scopes, the same order in which writeToParcel writes them.
     */
    public AutoParcelGson_TokenValidateParam(Parcel in, byte flag) {
        this(
                (String) in.readValue(CL),
                (Set<String>) in.readValue(CL));
    }

    private AutoParcelGson_TokenValidateParam(
            String accessToken,
            Set<String> scopes) {
        if (accessToken == null) {
            throw new NullPointerException("Null accessToken");
        }
        this.accessToken = accessToken;
        // scopes may be null here, unlike in the token request and result types.
        this.scopes = scopes;
    }

    @Override
    public String toString() {
        return "TokenValidateParam{"
                + "accessToken=" + accessToken + ", "
                + "scopes=" + scopes
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TokenValidateParam) {
            AutoParcelGson_TokenValidateParam that = (AutoParcelGson_TokenValidateParam) o;
            // accessToken is never null, so it is compared directly, while scopes is null-checked
            // first.
            return (this.accessToken.equals(that.accessToken))
                    && ((this.scopes == null) ? (that.scopes == null) : this.scopes.equals(that.scopes));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.accessToken.hashCode();
        h *= 1000003;
        // A null scopes hashes as 0, so an empty set and null give the same hash even though
        // equals tells them apart.
        h ^= (this.scopes == null) ? 0 : this.scopes.hashCode();
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor.
        dest.writeValue(this.accessToken);
        dest.writeValue(this.scopes);
    }

    @SuppressWarnings("unchecked")
    public static final ClassLoader CL = AutoParcelGson_TokenValidateParam.class.getClassLoader();

    public static final Creator<AutoParcelGson_TokenValidateParam> CREATOR = new Creator<AutoParcelGson_TokenValidateParam>() {
            @Override
            public AutoParcelGson_TokenValidateParam createFromParcel(Parcel in) {
                return new AutoParcelGson_TokenValidateParam(in, (byte) 0);
            }

            @Override
            public AutoParcelGson_TokenValidateParam[] newArray(int size) {
                return new AutoParcelGson_TokenValidateParam[size];
            }
        };

    public static final class Builder extends TokenValidateParam.Builder {

        public Builder() {
            new BitSet();
        }

    }

}
