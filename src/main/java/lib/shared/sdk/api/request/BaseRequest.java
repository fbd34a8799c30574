/*
 * A Volley request whose method, address, headers and form fields are filled in by setters after
 * construction and read back by Volley through the overridden getters. On a response,
 * parseNetworkResponse decodes the body bytes with the response charset, hands the text to the
 * subclass's parseResponse(String) and wraps the result with its cache headers; deliverResponse
 * then passes it to the listener.
 */
package lib.shared.sdk.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Volley request whose method, URL (domain + path), headers and form body are set after
 * construction; subclasses turn the decoded body into their model.
 */
public abstract class BaseRequest<T> extends Request<T> {
    public final Response.Listener<T> mListener;
    public int mMethod = Method.GET;
    public String mDomain = "";
    public String mUrlPath = "";
    public final Map<String, String> mHeaders = new HashMap<>();
    public final Map<String, Object> mBodyParams = new LinkedHashMap<>();

    public BaseRequest(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Volley's own method and URL from this call are not used, since getMethod and getUrl are
        // overridden to return the fields.
        super(Method.GET, null, errorListener);
        mListener = listener;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public void setUrlPath(String urlPath) {
        mUrlPath = urlPath;
    }

    public void setHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void setBodyParam(String name, Object value) {
        mBodyParams.put(name, value);
    }

    @Override
    public int getMethod() {
        return mMethod;
    }

    @Override
    public String getUrl() {
        // Plain concatenation adds no separator: domain "A" and path "/b" give "A/b", so one side
        // must carry the slash.
        return mDomain + mUrlPath;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * Form fields as text; a null value is left out of the body.
     */
    @Override
    protected Map<String, String> getParams() {
        // Insertion order is kept; {a=1, b=null} becomes {a="1"}, and Volley's default body
        // encodes this map as form fields.
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, Object> param : mBodyParams.entrySet()) {
            if (param.getValue() != null) {
                params.put(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return params;
    }

    public Charset getResponseCharset(NetworkResponse response) {
        // Falls back to UTF-8 when the Content-Type header names no charset; an unknown charset
        // name throws, which parseNetworkResponse turns into a ParseError.
        return Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
    }

    public T parseResponse(NetworkResponse response) throws Exception {
        return parseResponse(new String(response.data, getResponseCharset(response)));
    }

    public abstract T parseResponse(String response) throws Exception;

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(parseResponse(response), HttpHeaderParser.parseCacheHeaders(response));
        } catch (VolleyError error) {
            return Response.error(error);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
