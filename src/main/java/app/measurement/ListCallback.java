/*
 * Binder callback interface whose single method receives a list and may throw RemoteException.
 */
package app.measurement;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ListCallback extends IInterface {
    void onListResult(List list) throws RemoteException;
}
