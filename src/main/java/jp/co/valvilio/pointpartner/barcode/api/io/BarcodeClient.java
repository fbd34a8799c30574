/*
 * Immutable holder of the settings every barcode request needs, and a factory for the three
 * request types. A client is made only through Builder, whose build() refuses a missing domain,
 * app id or app key. Each factory method constructs a new request that copies values from this
 * client at that moment. The factory methods only construct requests; nothing here sends them.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import android.content.Context;

import com.android.volley.Response;

import lib.shared.sdk.api.request.BaseRequest;

import jp.co.valvilio.pointpartner.barcode.api.model.CompatibilityResponse;
import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse;
import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;

public class BarcodeClient {

    /**
     * Relative endpoint paths, each passed to setUrlPath by the matching request class.
     */
    public final static String PATH_GET_BARCODE = "engine/api/PointPartner/OneTimeBarcode/20170515";
    public final static String PATH_GET_COMPATIBILITY = "engine/api/PointPartner/CompatibilityCheck/20150525";
    public final static String PATH_GET_MAIL_MAGAZINE = "engine/api/PointPartner/MailMagazinePermission/20140701";

    /**
     * Used only by the compatibility request, where it is sent as isTest.
     */
    public final boolean mStaging;
    public final String mDomain;
    /**
     * Sent as the Authorization header on every request, and also copied into the compatibility
     * JSON body.
     */
    public final String mAccessToken;
    public final String mAppId;
    /**
     * Integer app version; stays 0 if the builder's appVersion is never called.
     */
    public final int mAppVersion;
    public final String mAppKey;
    public final String mClientType;
    public final String mAppInstallationId;

    /**
     * Private, so the only way in is Builder.build, which checks the required fields first.
     */
    private BarcodeClient(Builder builder) {
        mStaging = builder.mStaging;
        mDomain = builder.mDomain;
        mAccessToken = builder.mAccessToken;
        mAppId = builder.mAppId;
        mAppVersion = builder.mAppVersion;
        mAppKey = builder.mAppKey;
        mClientType = builder.mClientType;
        mAppInstallationId = builder.mAppInstallationId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean getStaging() {
        return mStaging;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getAppId() {
        return mAppId;
    }

    public int getAppVersion() {
        return mAppVersion;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getClientType() {
        return mClientType;
    }

    public String getAppInstallationId() {
        return mAppInstallationId;
    }

    /**
     * Each call makes a fresh request. Its client clock parameter is taken at this call, not when
     * the request is sent.
     */
    public BaseRequest getBarcodeNumber(Response.Listener<OTBNumberInfo> listener,
                                        Response.ErrorListener errorListener) {
        return new BarcodeRequest(this, listener, errorListener);
    }

    /**
     * Needs a Context because the compatibility body includes carrier and display data, read from
     * system services when the request's builder is created.
     */
    public BaseRequest getCompatibility(Context context,
                                        Response.Listener<CompatibilityResponse> listener,
                                        Response.ErrorListener errorListener) {
        return new CompatibilityRequest.Builder(context)
                .build(this , listener, errorListener);
    }

    public BaseRequest getMailMagazine(Response.Listener<MailMagazineResponse> listener,
                                       Response.ErrorListener errorListener) {
        return new MailMagazineRequest(this, listener, errorListener);
    }

    /**
     * Fields start as null, false or 0, so build() can detect required values that were never set.
     * Each setter returns the builder for chaining.
     */
    public static class Builder {
        public boolean mStaging = false;
        public String mDomain = null;
        public String mAccessToken = null;
        public String mAppId = null;
        public int mAppVersion;
        public String mAppKey = null;
        public String mClientType = null;
        public String mAppInstallationId = null;

        private Builder() {
        }

        public Builder staging(boolean staging) {
            mStaging = staging;
            return this;
        }

        public Builder domain(String domain) {
            mDomain = domain;
            return this;
        }

        public Builder accessToken(String accessToken) {
            mAccessToken = accessToken;
            return this;
        }

        public Builder appId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder appVersion(int appVersion) {
            mAppVersion = appVersion;
            return this;
        }

        public Builder appKey(String appKey) {
            mAppKey = appKey;
            return this;
        }

        public Builder clientType(String clientType) {
            mClientType = clientType;
            return this;
        }

        public Builder appInstallationId(String appInstallationId) {
            mAppInstallationId = appInstallationId;
            return this;
        }

        /**
         * Only domain, app id and app key are checked. Access token, client type and installation
         * id may stay null.
         */
        public BarcodeClient build() {
            if(mDomain == null) {
                throw new IllegalArgumentException("Domain not set");
            }
            if(mAppId == null) {
                throw new IllegalArgumentException("App ID not set");
            }
            if(mAppKey == null) {
                throw new IllegalArgumentException("App Key not set");
            }
            return new BarcodeClient(this);
        }
    }
}
