/*
 * POST request that describes the device and app to the compatibility endpoint and parses the
 * reply into CompatibilityResponse. Unlike the other requests, its body is a prebuilt JSON string.
 * Builder reads the telephony manager and screen metrics when it is constructed. build() then
 * gathers Build fields, those metrics and the client's settings into nested objects, serialises
 * them with Gson, and hands the string to the private constructor. getBody and getBodyContentType
 * send that string as the request body.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonSyntaxException;

import lib.shared.sdk.util.time.clock.ClientClock;

import jp.co.valvilio.pointpartner.barcode.api.model.CompatibilityResponse;

import org.json.JSONException;

public class CompatibilityRequest extends BarcodeBaseRequest<CompatibilityResponse> {

    /**
     * Content type declared for the JSON body.
     */
    public static final String BODY_CONTENT_TYPE = "application/json;charset=utf-8";
    /**
     * Fixed deviceType value written into the JSON body.
     */
    public static final String DEVICE_TYPE = "android";
    /**
     * Serialised AppDetails JSON, fixed at construction. getBody returns its bytes on every call,
     * so the body never changes after build().
     */
    public String mPostParams;

    /**
     * No checkJsonError step here. An error payload is mapped onto CompatibilityResponse like any
     * other reply, and only JSON that is malformed or does not fit the type throws
     * JsonSyntaxException.
     */
    @Override
    public CompatibilityResponse parseResponse(String response)
            throws JsonSyntaxException, JSONException, VolleyError {
        Gson gson = new Gson();

        return gson.fromJson(response, CompatibilityResponse.class);
    }

    /**
     * Private, so the body always comes from Builder.build.
     */
    private CompatibilityRequest(BarcodeClient client, String postParams,
                                 Response.Listener<CompatibilityResponse> listener,
                                 Response.ErrorListener errorListener) {
        super(client, listener, errorListener);
        setMethod(Method.POST);
        mPostParams = postParams;
        setUrlPath(BarcodeClient.PATH_GET_COMPATIBILITY);
    }

    @Override
    public byte[] getBody() {
        // Encodes with the platform default charset. On Android that default is UTF-8, which
        // matches BODY_CONTENT_TYPE.
        return mPostParams.getBytes();
    }

    @Override
    public String getBodyContentType() {
        return BODY_CONTENT_TYPE;
    }

    /**
     * Snapshots device services and display metrics at construction, then combines them with a
     * client's settings into the request body.
     */
    public static class Builder {
        public Context mContext;
        /**
         * This field is static, so each new Builder replaces it for all builders.
         * getDeviceCompatibilityPostParameters reads whichever value was set last.
         */
        public static TelephonyManager telephonyManager = null;
        /**
         * Display metrics captured once in the constructor.
         */
        public DisplayMetrics metrics = null;

        public Builder(Context context) {
            mContext = context;
            // Metrics are a snapshot taken here; every later build() from this builder reuses
            // them.
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics = new DisplayMetrics());
        }

        public CompatibilityRequest build(BarcodeClient client,
                                          Response.Listener<CompatibilityResponse> listener,
                                          Response.ErrorListener errorListener) {

            // The body is made before the request exists, so clock and device values reflect the
            // moment build() runs.
            String postParams = getDeviceCompatibilityPostParameters(client);
            return new CompatibilityRequest(client, postParams, listener, errorListener);
        }

        /**
         * Returns JSON shaped like
         * {"appId":"x","appVer":3,"isTest":false,"deviceType":"android",...,"deviceModelInfo":{...},"deviceOSInfo":{...},"deviceCarrierInfo":{...},"deviceDisplayInfo":{...}}.
         * Default Gson leaves out null fields, for example an unset access token or installation
         * id. Primitive fields are always written, even when appVer is 0 and isTest is false.
         */
        public String getDeviceCompatibilityPostParameters(BarcodeClient client) {

            // Its release and sdk fields are never set here, so Gson drops them as null. OS data
            // goes into DeviceOSInfo instead.
            DeviceModelInfo deviceModelInfo = new DeviceModelInfo();
            deviceModelInfo.setBrand(Build.BRAND);
            deviceModelInfo.setManufacturer(Build.MANUFACTURER);
            deviceModelInfo.setDevice(Build.DEVICE);
            deviceModelInfo.setDisplay(Build.DISPLAY);
            deviceModelInfo.setModel(Build.MODEL);
            deviceModelInfo.setProduct(Build.PRODUCT);

            DeviceOSInfo deviceOSInfo = new DeviceOSInfo();
            deviceOSInfo.setRelease(Build.VERSION.RELEASE);
            // The API level is sent as an int, unlike DeviceModelInfo's String sdk.
            deviceOSInfo.setSdk(Build.VERSION.SDK_INT);

            DeviceCarrierInfo deviceCarrierInfo = new DeviceCarrierInfo();
            // Carrier name and SIM operator code come from the static telephonyManager set by the
            // most recently created Builder.
            deviceCarrierInfo.setName(telephonyManager.getNetworkOperatorName());
            deviceCarrierInfo.setMccmnc(telephonyManager.getSimOperator());

            DeviceDisplayInfo deviceDisplayInfo = new DeviceDisplayInfo();
            // Pixel sizes and densities come from the metrics captured in the constructor.
            deviceDisplayInfo.setWidthpx(metrics.widthPixels);
            deviceDisplayInfo.setHeightpx(metrics.heightPixels);
            deviceDisplayInfo.setDensityDpi(metrics.densityDpi);
            deviceDisplayInfo.setXdpi(metrics.xdpi);
            deviceDisplayInfo.setYdpi(metrics.ydpi);

            AppDetails appDetails = new AppDetails();
            appDetails.setAccess_token(client.getAccessToken());
            appDetails.setAppId(client.getAppId());
            appDetails.setAppVer(client.getAppVersion());
            appDetails.setAppKey(client.getAppKey());
            appDetails.setIsTest(client.getStaging());
            appDetails.setDeviceType(DEVICE_TYPE);
            appDetails.setClientClock(ClientClock.now());
            appDetails.setClientAppInstallationId(client.getAppInstallationId());
            appDetails.setBarcodeSdkVersion("2.3.0");
            appDetails.setDeviceModelInfo(deviceModelInfo);
            appDetails.setDeviceOSInfo(deviceOSInfo);
            appDetails.setDeviceCarrierInfo(deviceCarrierInfo);
            appDetails.setDeviceDisplayInfo(deviceDisplayInfo);

            // Plain Gson with default settings. JSON keys come from @SerializedName, and null
            // fields are omitted.
            Gson gson = new Gson();
            String json = gson.toJson(appDetails);
            return json;
        }

        /**
         * Non-static inner class, so it can only be created through a Builder instance, as
         * getDeviceCompatibilityPostParameters does. Gson reads its public fields directly; the
         * private accessors are not needed for serialisation.
         */
        public class DeviceModelInfo {
            @SerializedName("brand")
            public String brand;
            @SerializedName("manufacturer")
            public String manufacturer;
            @SerializedName("device")
            public String device;
            @SerializedName("display")
            public String display;
            @SerializedName("model")
            public String model;
            @SerializedName("product")
            public String product;
            @SerializedName("release")
            public String release;
            @SerializedName("sdk")
            public String sdk;

            private DeviceModelInfo() {
            }

            private String getBrand() {
                return brand;
            }

            private String getManufacturer() {
                return manufacturer;
            }

            private String getDevice() {
                return device;
            }

            private String getDisplay() {
                return display;
            }

            private String getModel() {
                return model;
            }

            private String getProduct() {
                return product;
            }

            private String getRelease() {
                return release;
            }

            private String getSdk() {
                return sdk;
            }

            private void setBrand(String brand) {
                this.brand = brand;
            }

            private void setManufacturer(String manufacturer) {
                this.manufacturer = manufacturer;
            }

            private void setDevice(String device) {
                this.device = device;
            }

            private void setDisplay(String display) {
                this.display = display;
            }

            private void setModel(String model) {
                this.model = model;
            }

            private void setProduct(String product) {
                this.product = product;
            }

            private void setRelease(String release) {
                this.release = release;
            }

            private void setSdk(String sdk) {
                this.sdk = sdk;
            }
        }

        /**
         * OS release string and integer API level, nested under deviceOSInfo.
         */
        public class DeviceOSInfo {
            @SerializedName("release")
            public String release;
            @SerializedName("sdk")
            public int sdk;

            private DeviceOSInfo() {
            }

            private String getRelease() {
                return release;
            }

            private int getSdk() {
                return sdk;
            }

            private void setRelease(String release) {
                this.release = release;
            }

            private void setSdk(int sdk) {
                this.sdk = sdk;
            }
        }

        /**
         * Screen size in pixels plus density values from DisplayMetrics. xdpi and ydpi are floats,
         * so they serialise with a decimal part, for example 401.0.
         */
        public class DeviceDisplayInfo {
            @SerializedName("widthpx")
            public int widthpx;
            @SerializedName("heightpx")
            public int heightpx;
            @SerializedName("densityDpi")
            public int densityDpi;
            @SerializedName("xdpi")
            public float xdpi;
            @SerializedName("ydpi")
            public float ydpi;

            private DeviceDisplayInfo() {
            }

            private int getWidthpx() {
                return widthpx;
            }

            private int getHeightpx() {
                return heightpx;
            }

            private int getDensityDpi() {
                return densityDpi;
            }

            private float getXdpi() {
                return xdpi;
            }

            private float getYdpi() {
                return ydpi;
            }

            private void setWidthpx(int widthpx) {
                this.widthpx = widthpx;
            }

            private void setHeightpx(int heightpx) {
                this.heightpx = heightpx;
            }

            private void setDensityDpi(int densityDpi) {
                this.densityDpi = densityDpi;
            }

            private void setXdpi(float xdpi) {
                this.xdpi = xdpi;
            }

            private void setYdpi(float ydpi) {
                this.ydpi = ydpi;
            }
        }

        /**
         * Carrier name and SIM operator code, nested under deviceCarrierInfo.
         */
        public class DeviceCarrierInfo {
            @SerializedName("mccmnc")
            public String mccmnc;
            @SerializedName("name")
            public String name;

            private DeviceCarrierInfo() {
            }

            private String getMccmnc() {
                return mccmnc;
            }

            private String getName() {
                return name;
            }

            private void setMccmnc(String mccmnc) {
                this.mccmnc = mccmnc;
            }

            private void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Root object of the JSON body. Each nested info object appears as a child object under
         * its serialized name.
         */
        public class AppDetails {
            @SerializedName("access_token")
            public String access_token;
            @SerializedName("appId")
            public String appId;
            @SerializedName("appVer")
            public int appVer;
            @SerializedName("appKey")
            public String appKey;
            /**
             * Copied from the client's staging flag.
             */
            @SerializedName("isTest")
            public boolean isTest;
            @SerializedName("deviceType")
            public String deviceType;
            /**
             * Text returned by ClientClock.now() when the body was built.
             */
            @SerializedName("clientClock")
            public String clientClock;
            @SerializedName("barcodeSdkVersion")
            public String barcodeSdkVersion;

            @SerializedName("clientAppInstallationId")
            public String clientAppInstallationId;

            @SerializedName("deviceModelInfo")
            public DeviceModelInfo deviceModelInfo;
            @SerializedName("deviceOSInfo")
            public DeviceOSInfo deviceOSInfo;
            @SerializedName("deviceDisplayInfo")
            public DeviceDisplayInfo deviceDisplayInfo;
            @SerializedName("deviceCarrierInfo")
            public DeviceCarrierInfo deviceCarrierInfo;

            private AppDetails() {
            }

            private String getAccess_token() {
                return access_token;
            }

            private String getAppId() {
                return appId;
            }

            private int getAppVer() {
                return appVer;
            }

            private String getAppKey() {
                return appKey;
            }

            private boolean getIsTest() {
                return isTest;
            }

            private String getDeviceType() {
                return deviceType;
            }

            private String getClientClock() {
                return clientClock;
            }

            private String getClientAppInstallationId() {
                return clientAppInstallationId;
            }

            private String getBarcodeSdkVersion() {
                return barcodeSdkVersion;
            }

            private DeviceModelInfo getDeviceModelInfo() {
                return deviceModelInfo;
            }

            private DeviceOSInfo getDeviceOSInfo() {
                return deviceOSInfo;
            }

            private DeviceDisplayInfo getDeviceDisplayInfo() {
                return deviceDisplayInfo;
            }

            private DeviceCarrierInfo getDeviceCarrierInfo() {
                return deviceCarrierInfo;
            }

            private void setAccess_token(String access_token) {
                this.access_token = access_token;
            }

            private void setAppId(String appId) {
                this.appId = appId;
            }

            private void setAppVer(int appVer) {
                this.appVer = appVer;
            }

            private void setAppKey(String appKey) {
                this.appKey = appKey;
            }

            private void setIsTest(boolean isTest) {
                this.isTest = isTest;
            }

            private void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            private void setClientClock(String clientClock) {
                this.clientClock = clientClock;
            }

            private void setClientAppInstallationId(String clientAppInstallationId) {
                this.clientAppInstallationId = clientAppInstallationId;
            }

            private void setBarcodeSdkVersion(String barcodeSdkVersion) {
                this.barcodeSdkVersion = barcodeSdkVersion;
            }

            private void setDeviceModelInfo(DeviceModelInfo deviceModelInfo) {
                this.deviceModelInfo = deviceModelInfo;
            }

            private void setDeviceOSInfo(DeviceOSInfo deviceOSInfo) {
                this.deviceOSInfo = deviceOSInfo;
            }

            private void setDeviceDisplayInfo(DeviceDisplayInfo deviceDisplayInfo) {
                this.deviceDisplayInfo = deviceDisplayInfo;
            }

            private void setDeviceCarrierInfo(DeviceCarrierInfo deviceCarrierInfo) {
                this.deviceCarrierInfo = deviceCarrierInfo;
            }
        }


    }
}
