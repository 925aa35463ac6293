/*
 * A WebView created from the application context but given an ExternalLinkWebViewClient built from
 * the passed context, which must be an Activity or the cast throws. After each loadData or
 * loadDataWithBaseURL it sets a transparent background. On Honeycomb and later it also switches to
 * a software layer.
 */
package tv.elvelin.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Method;

import unnamed.ExternalLinkWebViewClient;
import unnamed.AppLog;

public class OnTouchingWebView extends WebView {

	@SuppressWarnings("UnusedDeclaration")
	public OnTouchingWebView(Context context) {
		super(context.getApplicationContext());
		setWebViewClient(new ExternalLinkWebViewClient((Activity)context));
	}

	@SuppressWarnings("UnusedDeclaration")
	public OnTouchingWebView(Context context, AttributeSet attrs) {
		super(context.getApplicationContext(), attrs);
		setWebViewClient(new ExternalLinkWebViewClient((Activity)context));
	}

	@SuppressWarnings("UnusedDeclaration")
	public OnTouchingWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context.getApplicationContext(), attrs, defStyle);
		setWebViewClient(new ExternalLinkWebViewClient((Activity)context));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableSoftwareLayer() {
		setBackgroundColor(0x00000000);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Class viewClass = View.class;
			try {
				// setLayerType is reached through reflection. Any failure is passed to
				// AppLog.writeToFile with the exception message, and the layer type is left as it
				// was.
				Method m = viewClass.getMethod("setLayerType", Integer.TYPE, Paint.class);
				m.invoke(this, View.LAYER_TYPE_SOFTWARE, new Paint());
			} catch (Exception e) {
				AppLog.writeToFile("Reflection", e.getMessage());
			}
		}
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		super.loadData(data, mimeType, encoding);
		// Runs after every content load, so repeated loads repeat the background and layer setup.
		enableSoftwareLayer();
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		enableSoftwareLayer();
	}
}
