package app.core2;

import app.loader.LoaderCallback;

/**
 * Attaches the callback that receives the load result.
 */
public interface LoadResultListener {
    void attach(LoaderCallback callback);
}
