/*
 * Checks that PrivacyAndAgreementActivity loads one of two documents into its WebView according to
 * the type extra, keeps followed links inside that WebView, and runs under an app that allows
 * cleartext traffic. open() builds a new activity for each call and returns its WebView.
 */
package sr.daiv.alls.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sr.daiv.alls.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndAgreementActivityTest {

    private WebView open(Intent intent) {
        PrivacyAndAgreementActivity activity = Robolectric.buildActivity(PrivacyAndAgreementActivity.class, intent).setup().get();
        return activity.findViewById(R.id.wv_webview);
    }

    @Test
    public void typeChoosesTheDocumentAndLinksStayInside() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyAndAgreementActivity.class);
        // With no type extra the privacy page loads; type 2 switches to the agreement.
        assertEquals("http://www.appsite.example/privacy", shadowOf(open(intent)).getLastLoadedUrl());

        WebView webView = open(new Intent(intent).putExtra("type", 2));
        assertEquals("http://www.appsite.example/agreement", shadowOf(webView).getLastLoadedUrl());

        // shouldOverrideUrlLoading returns true and loads the URL itself in the same WebView, so a
        // followed link stays in the app.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.appsite.example/next"));
        assertEquals("http://www.appsite.example/next", shadowOf(webView).getLastLoadedUrl());
        // The pages are http://, which a WebView of an app targeting Android 9 or later loads
        // only when the manifest allows cleartext traffic.
        assertTrue((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
    }
}
