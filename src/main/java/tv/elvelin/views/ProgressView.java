/*
 * Inflates the progress_view layout into itself and shows or hides a loading state. It does this
 * by setting the visibility of the whole view, its progress bar and its message text.
 */
package tv.elvelin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.elvelin.R;

public class ProgressView extends RelativeLayout {

	private final LayoutInflater inflater;
	private RelativeLayout progressContainer;
	private ProgressBar progressBar;
	private TextView messageView;
	private View rootView;

	@SuppressWarnings("UnusedDeclaration")
	public ProgressView(Context context) {
		super(context);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}

	@SuppressWarnings("UnusedDeclaration")
	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}

	@SuppressWarnings("UnusedDeclaration")
	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}

	private void initViews() {
		// Inflating with this as root attaches the layout and returns this view. rootView is
		// therefore the ProgressView itself, and its visibility and background apply to the whole
		// view.
		rootView = inflater.inflate(R.layout.progress_view, this);
		progressContainer = (RelativeLayout)rootView.findViewById(R.id.intro_progress_container);
		progressBar = (ProgressBar)rootView.findViewById(R.id.intro_progress);
		messageView = (TextView)rootView.findViewById(R.id.progress_message);
		rootView.setBackgroundResource(R.drawable.background_window);
	}

	public void showProgress() {
		rootView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.VISIBLE);
		// The intro progress container is set invisible on every show, while the bar and message
		// are made visible.
		progressContainer.setVisibility(View.INVISIBLE);
	}

	public void showProgressWithMessage(String message) {
		// The text is set before the view is shown, so an old message is not displayed first.
		setMessage(message);
		rootView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.VISIBLE);
		progressContainer.setVisibility(View.INVISIBLE);
	}

	public void hideProgress() {
		// Leaves the container's visibility as it was.
		rootView.setVisibility(View.INVISIBLE);
		messageView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void setMessage(String text) {
		messageView.setText(text);
	}
}
