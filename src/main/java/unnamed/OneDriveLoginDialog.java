/*
 * Full-screen translucent dialog that loads the Live SDK authorization URI in a JavaScript-enabled
 * WebView. Its OneDriveWebViewClient reads the request and listener fields to finish the flow, and
 * cancelling the dialog reports an exception to the request.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.microsoft.live.AuthorizationRequest;
import com.microsoft.live.LiveAuthException;

import java.util.Arrays;

// Dialog that shows the OneDrive login page in a WebView.
public class OneDriveLoginDialog extends Dialog implements DialogInterface.OnCancelListener {

	final AuthorizationRequest request;
	final AuthTaskListener listener;
	private final Uri uri;
	
	public OneDriveLoginDialog(Activity activity, AuthTaskListener listener) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		// The listener is passed into the request, so outcomes the request reports reach it; uri
		// is read from this same request below.
		request = OneDriveClient.getInstance().getAuthClient().getRequest(activity, Arrays.asList(OneDriveClient.SCOPES), listener);
		this.setOwnerActivity(activity);
		this.listener = listener;
		uri = request.getRequestUri();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancellation becomes a LiveAuthException passed to the request's onException.
		LiveAuthException exception = new LiveAuthException("The user cancelled the login operation.");
		if (this.request != null) {
			this.request.onException(exception);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnCancelListener(this);
		FrameLayout frameLayout = new FrameLayout(getContext());
		LinearLayout linearLayout = new LinearLayout(getContext());
		WebView webView = new WebView(getContext());
		OneDriveWebViewClient wrapper = new OneDriveWebViewClient(this);
		webView.setWebViewClient(wrapper);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(this.uri.toString());
		// -1 is MATCH_PARENT and 0 is View.VISIBLE, so the WebView and its containers fill the
		// dialog and are shown.
		webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		webView.setVisibility(0);
		linearLayout.addView(webView);
		linearLayout.setVisibility(0);
		frameLayout.addView(linearLayout);
		frameLayout.setVisibility(0);
		frameLayout.forceLayout();
		linearLayout.forceLayout();
		addContentView(frameLayout, new ViewGroup.LayoutParams(-1, -1));
	}
}
