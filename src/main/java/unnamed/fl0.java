/*
 * Asks the licensing service whether this install is licensed and passes the outcome to the caller
 * through the policy. a() creates a Check with a random nonce and queues it in pending, binding
 * the service first if needed. runChecks sends the queued checks and moves them to checking. Each
 * answer arrives on a binder thread and is verified on the checker's HandlerThread; a check with
 * no answer in TIMEOUT_MS ends as a connection error. finishCheck unbinds once nothing is pending
 * or in flight, and c() shuts everything down.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Licence checker: asks the Google Play licensing service (bound like the platform's licensing
 * library) whether this install is licensed, verifies the signed answer with the app's public key
 * and lets the policy decide. Without a service, or without an answer, the policy gets RETRY.
 * LicenseCallback holds it as its licenseChecker (also called LicenseValidator).
 */
public final class fl0 implements ServiceConnection {

    public static final String TAG = "LicenseChecker";
    public static final String SERVICE_ACTION = "com.android.vending.licensing.ILicensingService";
    public static final String SERVICE_PACKAGE = "com.android.vending";
    public static final int TIMEOUT_MS = 10 * 1000;
    /**
     * Makes the nonces; each Check gets its own random value to match against the signed answer.
     */
    public static final SecureRandom RANDOM = new SecureRandom();

    public final Context context;
    public final LicensePolicy policy;
    /** Base64 X.509 RSA key; decoded only when a signed response has to be verified. */
    public final String publicKey;
    public final String packageName;
    /**
     * Stays "" when the package can't be found.
     */
    public final String versionCode;
    /**
     * Runs the timeouts and the verification of answers on the checker's own thread.
     */
    public final Handler handler;

    public ILicensingService service;
    public boolean bound;
    /** Set by c(); a released checker starts no more checks. */
    public boolean released;
    /**
     * Checks waiting for the service connection; runChecks sends them in order and empties the
     * list.
     */
    public final List<Check> pending = new ArrayList<>();
    /**
     * Checks sent and waiting for an answer. An answer for a check no longer in this set is
     * dropped.
     */
    public final Set<Check> checking = new HashSet<>();

    public fl0(Context context, LicensePolicy policy, String publicKey) {
        this.context = context;
        this.policy = policy;
        this.publicKey = publicKey;
        this.packageName = context.getPackageName();
        String version = "";
        try {
            version = String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found: " + packageName);
        }
        this.versionCode = version;
        HandlerThread thread = new HandlerThread("license-check");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * Checks access: a still valid cached LICENSED allows at once, else the service is asked.
     */
    public synchronized void a(LicenseCheckCallback callback) {
        if (released) {
            // The activity was destroyed (also on a configuration change); its successor checks.
            return;
        }
        // The policy answers from its cache, so no service call is made.
        if (policy.allowAccess()) {
            Log.i(TAG, "Using cached license response");
            callback.onAllow(LicenseReasons.ALLOWED);
            return;
        }
        Check check = new Check(callback, RANDOM.nextInt());
        if (service != null) {
            // Already connected, so the check is sent at once.
            pending.add(check);
            runChecks();
            return;
        }
        pending.add(check);
        // A bind may still be under way. The check then waits in pending until onServiceConnected
        // runs it.
        if (!bound) {
            try {
                Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
                bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                // Only this check is taken back. A missing permission is reported as an
                // application error rather than a licensing answer.
                pending.remove(check);
                callback.onApplicationError(LicenseCheckCallback.ERROR_MISSING_PERMISSION);
                return;
            }
            if (!bound) {
                Log.e(TAG, "Could not bind to the licensing service");
                // Every waiting check, not just this one, ends as a connection error and so
                // reaches the policy as RETRY.
                failPending();
            }
        }
    }

    /**
     * Releases the service and stops the checker's thread.
     */
    public synchronized void c() {
        released = true;
        cleanupService();
        // Quitting the looper drops any timeouts and answers still queued on the checker's thread.
        handler.getLooper().quit();
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        service = ILicensingService.Proxy.asInterface(binder);
        // A binder with no licensing interface behind it fails all waiting checks and unbinds.
        if (service == null) {
            Log.e(TAG, "No licensing service behind the binding");
            failPending();
            cleanupService();
        } else {
            runChecks();
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        // Checks still waiting for an answer end by their timeout.
        service = null;
    }

    /**
     * Called with the lock held, from a() and onServiceConnected. A check is added to checking
     * before the call, so an answer that comes back quickly is not dropped.
     */
    public void runChecks() {
        while (!pending.isEmpty()) {
            final Check check = pending.remove(0);
            try {
                checking.add(check);
                service.checkLicense(check.nonce, packageName, new ResultListener(check));
            } catch (RemoteException e) {
                Log.w(TAG, "RemoteException in checkLicense call", e);
                // A failed call is taken out of checking, so a late answer for it is ignored, and
                // it ends as RETRY.
                checking.remove(check);
                connectionError(check);
            }
        }
    }

    public void failPending() {
        while (!pending.isEmpty()) {
            connectionError(pending.remove(0));
        }
    }

    /**
     * Unbinds only once no check is waiting or in flight, so a connection still needed stays
     * bound.
     */
    public synchronized void finishCheck(Check check) {
        checking.remove(check);
        if (checking.isEmpty() && pending.isEmpty()) {
            cleanupService();
        }
    }

    /**
     * Unbinding twice throws IllegalArgumentException, which is logged; bound is cleared in every
     * case.
     */
    public void cleanupService() {
        if (bound) {
            try {
                context.unbindService(this);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Unable to unbind from the licensing service (already unbound)");
            }
            bound = false;
        }
        service = null;
    }

    /**
     * No answer could be had: the policy gets RETRY and decides.
     */
    public void connectionError(Check check) {
        // Validity 0 and RETRY as both response and reason, so the policy decides whether to allow
        // access without an answer.
        check.handleResponse(LicenseResponse.RETRY, 0L, LicenseResponse.RETRY);
    }

    /**
     * Decodes the app's public key; throws when it is not a valid Base64 X.509 RSA key.
     */
    public PublicKey decodePublicKey() throws Exception {
        byte[] encoded = Base64.decode(publicKey, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * One check in flight: its callback and nonce.
     */
    public final class Check {
        public final LicenseCheckCallback callback;
        public final int nonce;

        public Check(LicenseCheckCallback callback, int nonce) {
            this.callback = callback;
            this.nonce = nonce;
        }

        /**
         * The policy records the response first; allowAccess then decides between the callback's
         * two paths. Allow gets the reason, deny gets the response.
         */
        public void handleResponse(String response, long validityTimestamp, String reason) {
            policy.processServerResponse(response, validityTimestamp);
            if (policy.allowAccess()) {
                callback.onAllow(reason);
            } else {
                callback.onDontAllow(response);
            }
        }

        /**
         * Verifies the service's answer and hands the result to the policy. A response whose
         * signature or data does not check out counts as not licensed.
         */
        public void verify(int responseCode, String signedData, String signature) {
            long validity = 0L;
            // Only these three codes carry signed data; the error codes go straight to the switch
            // below.
            if (responseCode == LicenseReasons.LICENSED || responseCode == LicenseReasons.NOT_LICENSED
                    || responseCode == LicenseReasons.LICENSED_OLD_KEY) {
                try {
                    Signature verifier = Signature.getInstance("SHA1withRSA");
                    verifier.initVerify(decodePublicKey());
                    verifier.update(signedData.getBytes("UTF-8"));
                    // A signature that does not match the app's key is not licensed, whatever the
                    // code said.
                    if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                        Log.e(TAG, "Signature verification failed");
                        handleResponse(LicenseResponse.NOT_LICENSED, 0L, LicenseResponse.NOT_LICENSED);
                        return;
                    }
                    // Also checks that the signed fields match this request; a mismatch throws and
                    // so ends as not licensed.
                    validity = checkData(responseCode, signedData);
                } catch (Exception e) {
                    // An undecodable key, a bad signature encoding or bad data: not licensed.
                    Log.e(TAG, "Could not verify the license response: " + e);
                    handleResponse(LicenseResponse.NOT_LICENSED, 0L, LicenseResponse.NOT_LICENSED);
                    return;
                }
            }
            switch (responseCode) {
                case LicenseReasons.LICENSED:
                    handleResponse(LicenseResponse.LICENSED, validity, LicenseReasons.ALLOWED);
                    break;
                case LicenseReasons.LICENSED_OLD_KEY:
                    // A response signed with an older key still allows access, with the other
                    // reason.
                    handleResponse(LicenseResponse.LICENSED, validity, LicenseReasons.ALLOWED_ALT);
                    break;
                case LicenseReasons.NOT_LICENSED:
                    handleResponse(LicenseResponse.NOT_LICENSED, 0L, LicenseResponse.NOT_LICENSED);
                    break;
                case LicenseReasons.ERROR_CONTACTING_SERVER:
                case LicenseReasons.ERROR_SERVER_FAILURE:
                case LicenseReasons.ERROR_OVER_QUOTA:
                    handleResponse(LicenseResponse.RETRY, 0L, LicenseResponse.RETRY);
                    break;
                case LicenseReasons.ERROR_INVALID_PACKAGE_NAME:
                    // The three application errors go to the callback directly and skip the
                    // policy.
                    callback.onApplicationError(LicenseCheckCallback.ERROR_INVALID_PACKAGE_NAME);
                    break;
                case LicenseReasons.ERROR_NON_MATCHING_UID:
                    callback.onApplicationError(LicenseCheckCallback.ERROR_NON_MATCHING_UID);
                    break;
                case LicenseReasons.ERROR_NOT_MARKET_MANAGED:
                    callback.onApplicationError(LicenseCheckCallback.ERROR_NOT_MARKET_MANAGED);
                    break;
                default:
                    Log.e(TAG, "Unknown response code for license check: " + responseCode);
                    handleResponse(LicenseResponse.NOT_LICENSED, 0L, LicenseResponse.NOT_LICENSED);
            }
        }

        /**
         * Checks the signed data "code|nonce|package|versionCode|userId|timestamp[:extras]"
         * against this check; returns the validity time (extra VT, else one minute from now).
         */
        public long checkData(int responseCode, String signedData) {
            // Extras follow the first ':' and are split on '&'. With nonce 42 and version code 7,
            // "X|42|the package|7|u|t:VT=5000" gives 5000 when X equals the response code.
            int colon = signedData.indexOf(':');
            String main = colon == -1 ? signedData : signedData.substring(0, colon);
            String extras = colon == -1 ? "" : signedData.substring(colon + 1);
            String[] fields = main.split("\\|");
            // Six fields at least, so the user id and timestamp must be present even though only
            // the first four are compared.
            if (fields.length < 6) {
                throw new IllegalArgumentException("Wrong number of fields");
            }
            // The response code, nonce, package name and version code must all match this request;
            // a non-numeric code or nonce throws NumberFormatException.
            if (Integer.parseInt(fields[0]) != responseCode || Integer.parseInt(fields[1]) != nonce
                    || !packageName.equals(fields[2]) || !versionCode.equals(fields[3])) {
                throw new IllegalArgumentException("Response data does not match the request");
            }
            long validity = System.currentTimeMillis() + 60 * 1000L;
            for (String pair : extras.split("&")) {
                if (pair.startsWith("VT=")) {
                    // A later VT pair overrides an earlier one, and a non-numeric value throws
                    // NumberFormatException.
                    validity = Long.parseLong(pair.substring(3));
                }
            }
            return validity;
        }
    }

    /**
     * Receives the service's answer on a binder thread and verifies it on the checker's thread;
     * without an answer in time the check ends as a connection error.
     */
    public final class ResultListener extends ILicenseResultListener.Stub {
        public final Check check;
        public final Runnable onTimeout;

        public ResultListener(final Check check) {
            this.check = check;
            this.onTimeout = new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "Check timed out");
                    connectionError(check);
                    // Runs on the checker's thread, like the answer handling, so the timeout and
                    // an answer for the same check never interleave.
                    finishCheck(check);
                }
            };
            // The timeout starts when the listener is made, which is just before the service call.
            handler.postDelayed(onTimeout, TIMEOUT_MS);
        }

        @Override
        public void verifyLicense(final int responseCode, final String signedData, final String signature) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the membership test needs the lock; verify then runs without it on the
                    // checker's thread.
                    synchronized (fl0.this) {
                        // The check is gone when its timeout fired or the service call failed, and
                        // a late answer is then dropped.
                        if (!checking.contains(check)) {
                            return;
                        }
                    }
                    // Removed before verifying, so the timeout can't also report this check.
                    handler.removeCallbacks(onTimeout);
                    check.verify(responseCode, signedData, signature);
                    finishCheck(check);
                }
            });
        }
    }
}
