package rpc.sdk.internal.data.service;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import internal.partner.sdk.common.account.SessionUtils;
import internal.partner.sdk.pointcard.smsauth.SmsAuthSettings;
import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

/**
 * The partner server's services for the initialised client; its address is the setting
 * rpcsdk_server_url.
 */
public final class ServiceRegistry {
    public final Context context;
    public final String serverUrl;
    private final RPCManager manager;

    public ServiceRegistry(RPCManager manager) {
        this.manager = manager;
        this.context = manager.application;
        // Paths are appended directly, so the setting must end with the slash that a path like
        // "config" needs.
        this.serverUrl = context.getString(R.string.rpcsdk_server_url);
    }

    /**
     * The form fields naming the client and the signed-in account, sent with every request.
     */
    public Map<String, String> clientParams() {
        // Insertion order fixes the field order, and registerCode appends "code" after these
        // fields.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("client_id", manager.appClientId);
        params.put("client_key", manager.appClientKey);
        params.put("service_id", manager.serviceId);
        params.put("account_id", SessionUtils.TaskExecutor.getAccountId(context));
        return params;
    }

    /**
     * Posts the form to the path and returns the JSON answer; any status but 200 is an IOException.
     */
    public JSONObject post(String path, Map<String, String> params) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A separator precedes every field but the first, and a null value is sent empty: a=1
            // and b=null give "a=1&b=".
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // The body of a non-200 answer is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + path);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // An answer that is not a JSON object throws JSONException.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // Disconnects on every path, including when an error is thrown.
            connection.disconnect();
        }
    }

    /**
     * Loads the client's config and keeps whether SMS authentication is required.
     */
    public boolean loadConfig() {
        try {
            JSONObject config = post("config", clientParams());
            // A missing or non-boolean sms_auth_required leaves the setting unchanged and reports
            // failure.
            SmsAuthSettings.setRequired(context, config.getBoolean("sms_auth_required"));
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    /**
     * Registers the login's code; the account it belongs to becomes the signed-in one.
     *
     * @return the account id, or null when the server refused the code or could not be reached
     */
    public String registerCode(String code) {
        try {
            Map<String, String> params = clientParams();
            params.put("code", code);
            // The account is stored only after a valid answer. Without account_id nothing is
            // stored.
            String accountId = post("pointcard/register", params).getString("account_id");
            SessionUtils.TaskExecutor.setAccountId(context, accountId);
            return accountId;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
