package app.parcel;

import android.os.Parcelable;

/** Base of parcelables that have no special contents. */
public abstract class BaseParcelable implements Parcelable {
    @Override
    public int describeContents() {
        // Returns 0, meaning no file descriptors; a subclass that writes one overrides this.
        return 0;
    }
}
