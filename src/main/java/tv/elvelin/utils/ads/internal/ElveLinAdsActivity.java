/*
 * Full-screen interstitial that renders banner HTML from an intent extra in a WebView and keeps
 * its close button disabled during a five-second countdown. The callback is held in a static field
 * set before launch; finish notifies it once and then clears it. The countdown starts from
 * onResume and is handed over with transfer in onPause; back and the close button both wait for it
 * to finish.
 */
package tv.elvelin.utils.ads.internal;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Button;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;

import unnamed.AdsUtils;
import unnamed.BannerWebViewClient;
import unnamed.CancellableCountdown;
import unnamed.CloseButtonListener;
import unnamed.CountdownListener;
import unnamed.InterstitialCallback;

public class ElveLinAdsActivity
    extends    Activity
    implements CountdownListener {

    /**
     * Static so it can be set before the activity exists; the setter and releaseCallback both
     * guard it with the class lock.
     */
    private static InterstitialCallback adsCallback;

    private WebView webView;

    private Button closeButton;

    private CancellableCountdown countdownTimer;

    public static void setAdsCallback(final InterstitialCallback callback) {
        synchronized (ElveLinAdsActivity.class) {
            adsCallback = callback;
        }
    }

    /**
     * Clearing after notifying makes repeated finish calls report the close only once.
     */
    private void releaseCallback() {
        synchronized (ElveLinAdsActivity.class) {
            if (adsCallback != null) {
                adsCallback.onInterstitialClosed();
                adsCallback = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the banner only once the countdown has run out.
        if (countdownTimer.isFinished()) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Blanks the WebView's content before the activity goes away.
        webView.clearView();

        super.finish();

        releaseCallback();
    }

    @Override
    public void onTick(final int seconds) {
        // The text is formatted with the remaining seconds reported by the countdown.
        closeButton.setText(getString(R.string.message_close_counting, Integer.valueOf(seconds)));
    }

    @Override
    public void onFinished() {
        closeButton.setText(getString(R.string.message_close_finished));
        closeButton.setEnabled(true);
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Views are looked up again and the button's enabled state is reset from the countdown, so
        // a configuration change during the count keeps the button disabled.
        setupViews();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.elvelin_ads);

        ElveLinApplication.getInstance().getServiceHub().trackScreen(this);

        // 5000 ms, so close and back stay blocked for five seconds of display.
        countdownTimer = new CancellableCountdown(5000L);
        countdownTimer.setListener(this);

        setupViews();
    }

    private void setupViews() {
        webView = (WebView) findViewById(R.id.html);

        setupWebView();

        closeButton = (Button) findViewById(R.id.close);

        closeButton.setOnClickListener(new CloseButtonListener(this));

        // Stays disabled until onFinished enables it; if the countdown has already finished, the
        // button is enabled here.
        closeButton.setEnabled(countdownTimer.isFinished());
    }

    private void setupWebView() {
        webView.setWebViewClient(new BannerWebViewClient(this));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The field is replaced with whatever transfer returns, and onResume later starts that
        // object.
        countdownTimer = countdownTimer.transfer();
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadBanner();
    }

    private void loadBanner() {
        final String content = getIntent().getStringExtra("intent_extra_ads_banner_content");

        // With no content there is nothing to show, so the activity finishes at once, which also
        // notifies the callback.
        if (TextUtils.isEmpty(content)) {
            finish();
        }
        else {
            // The HTML from wrapInHtml is loaded as UTF-8 text/html with no base URL.
            webView.loadDataWithBaseURL(null,
                                        AdsUtils.wrapInHtml(content),
                                        "text/html",
                                        "utf-8",
                                        null);
            // Started on every resume, after the page load has been requested.
            countdownTimer.start();
        }
    }

}
