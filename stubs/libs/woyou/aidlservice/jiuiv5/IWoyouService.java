// Plain stand-in for the receipt-printer device service woyou.aidlservice.jiuiv5 (IWoyouService).
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {

    String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

    void printerInit(ICallback callback) throws RemoteException;

    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void setFontSize(float fontSize, ICallback callback) throws RemoteException;

    void printText(String text, ICallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;

    void lineWrap(int n, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        // Only a service living in this process can be used; a remote device binder gives null.
        public static IWoyouService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Generated AIDL code would wrap a remote binder in a forwarding proxy instead of
            // returning null.
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
