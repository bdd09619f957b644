/*
 * Opens the privacy activity with the app's own launch intent, under a shadow for the main
 * process. The test finds the consent dialog's agreement text and checks that it carries exactly
 * two clickable spans. Clicking each span starts a view intent whose data is the licence or the
 * privacy address. The text each span covers is checked against the matching title.
 */
package com.elvotro.charge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher's consent dialog: its two titles open the licence and the privacy statement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainProcessShadow.class)
public class ConsentLinksTest {

    @Test
    public void titlesOpenTheLicenceAndThePrivacyStatement() {
        // Using the package's launch intent gives the activity the same start it gets from the
        // launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, launch).setup().get();
        TextView text = ShadowDialog.getLatestDialog().findViewById(com.elraro.charge.R.id.tv_agreement);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // The assertions below take span index 0 as the licence and index 1 as the privacy
        // statement.
        assertEquals(2, links.length);

        links[0].onClick(text);
        // Each click starts one activity, and getNextStartedActivity consumes it, so the later
        // read sees the privacy intent.
        Intent licence = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, licence.getAction());
        assertEquals("《用户服务协议》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        assertEquals("http://legal.example/app/license.html", licence.getDataString());

        links[1].onClick(text);
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());
        assertEquals("http://legal.example/app/privacy_statement.html",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
