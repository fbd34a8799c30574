/*
 * Holds the immutable inputs of a token request (grant type, scopes, credentials, refresh token,
 * authorization code and several route identifiers) and moves them across Android Parcels. The
 * constructor rejects a null scopes set or grant type and accepts null for the other seven fields.
 * equals, hashCode and toString all cover the same nine fields. writeToParcel and
 * CREATOR.createFromParcel keep one shared field order so that a parcelled instance is rebuilt
 * field for field. The nested Builder fills only five of the nine fields and leaves the rest null.
 */
package jp.co.valvilio.api.rae.engine.model;

import android.os.Parcel;

import java.util.BitSet;
import java.util.Set;

import sdk.auth.core.api.base.model.grant.GrantType;

/**
 * POJO for token input parameters
 */
public final class AutoParcelGson_TokenParam extends TokenParam {

    public final GrantType grantType;

    public final Set<String> scopes;

    public final String username;

    public final String password;

    public final String refreshToken;

    public final String authorizationCode;

    public final String mallId;

    public final String serviceId;

    public final String loginRoute;

    /**
     * The argument order differs from the field order: scopes comes before grantType here, and
     * createFromParcel relies on this same order.
     */
    public AutoParcelGson_TokenParam(
            Set<String> scopes,
            GrantType grantType,
            String username,
            String password,
            String refreshToken,
            String authorizationCode,
            String mallId,
            String serviceId,
            String loginRoute) {

        // Only scopes and grantType are required; a null in either throws a NullPointerException
        // that names the field.
        if (scopes == null) {
            throw new NullPointerException("Null scopes");
        }
        this.scopes = scopes;

        if (grantType == null) {
            throw new NullPointerException("Null grantType");
        }
        this.grantType = grantType;

        this.username = username;
        this.password = password;
        this.refreshToken = refreshToken;
        this.authorizationCode = authorizationCode;
        this.mallId = mallId;
        this.serviceId = serviceId;
        this.loginRoute = loginRoute;
    }

    @Override
    public String toString() {
        return "TokenParam{"
                + "scopes=" + scopes + ", "
                + "grantType=" + grantType + ", "
                + "username=" + username + ", "
                + "password=" + password + ", "
                + "refreshToken=" + refreshToken + ", "
                + "authorizationCode=" + authorizationCode + ", "
                + "mallId=" + mallId + ", "
                + "serviceId=" + serviceId + ", "
                + "loginRoute=" + loginRoute
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TokenParam) {
            AutoParcelGson_TokenParam that = (AutoParcelGson_TokenParam) o;
            // Two null optional fields count as equal, while scopes and grantType, which are never
            // null, are compared directly.
            return (this.scopes.equals(that.scopes))
                    && (this.grantType.equals(that.grantType))
                    && ((this.username == null) ? (that.username == null) : this.username.equals(that.username))
                    && ((this.password == null) ? (that.password == null) : this.password.equals(that.password))
                    && ((this.refreshToken == null) ? (that.refreshToken == null) : this.refreshToken.equals(that.refreshToken))
                    && ((this.authorizationCode == null) ? (that.authorizationCode == null) : this.authorizationCode.equals(that.authorizationCode))
                    && ((this.mallId == null) ? (that.mallId == null) : this.mallId.equals(that.mallId))
                    && ((this.serviceId == null) ? (that.serviceId == null) : this.serviceId.equals(that.serviceId))
                    && ((this.loginRoute == null) ? (that.loginRoute == null) : this.loginRoute.equals(that.loginRoute));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash, with null
        // counting as 0. For example, an empty scopes set (hash 0) leaves h at 1000003 after the
        // first step.
        int h = 1;
        h *= 1000003;
        h ^= this.scopes.hashCode();
        h *= 1000003;
        h ^= this.grantType.hashCode();
        h *= 1000003;
        h ^= (this.username == null) ? 0 : this.username.hashCode();
        h *= 1000003;
        h ^= (this.password == null) ? 0 : this.password.hashCode();
        h *= 1000003;
        h ^= (this.refreshToken == null) ? 0 : this.refreshToken.hashCode();
        h *= 1000003;
        h ^= (this.authorizationCode == null) ? 0 : this.authorizationCode.hashCode();
        h *= 1000003;
        h ^= (this.mallId == null) ? 0 : this.mallId.hashCode();
        h *= 1000003;
        h ^= (this.serviceId == null) ? 0 : this.serviceId.hashCode();
        h *= 1000003;
        h ^= (this.loginRoute == null) ? 0 : this.loginRoute.hashCode();
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the readValue order in createFromParcel. writeValue tags each
        // value's type, so null optional strings come back as null.
        dest.writeValue(this.scopes);
        dest.writeValue(this.grantType);
        dest.writeValue(this.username);
        dest.writeValue(this.password);
        dest.writeValue(this.refreshToken);
        dest.writeValue(this.authorizationCode);
        dest.writeValue(this.mallId);
        dest.writeValue(this.serviceId);
        dest.writeValue(this.loginRoute);
    }

    /**
     * Class loader handed to every readValue call when unparcelling.
     */
    @SuppressWarnings("unchecked")
    public static final ClassLoader CL = AutoParcelGson_TokenParam.class.getClassLoader();

    public static final Creator<AutoParcelGson_TokenParam> CREATOR = new Creator<AutoParcelGson_TokenParam>() {
            @Override
            public AutoParcelGson_TokenParam createFromParcel(Parcel in) {
                // Values are read back in the written order; a parcel holding null for scopes or
                // grantType fails the constructor's null checks.
                return new AutoParcelGson_TokenParam(
                        (Set<String>) in.readValue(CL),
                        (GrantType) in.readValue(CL),
                        (String) in.readValue(CL),
                        (String) in.readValue(CL),
                        (String) in.readValue(CL),
                        (String) in.readValue(CL),
                        (String) in.readValue(CL),
                        (String) in.readValue(CL),
                        (String) in.readValue(CL));
            }

            @Override
            public AutoParcelGson_TokenParam[] newArray(int size) {
                return new AutoParcelGson_TokenParam[size];
            }
        };

    /**
     * Mutable public fields collect values before build(), but the required-property check looks
     * only at propertiesSet, not at the fields themselves.
     */
    public static final class Builder extends TokenParam.Builder {
        public Set<String> scopes;
        public GrantType grantType;
        public String refreshToken;
        public String authorizationCode;
        public String serviceId;
        /**
         * build() reads bit 0 as scopes and bit 1 as grantType.
         */
        public final BitSet propertiesSet = new BitSet();

        @Override
        public TokenParam build() {
            // Fewer than two set bits means a required property was not recorded. For example,
            // with only bit 0 set the message reads "Missing required properties: grantType".
            if (propertiesSet.cardinality() < 2) {
                String[] propertyNames = new String[]{
                        "scopes", "grantType"
                };
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 2; i++) {
                    if (!propertiesSet.get(i)) {
                        sb.append(' ');
                        sb.append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + sb);
            }
            // username, password, mallId and loginRoute have no builder fields, so they are always
            // null in the result.
            return new AutoParcelGson_TokenParam(
                    scopes,
                    grantType,
                    null,
                    null,
                    refreshToken,
                    authorizationCode,
                    null,
                    serviceId,
                    null);
        }

    }

}
