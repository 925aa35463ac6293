/*
 * Flips the content view type flag in the KnownHosts preferences on each click, then calls every
 * SimpleCallback in its set. The set is iterated while holding a private lock that guards it.
 */
package tv.elvelin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import java.util.HashSet;
import java.util.Set;

import unnamed.KnownHosts;
import unnamed.PrefsRegistry;
import unnamed.SimpleCallback;

public class GridContentTypeButton extends ImageButton implements View.OnClickListener {

	private final Object lock;
	private Set<SimpleCallback> listeners;
	private KnownHosts settings;

	@SuppressWarnings("UnusedDeclaration")
	public GridContentTypeButton(Context context) {
		super(context);
		lock = new Object();
		init(context);
	}

	@SuppressWarnings("UnusedDeclaration")
	public GridContentTypeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		lock = new Object();
		init(context);
	}

	@SuppressWarnings("UnusedDeclaration")
	public GridContentTypeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		lock = new Object();
		init(context);
	}

	private void refreshState() {
	}

	private void init(Context context) {
		super.setOnClickListener(this);
		listeners = new HashSet<SimpleCallback>();
		settings = PrefsRegistry.getInstance(context).get(KnownHosts.class);
		refreshState();
	}

	@Override
	public void onClick(View v) {
		// The setting is written before the callbacks run, so listeners read the new value.
		settings.setContentViewType(!settings.isContentViewType());
		refreshState();
		synchronized (lock) {
			for (SimpleCallback cb : listeners) {
				cb.onCallback();
			}
		}
	}

}
