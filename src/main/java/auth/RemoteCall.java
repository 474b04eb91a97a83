/*
 * Defines one call made against a service binder that may fail with remote, I/O or auth errors.
 */
package auth;

import android.os.IBinder;
import android.os.RemoteException;

import errors.AuthFailure;

import java.io.IOException;

public interface RemoteCall {
    Object callRemoteService(IBinder binder) throws RemoteException, IOException, AuthFailure;
}
