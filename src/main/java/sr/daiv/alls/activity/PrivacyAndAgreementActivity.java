/*
 * Shows one of two fixed web pages in a WebView under a toolbar with an empty title, picking the
 * page from the launching intent's "type" extra.
 */
package sr.daiv.alls.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sr.daiv.alls.R;

public class PrivacyAndAgreementActivity extends BaseActitivy {

    WebView webView;
    /**
     * The privacy page is the default, kept when the extra is absent (read as 1) or holds any
     * value other than 2.
     */
    String url = "http://www.appsite.example/privacy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);
        // type 2 shows the user agreement instead of the privacy policy
        int type = getIntent().getIntExtra("type",1);
        if(type == 2){
            url = "http://www.appsite.example/agreement";
        }
        initToolbar(R.id.toolbar_promotion);
        setToolbarTitle("");

        webView = findViewById(R.id.wv_webview);
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps taps on links inside the page in
                // this WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
