/*
 * Yandex Disk sign-in dialog. It loads the Yandex OAuth authorization page and watches it with
 * YandexWebViewClient, which can reach this instance's AtomicBoolean flag through stateFlagOf.
 */
package tv.elvelin.dialogs.auth;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AuthCallback;
import unnamed.CloudProvider;
import unnamed.YandexWebViewClient;

public class YandexAuthDialog extends AbstractAuthDialog {

    private final AtomicBoolean stateFlag = new AtomicBoolean();

    public static AtomicBoolean stateFlagOf(final YandexAuthDialog dialog) {
        return dialog.stateFlag;
    }

    public static void show(final FragmentActivity activity, final AuthCallback callback) {
        show(activity, callback, CloudProvider.YANDEX_DISK);
    }

    @Override
    public String getAuthUrl() {
        // Requests response_type=token, so the access token is returned in the redirect itself,
        // with no code exchange step.
        return "https://oauth.yandex.ru/authorize?response_type=token&display=popup&client_id=YOUR_YANDEX_CLIENT_ID";
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new YandexWebViewClient(this);
    }

}
