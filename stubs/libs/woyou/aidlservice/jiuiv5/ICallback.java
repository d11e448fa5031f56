// Plain stand-in for the receipt-printer device service woyou.aidlservice.jiuiv5 (ICallback).
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallback extends IInterface {

    void onRunResult(boolean isSuccess) throws RemoteException;

    void onReturnString(String result) throws RemoteException;

    void onRaiseException(int code, String msg) throws RemoteException;

    /**
     * Without AIDL's onTransact, remote callbacks never arrive here.
     */
    abstract class Stub extends Binder implements ICallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
