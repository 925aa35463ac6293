package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * Hands each URL passed to shouldOverrideUrlLoading to another app through ACTION_VIEW instead of
 * loading it in the WebView.
 */
public class ExternalLinkWebViewClient extends WebViewClient {

    /**
     * A weak reference, so this client does not keep the activity alive.
     */
    private final WeakReference<Activity> activityRef;

    public ExternalLinkWebViewClient(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            // Returns true even when the activity is gone, so the WebView does not load the URL
            // itself. It returns false only when starting the intent throws, for example when no
            // app can handle the URL.
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

}
