/*
 * Holds the immutable result of a token request (access and refresh tokens, token type, expiry,
 * granted scopes and a first-time flag) and moves it across Android Parcels. The constructor
 * rejects null for each of the four reference fields, so equals and hashCode compare them without
 * null guards. writeToParcel and CREATOR.createFromParcel share one field order, boxing the int
 * and boolean on write and unboxing them on read.
 */
package jp.co.valvilio.api.rae.engine.model;

import android.os.Parcel;

import java.util.BitSet;
import java.util.Set;

/**
 * POJO for token output parameters
 */
public final class AutoParcelGson_TokenResult extends TokenResult {

    public final String accessToken;

    public final String refreshToken;

    public final String tokenType;

    public final int expiresIn;

    public final Set<String> scopes;

    public final boolean firstTime;

    public AutoParcelGson_TokenResult(
            String accessToken,
            String refreshToken,
            String tokenType,
            int expiresIn,
            Set<String> scopes,
            boolean firstTime) {
        // Every reference argument is required, while the primitives expiresIn and firstTime
        // cannot be null at all.
        if (accessToken == null) {
            throw new NullPointerException("Null accessToken");
        }
        this.accessToken = accessToken;

        if (refreshToken == null) {
            throw new NullPointerException("Null refreshToken");
        }
        this.refreshToken = refreshToken;


        if (tokenType == null) {
            throw new NullPointerException("Null tokenType");
        }
        this.tokenType = tokenType;
        // expiresIn is stored as given, with no range check, so zero or negative values are kept.
        this.expiresIn = expiresIn;

        if (scopes == null) {
            throw new NullPointerException("Null scopes");
        }
        this.scopes = scopes;
        this.firstTime = firstTime;
    }

    @Override
    public String toString() {
        return "TokenResult{"
                + "accessToken=" + accessToken + ", "
                + "refreshToken=" + refreshToken + ", "
                + "tokenType=" + tokenType + ", "
                + "expiresIn=" + expiresIn + ", "
                + "scopes=" + scopes + ", "
                + "firstTime=" + firstTime
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TokenResult) {
            AutoParcelGson_TokenResult that = (AutoParcelGson_TokenResult) o;
            return (this.accessToken.equals(that.accessToken))
                    && (this.refreshToken.equals(that.refreshToken))
                    && (this.tokenType.equals(that.tokenType))
                    && (this.expiresIn == that.expiresIn)
                    && (this.scopes.equals(that.scopes))
                    && (this.firstTime == that.firstTime);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same multiply-by-1000003-then-XOR fold as the other token types. expiresIn is
        // XOR-ed in directly, and firstTime contributes 1231 or 1237, the values Boolean.hashCode
        // uses.
        int h = 1;
        h *= 1000003;
        h ^= this.accessToken.hashCode();
        h *= 1000003;
        h ^= this.refreshToken.hashCode();
        h *= 1000003;
        h ^= this.tokenType.hashCode();
        h *= 1000003;
        h ^= this.expiresIn;
        h *= 1000003;
        h ^= this.scopes.hashCode();
        h *= 1000003;
        h ^= this.firstTime ? 1231 : 1237;
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue boxes expiresIn and firstTime to Integer and Boolean, and this order must
        // match createFromParcel.
        dest.writeValue(this.accessToken);
        dest.writeValue(this.refreshToken);
        dest.writeValue(this.tokenType);
        dest.writeValue(this.expiresIn);
        dest.writeValue(this.scopes);
        dest.writeValue(this.firstTime);
    }

    /**
     * Class loader passed to each readValue call in CREATOR.
     */
    @SuppressWarnings("unchecked")
    public static final ClassLoader CL = AutoParcelGson_TokenResult.class.getClassLoader();

    public static final Creator<AutoParcelGson_TokenResult> CREATOR = new Creator<AutoParcelGson_TokenResult>() {
            @Override
            public AutoParcelGson_TokenResult createFromParcel(Parcel in) {
                // The Integer and Boolean casts unbox into the int and boolean constructor
                // parameters, so the read order must place them fourth and sixth.
                return new AutoParcelGson_TokenResult(
                        (String) in.readValue(CL),
                        (String) in.readValue(CL),
                        (String) in.readValue(CL),
                        (Integer) in.readValue(CL),
                        (Set<String>) in.readValue(CL),
                        (Boolean) in.readValue(CL));
            }

            @Override
            public AutoParcelGson_TokenResult[] newArray(int size) {
                return new AutoParcelGson_TokenResult[size];
            }
        };

    /**
     * Mutable holder with one field per property plus a propertiesSet bit set; it declares no
     * build method of its own.
     */
    public static final class Builder extends TokenResult.Builder {
        public String accessToken;
        public String refreshToken;
        public String tokenType;
        public int expiresIn;
        public Set<String> scopes;
        public boolean firstTime;
        public final BitSet propertiesSet = new BitSet();

    }

}
