/*
 * Caller-side ListCallback over an IBinder: onListResult takes a parcel from N(), writes the list
 * into it with writeTypedList, and passes it to Q. Binder, descriptor and mode go straight to the
 * base constructor.
 */
package app.measurement;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.x_2;

import java.util.List;

public final class ListCallbackProxy extends x_2 implements ListCallback {
    public ListCallbackProxy(IBinder binder, String descriptor, int mode) {
        super(binder, descriptor, mode);
    }

    @Override
    public final void onListResult(List list) throws RemoteException {
        Parcel data = N();
        data.writeTypedList(list);
        Q(data);
    }
}
