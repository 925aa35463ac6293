/*
 * Base dialog for cloud sign-in that loads a provider's authorization page in a WebView.
 * Subclasses supply the URL and the WebViewClient. Long work runs through a retained
 * ConnectionTask fragment, found or added by tag in onCreate, so it outlives dialog recreation.
 * While a task is CONNECTING, a recreated dialog shows its loading overlay instead of reloading
 * the page. onResume and onPause hand this dialog, or null, to the task's worker. Results are
 * forwarded to an external AuthCallback that show() sets every time.
 */
package tv.elvelin.dialogs.auth;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.elvelin.R;
import tv.elvelin.dialogs.auth.connection.ConnectionTask;

import unnamed.AuthCallback;
import unnamed.AuthDialogFactory;
import unnamed.AuthKeyListener;
import unnamed.AuthState;
import unnamed.AuthTask;
import unnamed.AuthWebChromeClient;
import unnamed.CloudProvider;

public abstract class AbstractAuthDialog extends DialogFragment implements AuthCallback {

    private View loadingView;

    private WebView webView;

    private AuthCallback callback;

    private ConnectionTask connectionTask;

    private void setCallback(final AuthCallback callback) {
        this.callback = callback;
    }

    // Accessors used by the dialog's listeners and clients.
    public static AuthCallback callbackOf(final AbstractAuthDialog dialog) {
        return dialog.callback;
    }

    public static View loadingViewOf(final AbstractAuthDialog dialog) {
        return dialog.loadingView;
    }

    public static WebView webViewOf(final AbstractAuthDialog dialog) {
        return dialog.webView;
    }

    /**
     * An existing "auth_dialog" fragment is reused without a new transaction. The callback is set
     * on either path, so a recreated activity rebinds to a surviving dialog.
     */
    public static void show(final FragmentActivity activity, final AuthCallback callback, final CloudProvider provider) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        AbstractAuthDialog dialog = (AbstractAuthDialog) fragmentManager.findFragmentByTag("auth_dialog");
        if (dialog == null) {
            dialog = AuthDialogFactory.create(provider);
            dialog.show(transaction, "auth_dialog");
        }
        dialog.setCallback(callback);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.attachConnectionTask();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.dialog_auth, null);
        this.setupWebView(root);
        return root;
    }

    @Override
    public void onAuthorized() {
        // The external callback hears the result first. Cookie clearing and dismissal follow only
        // while the fragment is attached, since both need the activity.
        if (this.callback != null) {
            this.callback.onAuthorized();
        }
        if (this.getActivity() != null) {
            CookieSyncManager.createInstance(this.getActivity());
            CookieManager.getInstance().removeAllCookie();
            this.dismiss();
        }
    }

    @Override
    public void onAuthFailed() {
        if (this.callback != null) {
            this.callback.onAuthFailed();
        }
    }

    @Override
    public void onPause() {
        // Hands null to the running worker while paused, and this dialog again in onResume. With
        // no worker started, both calls do nothing.
        this.setConnectionCallback(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        this.setConnectionCallback(this);
        super.onResume();
    }

    // The retained task fragment keeps the connection alive across configuration changes.
    private void attachConnectionTask() {
        final FragmentManager fm = this.getFragmentManager();
        // The lookup keeps one task per fragment manager. The field is assigned directly because
        // commit() adds the fragment asynchronously.
        if (fm.findFragmentByTag("connection_task") == null) {
            fm.beginTransaction().add(this.connectionTask = new ConnectionTask(), "connection_task").commit();
        } else {
            this.connectionTask = (ConnectionTask) fm.findFragmentByTag("connection_task");
        }
    }

    private void setupWebView(final View root) {
        // Feature 1 is FEATURE_NO_TITLE and must be requested before the dialog's content is set,
        // which happens after onCreateView returns.
        this.getDialog().requestWindowFeature(1);
        // Back and outside touches cannot close the dialog; key presses are left to
        // AuthKeyListener.
        this.getDialog().setCancelable(false);
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().setOnKeyListener(new AuthKeyListener(this));
        this.webView = (WebView) root.findViewById(R.id.webView_auth);
        this.loadingView = root.findViewById(R.id.progress_overlay);
        // A worker already connecting means the page flow has finished. Reloading the page would
        // restart sign-in, so only the overlay is shown.
        if (this.getState() == AuthState.CONNECTING) {
            this.showLoading();
        } else {
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setSaveFormData(true);
            this.webView.setWebViewClient(this.createWebViewClient());
            this.webView.setWebChromeClient(new AuthWebChromeClient(this));
            this.webView.loadUrl(this.getAuthUrl());
        }
    }

    private void showLoading() {
        if (this.webView != null) {
            this.webView.stopLoading();
            // Visibility 4 is INVISIBLE and 0 is VISIBLE, so the overlay replaces the page without
            // changing the layout.
            this.webView.setVisibility(4);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(0);
        }
    }

    public AuthState getState() {
        // connectionTask is only set in onCreate, so calling this earlier fails.
        return this.connectionTask.getState();
    }

    protected void setConnectionCallback(final AuthCallback callback) {
        this.connectionTask.setCallback(callback);
    }

    public void startTask(final AuthTask task) {
        // Each call starts a new worker thread. The dialog switches to the loading overlay
        // immediately.
        this.connectionTask.startWorker(task);
        this.showLoading();
    }

    public abstract String getAuthUrl();

    public abstract WebViewClient createWebViewClient();

    protected WebView getWebView() {
        return this.webView;
    }

    public AuthCallback getCallback() {
        return this.callback;
    }
}
