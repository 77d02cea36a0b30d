/*
 * asInterface gives the local object when the binder lives in this process, else a Proxy;
 * Proxy.checkLicense packs the arguments into a Parcel and sends them without waiting. The result
 * comes back later through the listener's verifyLicense.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the Google Play licensing service's binder interface (the AIDL shape the
 * platform documents: checkLicense(nonce, packageName, listener), one way).
 */
public interface ILicensingService extends IInterface {

    String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";
    /**
     * FIRST_CALL_TRANSACTION is the code of the first method; it must match the service's
     * numbering.
     */
    int TRANSACTION_checkLicense = IBinder.FIRST_CALL_TRANSACTION;

    void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException;

    /**
     * Calls the service through its binder.
     */
    final class Proxy implements ILicensingService {
        public final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        /**
         * The service for a bound binder, or null when there is none.
         */
        public static ILicensingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ILicensingService ? (ILicensingService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                // The token comes first so the service's interface check passes; the values then
                // follow in the order it expects: long, string, binder.
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(nonce);
                data.writeString(packageName);
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                // With FLAG_ONEWAY and a null reply, transact returns without waiting; a dead
                // service surfaces as RemoteException.
                remote.transact(TRANSACTION_checkLicense, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                // Recycling in finally returns the Parcel to the pool even when transact throws.
                data.recycle();
            }
        }
    }
}
