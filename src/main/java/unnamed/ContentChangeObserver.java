/*
 * Forwards each content-change notification to one callback and discards the selfChange flag. The
 * callbacks run through a Handler bound to the looper of the thread that constructs the observer.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public class ContentChangeObserver extends ContentObserver {
	private final ChangeCallback callback;

	public ContentChangeObserver(ChangeCallback callback) {
		super(new Handler());
		this.callback = callback;
	}

	@Override
	public void onChange(boolean selfChange) {
		callback.onContentChanged();
	}
}
