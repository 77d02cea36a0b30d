/*
 * Checks the about screen: the three text views have content, the action bar's custom header shows
 * the app name and a visible version, and the feedback menu item starts a chooser that wraps a
 * mail intent to the feedback address from resources.
 */
package org.syretra.jongbloed.library.about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.AppTest;

public class AboutActivityTest extends AppTest {

    @Test
    public void showsTextsAndVersionAndSendsFeedbackMail() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        for (int id : new int[] { R.id.tv_copyright, R.id.tv_development, R.id.tv_bible }) {
            TextView text = activity.findViewById(id);
            assertTrue(text.getText().length() > 0);
        }
        // The header is the action bar's custom view, so its texts are found inside it, not in the
        // activity's layout.
        View header = activity.getSupportActionBar().getCustomView();
        assertEquals("Statenvertaling", ((TextView) header.findViewById(R.id.textMedium)).getText().toString());
        TextView version = header.findViewById(R.id.textSmall);
        assertEquals("1.0 (1)", version.getText().toString());
        assertEquals(View.VISIBLE, version.getVisibility());

        // The item carries only the id, so this shows the activity picks the action by id.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_feedback));
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual mail intent as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The message/rfc822 type limits the choice to mail apps.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] { activity.getString(R.string.dialog_about_feedback_email) },
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
