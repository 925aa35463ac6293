package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.elvelin.utils.ads.internal.ElveLinAdsActivity;

/**
 * Links in the banner open in the browser, not inside the banner.
 */
public class BannerWebViewClient extends WebViewClient {
    private final ElveLinAdsActivity activity;

    public BannerWebViewClient(ElveLinAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
