/*
 * Shows the about screen. The action bar gets a custom view whose larger text shows the app name
 * and whose smaller text shows the version. Three text blocks are filled from HTML string
 * resources with tappable links. The menu offers going back, which finishes the activity, and
 * sending feedback, which opens an email chooser.
 */
package org.syretra.jongbloed.library.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.syretra.app.ugb.statenvertaling.R;

public final class AboutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_new);
		ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.actionbar_view);
        View actionBarCustom = actionBar.getCustomView();
        View clickView = actionBarCustom.findViewById(R.id.clickView);
        clickView.setClickable(true);
        clickView.setOnClickListener(null);
        TextView actionBarMediumText = (TextView) actionBarCustom.findViewById(R.id.textMedium);
        TextView actionBarSmallText = (TextView) actionBarCustom.findViewById(R.id.textSmall);
        if(actionBarSmallText != null) {
            // The small line starts hidden and is shown again below only after the version text
            // has been set.
            actionBarSmallText.setVisibility(View.GONE);
        }
        // setOnClickListener makes a view clickable even when it is given null, so clickable is
        // cleared last, leaving the title area unresponsive to taps.
        clickView.setClickable(false);

        TextView tv_copyright = (TextView) findViewById(R.id.tv_copyright);
        // Html.fromHtml turns the resource markup into styled text, and LinkMovementMethod is what
        // makes its links respond to taps.
        tv_copyright.setText(Html.fromHtml(getString(R.string.about_copyright_text)));
        tv_copyright.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tv_development = (TextView) findViewById(R.id.tv_development);
        tv_development.setText(Html.fromHtml(getString(R.string.about_development_text)));
        tv_development.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tv_bible = (TextView) findViewById(R.id.tv_bible);
        tv_bible.setText(Html.fromHtml(getString(R.string.about_bible_text)));
        tv_bible.setMovementMethod(LinkMovementMethod.getInstance());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set version name
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String name = getString(R.string.app_name);
            // The name is split on "-" and the second part is shown: "A-B" shows "B", "A-B-C" also
            // shows "B", and a name with no "-" is shown whole.
            String[] nameVariants = name.split("-");
            actionBarMediumText.setText(nameVariants.length > 1 ? nameVariants[1] : name);
            // For versionName "2.1" and versionCode 42, this gives "2.1 (42)".
            String version = info.versionName + " (" + info.versionCode + ")";
            if(actionBarSmallText != null) {
                actionBarSmallText.setText(version);

                // Do not show the app version when it is empty
                actionBarSmallText.setVisibility(TextUtils.isEmpty(version) ? View.GONE : View.VISIBLE);
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // Ignore if for some reason it went wrong.
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if(item.getItemId() == android.R.id.home) {
            finish();
        } else if(item.getItemId() == R.id.menu_item_feedback) {
            String email = getString(R.string.dialog_about_feedback_email);
            String subject = getString(R.string.dialog_about_feedback_email_subject);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // The message/rfc822 type asks for apps that handle email messages, and EXTRA_EMAIL
            // takes an array even for a single address.
            intent.setType("message/rfc822");
            startActivity(Intent.createChooser(intent, getString(R.string.dialog_share_title_email)));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Returning true makes the inflated menu, including the feedback item, appear.
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

}
