package stubs.licensing;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Stand-in for the store's licensing service (bound by the action
 * "com.android.vending.licensing.ILicensingService"), which can't be had here. It answers the one
 * call the app's licence checker (unnamed.fl0) makes, checkLicense(nonce, packageName, listener),
 * and always refuses: it calls the listener's verifyLicense with NOT_LICENSED and the response
 * data for the request, unsigned (ERROR_INVALID_PACKAGE_NAME for a package that is not
 * installed). It holds no key and never answers LICENSED.
 */
public class LicensingService extends Service {

    public static final String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";
    public static final String PACKAGE = "com.android.vending";
    public static final String LISTENER_DESCRIPTOR = "com.android.vending.licensing.ILicenseResultListener";
    public static final int NOT_LICENSED = 0x1;
    public static final int ERROR_INVALID_PACKAGE_NAME = 0x102;

    public final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // checkLicense(long nonce, String packageName, listener), read in that order.
            checkLicense(data.readLong(), data.readString(), data.readStrongBinder());
            return true;
        }
    };

    /**
     * Starts the service under Robolectric and lets the application's bindService with the
     * licensing intent reach it.
     */
    public static void register(Application application) {
        Intent intent = new Intent(DESCRIPTOR).setPackage(PACKAGE);
        IBinder service = Robolectric.setupService(LicensingService.class).onBind(intent);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PACKAGE, LicensingService.class.getName()), service);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Answers the request: "code|nonce|package|versionCode|userId|timestamp", with no signature.
     */
    public void checkLicense(long nonce, String packageName, IBinder listener) throws RemoteException {
        int responseCode = NOT_LICENSED;
        String signedData = "";
        try {
            int versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
            signedData = responseCode + "|" + nonce + "|" + packageName + "|" + versionCode + "|"
                    + Binder.getCallingUid() + "|" + System.currentTimeMillis();
        } catch (PackageManager.NameNotFoundException e) {
            responseCode = ERROR_INVALID_PACKAGE_NAME;
        }
        Parcel answer = Parcel.obtain();
        try {
            answer.writeInterfaceToken(LISTENER_DESCRIPTOR);
            answer.writeInt(responseCode);
            answer.writeString(signedData);
            answer.writeString("");
            listener.transact(IBinder.FIRST_CALL_TRANSACTION, answer, null, IBinder.FLAG_ONEWAY);
        } finally {
            answer.recycle();
        }
    }
}
