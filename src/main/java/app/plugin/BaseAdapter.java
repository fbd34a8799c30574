/*
 * Abstract adapter whose no-argument constructor always passes null and 0 to AdapterBase.
 */
package app.plugin;

import app.adapter.AdapterBase;

public abstract class BaseAdapter extends AdapterBase implements AdapterContract {

    public static final int FLAG_NONE = 0;

    protected BaseAdapter() {
        super(null, 0);
    }
}
