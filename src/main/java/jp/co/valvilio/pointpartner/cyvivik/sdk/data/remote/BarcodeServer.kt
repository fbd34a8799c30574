/*
 * Declares Retrofit calls for configuration, an auth token, login and two remote documents. Every
 * method takes its full address through @Url, so each request goes wherever the caller names. Each
 * method returns an unexecuted Call that the caller must execute or enqueue.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote

import jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote.dto.ConfigDto
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote.dto.TokenDto
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

internal interface BarcodeServer {
    /**
     * Sends device_id and authorization as headers and the rest as form fields. clientUserId
     * defaults to an empty string, so it is still sent as an empty field when the caller omits it.
     */
    @FormUrlEncoded
    @POST
    fun getAuthToken(
        @Url endPoint: String,
        @Header("device_id") deviceId: String,
        @Header("authorization") authorization: String,
        @Field("app_id") appId: String,
        @Field("app_ver") appVer: Int,
        @Field("app_key") appKey: String,
        @Field("client_id") clientId: Int,
        @Field("client_user_id") clientUserId: String = "",
        @Field("timestamp") timeStamp: String,
        @Field("client_type") clientType: String,
        @Field("client_app_installation_id") clientAppInstallId: String
    ): Call<TokenDto>

    /**
     * Unlike the other POSTs, this one sends no device_id or authorization header.
     */
    @FormUrlEncoded
    @POST
    fun getConfigData(
        @Url endPoint: String,
        @Field("client_id") clientId: Int,
        @Field("timestamp") timeStamp: String,
        @Field("client_user_id") clientUserId: String = "",
        @Field("app_id") appId: String,
        @Field("app_key") appKey: String,
        @Field("app_ver") appVer: Int,
        @Field("client_type") clientType: String,
        @Field("client_app_installation_id") clientAppInstallId: String
    ): Call<ConfigDto>

    /**
     * firstTime goes out as an integer field, and the reply comes back as an unparsed
     * ResponseBody.
     */
    @FormUrlEncoded
    @POST
    fun login(
        @Url endPoint: String,
        @Header("authorization") authorization: String,
        @Header("device_id") deviceId: String,
        @Field("app_id") appId: String,
        @Field("app_ver") appVer: Int,
        @Field("app_key") appKey: String,
        @Field("client_id") clientId: Int,
        @Field("client_user_id") clientUserId: String = "",
        @Field("timestamp") timeStamp: String,
        @Field("client_type") clientType: String,
        @Field("client_app_installation_id") clientAppInstallId: String,
        @Field("is_first_time") firstTime: Int
    ): Call<ResponseBody>

    /**
     * Fetches a document by plain GET and leaves the raw body for the caller to read.
     */
    @GET
    fun getErrorDocument(
        @Url endPoint: String
    ): Call<ResponseBody>

    @GET
    fun getSorryDocument(
        @Url endPoint: String
    ): Call<ResponseBody>
}
