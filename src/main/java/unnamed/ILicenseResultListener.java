/*
 * The Stub half of the licensing result callback registers under DESCRIPTOR and turns an incoming
 * verifyLicense transaction into a call of the abstract method.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The listener the licensing service answers on (AIDL shape: verifyLicense(responseCode,
 * signedData, signature), one way).
 */
public interface ILicenseResultListener extends IInterface {

    String DESCRIPTOR = "com.android.vending.licensing.ILicenseResultListener";
    int TRANSACTION_verifyLicense = IBinder.FIRST_CALL_TRANSACTION;

    void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException;

    /**
     * Binder that receives the service's call and hands it to verifyLicense.
     */
    abstract class Stub extends Binder implements ILicenseResultListener {

        public Stub() {
            // Registering lets queryLocalInterface return this object in-process, so callers there
            // skip the Parcel.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                // Answers with the descriptor so the caller can check which interface this binder
                // serves.
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_verifyLicense) {
                // enforceInterface throws SecurityException when the token is not DESCRIPTOR; the
                // reads must follow the sender's order: an int, then two strings.
                data.enforceInterface(DESCRIPTOR);
                int responseCode = data.readInt();
                String signedData = data.readString();
                String signature = data.readString();
                // No reply is written, since the call is one way.
                verifyLicense(responseCode, signedData, signature);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
