/*
 * Drives MainActivity's licence check against a stub licensing service registered with
 * Robolectric, and tests the check's parts directly. runCheck advances the main clock past the
 * check's start delay, runs the checker's own handler looper where the service's answer is
 * handled, and runs the main looper again so the result reaches the activity. The activity then
 * shows a LicenseDialog found by fragment tag. Other tests cover the retry dialog when no service
 * binds, the stored policy values, refusing a licensed answer whose signature fails, and a
 * destroyed activity starting no check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.AppTest;
import org.syretra.jongbloed.library.activity.MainActivity;

import java.util.concurrent.TimeUnit;

import stubs.licensing.LicensingService;

public class LicenceCheckTest extends AppTest {

    final Application app = RuntimeEnvironment.getApplication();

    /** Runs the delayed check: bind, the service's answer on the checker's thread, onResult. */
    static void runCheck(MainActivity activity) {
        // One second of main clock passes the delayed start of the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The checker's looper is separate from the main one and must be idled on its own.
        shadowOf(activity.licenseChecker.licenseChecker.handler.getLooper()).idle();
        // The result is posted back to the main thread, so the main looper is idled once more.
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog dialog(MainActivity activity, String tag) {
        LicenseDialog fragment = (LicenseDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return (AlertDialog) fragment.getDialog();
    }

    @Test
    public void startAgainstTheLicensingServiceShowsTheLicenceDialogAndExitLeaves() {
        // Registers the stub for the licensing intent; it answers NOT_LICENSED, as the log check
        // below shows.
        LicensingService.register(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runCheck(activity);

        // "dialog-lvl" is the tag of the not-licensed dialog and "dialog-lvl-retry" the tag of the
        // retry dialog.
        AlertDialog dialog = dialog(activity, "dialog-lvl");
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.license_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(activity.licensingLog.contains("dontAllow(): NOT_LICENSED"));
        // The negative button leaves the app by finishing the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAnswerGivesTheRetryDialogWhoseRetryChecksAgain() {
        // Nothing is registered for the licensing intent: the binding brings no service.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        runCheck(controller.get());
        // With no service bound, the check ends in the retry dialog.
        AlertDialog dialog = dialog(controller.get(), "dialog-lvl-retry");
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.license_dialog_retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Registered only now, so the retry reaches the service and ends in the not-licensed
        // dialog.
        LicensingService.register(app);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // controller.get() is read again after the retry, and the check of that instance is run.
        MainActivity recreated = controller.get();
        runCheck(recreated);
        assertTrue(dialog(recreated, "dialog-lvl").isShowing());
    }

    @Test
    public void policyKeepsItsValuesThroughTheObfuscatorOnly() {
        String name = "policy-test";
        // Processes one NOT_LICENSED answer, which the policy saves in the preferences file called
        // name.
        new LicensePolicy(app, new dl0(LicenseCallback.SALT, app.getPackageName(), "device-a"), name)
                .processServerResponse(LicenseResponse.NOT_LICENSED, 0L);

        // No stored value may hold the response text as it is.
        for (Object value : app.getSharedPreferences(name, 0).getAll().values()) {
            assertFalse(value.toString().contains(LicenseResponse.NOT_LICENSED));
        }
        // A second policy built with the same arguments reads the stored response back.
        assertEquals(LicenseResponse.NOT_LICENSED, new LicensePolicy(app,
                new dl0(LicenseCallback.SALT, app.getPackageName(), "device-a"), name).lastResponse);
        // On another device the cache does not read back: the policy starts from RETRY.
        assertEquals(LicenseResponse.RETRY, new LicensePolicy(app,
                new dl0(LicenseCallback.SALT, app.getPackageName(), "device-b"), name).lastResponse);
    }

    @Test
    public void licensedAnswerWhoseSignatureDoesNotVerifyIsRefused() {
        LicensePolicy policy = new LicensePolicy(app, new dl0(LicenseCallback.SALT, app.getPackageName(), "device"), "policy-test");
        // The checker takes the app's public key from its resources.
        fl0 checker = new fl0(app, policy, app.getString(R.string.license_public_key));
        final StringBuilder outcome = new StringBuilder();
        // The callback only records which branch ran and with what value; the 7 passed here is the
        // same 7 that appears as the second field of the signed data below.
        fl0.Check check = checker.new Check(new LicenseCheckCallback() {
            public void onAllow(String reason) { outcome.append("allow ").append(reason); }
            public void onDontAllow(String response) { outcome.append("dontAllow ").append(response); }
            public void onApplicationError(int errorCode) { outcome.append("error ").append(errorCode); }
        }, 7);
        // Added to checking by hand, since no request went to a service.
        checker.checking.add(check);

        // The data names this package, the checker's version code and the current time, so only
        // the signature can fail, and the key does not verify this signature.
        checker.new ResultListener(check).verifyLicense(LicenseReasons.LICENSED,
                "0|7|" + app.getPackageName() + "|" + checker.versionCode + "|1|" + System.currentTimeMillis(), "c2lnbmF0dXJl");
        // Verification and the callback run on the checker's looper.
        shadowOf(checker.handler.getLooper()).idle();
        // A LICENSED answer whose signature does not verify is reported as NOT_LICENSED.
        assertEquals("dontAllow NOT_LICENSED", outcome.toString());
        // The policy records the refusal as well, so access stays denied.
        assertFalse(policy.allowAccess());
    }

    @Test
    public void releasedCheckerStartsNoCheck() {
        LicensingService.register(app);
        // Destroyed (as on rotation) before its delayed check runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().destroy();
        // The clock passes the point at which the check would have started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // No service was bound, and the log was never created.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertNull(controller.get().licensingLog);
    }
}
