/*
 * Walks the privacy gate returned by the route /splash/SplashServiceImp through one activity, from
 * the first ask to agreement, and the calls must come in this order. The first isSplashShown
 * returns true and puts up the dialog. A span in the dialog's text starts the agreement page. One
 * click closes the dialog while the gate stays shut, and only the click on the dialog shown after
 * that makes isSplashShown return false.
 */
package com.qihoo360.crazyidiom.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.common.interfaces.ISplashService;
import com.qihoo360.crazyidiom.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import syratia.ApiUrls;
import syratia.Router;

/**
 * The game's privacy gate as the charge tab asks it (/splash/SplashServiceImp): until the user
 * agrees it shows the privacy dialog, whose titles open the agreement pages; after agreeing it
 * lets the click through.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashServiceTest {

    @Test
    public void asksUntilAgreed() {
        // The returned Application is not used again; the call is made only for its effect on the
        // test environment.
        Application app = ChargeTestEnv.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        ISplashService splash = (ISplashService) Router.getInstance().build("/splash/SplashServiceImp").navigation();

        // A true answer is also what puts the dialog up, which is why getLatestDialog on the next
        // line finds a PrivacyDialog in Robolectric's shadow.
        assertTrue(splash.isSplashShown(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);

        // the first title opens the user agreement in the app's web page
        TextView text = dialog.findViewById(R.id.Q0);
        // The spans are read from the text itself, over its whole length; exactly two are
        // expected, and index 0 must be the one that opens the user agreement.
        AgreementSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), AgreementSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(text);
        // The intent is expected on the activity's shadow, so the span must start its page from
        // the activity that holds the text view, not from the application.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiUrls.getUserAgreementUrl(), page.getStringExtra("url"));

        // After this click the dialog must be closed while isSplashShown still answers true; that
        // second call shows a new dialog, so the next line fetches the latest one again.
        dialog.findViewById(R.id.t).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isSplashShown(activity));
        ShadowDialog.getLatestDialog().findViewById(R.id.u).performClick();
        // Only after the click on the second dialog does the gate let the click through.
        assertFalse(splash.isSplashShown(activity));
    }
}
