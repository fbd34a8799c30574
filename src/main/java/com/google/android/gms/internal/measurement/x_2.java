/*
 * A call runs in three steps: N, then the caller writes its arguments into the parcel N returned,
 * then Q. The parcel already begins with the interface token, so the receiving side can check
 * which interface is being called.
 */
package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder proxy base: N() starts a call's data, Q(data) sends it one-way with the code given at construction. */
public class x_2 implements IInterface {
    private final IBinder binder;
    private final String descriptor;
    private final int mode;

    public x_2(IBinder binder, String descriptor, int mode) {
        this.binder = binder;
        this.descriptor = descriptor;
        this.mode = mode;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    public final Parcel N() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    public final void Q(Parcel data) throws RemoteException {
        try {
            binder.transact(mode, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Once a parcel is passed to Q, Q owns it: it is recycled even when transact throws,
            // so the caller must not use it again.
            data.recycle();
        }
    }
}
