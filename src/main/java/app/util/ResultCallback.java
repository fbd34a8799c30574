package app.util;

import results.ResultData;

/**
 * Has one abstract method, so a lambda or method reference can implement it.
 */
public interface ResultCallback {
    /**
     * Called with the result.
     * @param result the result
     */
    public void onResult(ResultData result);
}
