/*
 * Runs OneDrive sign-in as a dialog fragment. While the state is CONNECTING it falls back to the
 * base auth dialog and view; otherwise it shows a OneDriveLoginDialog wired to a static listener.
 * The fragment registers itself with that shared listener in onResume and unregisters in onPause,
 * so the listener only points at a resumed instance. Success is passed on only when the client
 * singleton reports it is authorized, and failure also logs the client out.
 */
package tv.elvelin.dialogs.auth.onedrive;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import tv.elvelin.dialogs.auth.AbstractAuthDialog;

import unnamed.AuthCallback;
import unnamed.AuthState;
import unnamed.CloudProvider;
import unnamed.OneDriveDialogAuthListener;
import unnamed.OneDriveClient;
import unnamed.OneDriveLoginDialog;

public class OneDriveAuthDialog extends AbstractAuthDialog {
    /**
     * Static, so one listener is shared by every instance of this fragment. It holds the current
     * dialog only between onResume and onPause.
     */
    private static OneDriveDialogAuthListener callbackHolder = new OneDriveDialogAuthListener();

    public static void show(FragmentActivity activity, AuthCallback callback) {
        show(activity, callback, CloudProvider.ONEDRIVE);
    }

    @Override
    public void onAuthorized() {
        // The callback is ignored unless the client confirms authorization; after the base
        // handling runs, the dialog is detached from the shared listener.
        if(OneDriveClient.getInstance().isAuthorized()) {
            super.onAuthorized();
            callbackHolder.setDialog(null);
        }
    }

    @Override
    public void onAuthFailed() {
        super.onAuthFailed();
        OneDriveClient.getInstance().logout();
    }

    @Override
    public String getAuthUrl() {
        // NOP
        return null;
    }

    @Override
    public WebViewClient createWebViewClient() {
        // NOP
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return getState() == AuthState.CONNECTING? super.onCreateDialog(savedInstanceState) : new OneDriveLoginDialog(getActivity(), callbackHolder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Outside CONNECTING no content view is returned, because the login dialog supplies its
        // own UI.
        return getState() == AuthState.CONNECTING? super.onCreateView(inflater, container, savedInstanceState) : null;
    }

    @Override
    public void onPause() {
        // Unregistered before the base pause, so the static listener never holds a paused
        // fragment.
        callbackHolder.setDialog(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        callbackHolder.setDialog(this);
    }
}
