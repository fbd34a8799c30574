/*
 * VolleyError that carries an API error code and message, and optionally the request, the network
 * response and an underlying cause. getMessage returns the stored message, and toString appends
 * the code.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public class RPCSDKException extends VolleyError {
    public final Request<?> mRequest;
    public final String mErrorCode;
    public final String mErrorMessage;

    public RPCSDKException(String errorCode, String message) {
        // Leaves request, response and cause all null.
        this(errorCode, message, null, null, null);
    }

    public RPCSDKException(String errorCode, String message, Request<?> request, NetworkResponse response, Throwable exception) {
        super(response);
        mErrorCode = errorCode;
        mErrorMessage = message;
        mRequest = request;
        if(exception != null) {
            // initCause is skipped for null, so the cause stays unset.
            this.initCause(exception);
        }
    }

    public Request<?> getRequest() {
        return mRequest;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        // With message "bad token" and code "E1", this gives the class name, then ": bad token,
        // Code: E1".
        return super.toString() + ", Code: " + mErrorCode;
    }
}
