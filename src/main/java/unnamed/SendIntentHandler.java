/*
 * Extracts media paths from SEND and SEND_MULTIPLE intents. A multiple send reads the EXTRA_STREAM
 * list and falls back to ClipData only when no stream yields a path. A single send reads its one
 * EXTRA_STREAM URI, or ClipData when there is none. A ClipData item gives its URI as a file path
 * or, when it has only text, that text if filterUrl keeps it. Every path is normalized before
 * MediaIntentHandler receives it.
 */
package unnamed;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SendIntentHandler extends MediaIntentHandler {
	private String getClipItemPath(ClipData.Item item) {
		Uri uri = item.getUri();

		return (uri == null ? filterUrl(item.getText().toString()) : UriUtils.toFilePath(uri));
	}

	private void collectStreams(Intent intent, List<String> paths) {
		ArrayList<Uri> multipleStreams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

		boolean added = addUris(paths, multipleStreams);

		if (!added) {
			collectClipData(paths, intent);
		}
	}

	private void collectClipData(List<String> paths, Intent intent) {
		// getClipData exists only from API 16, so older devices get no paths from ClipData.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ClipData clipData = intent.getClipData();

			if (clipData != null) {
				for (int i = 0; i < clipData.getItemCount(); i++) {
					String path = getClipItemPath(clipData.getItemAt(i));

					if (!TextUtils.isEmpty(path)) {
						addPath(paths, path);
					}
				}
			}
		}
	}

	private void addPath(List<String> strings, String path) {
		strings.add(UriUtils.normalizeUrl(path));
	}

	/**
	 * Returns true only if at least one stream gave a non-empty path; a null list returns false.
	 */
	private boolean addUris(List<String> paths, List<Uri> streams) {
		if (streams != null) {
			boolean added = false;
			for (int i = 0; i < streams.size(); i++) {
				Uri uri = streams.get(i);
				String path = UriUtils.toFilePath(uri);

				if (!TextUtils.isEmpty(path)) {
					addPath(paths, path);
					added = true;
				} 
			}

			return added;
		}
		return false;
	}

	private String filterUrl(String input) {
		// Because the scheme group is optional, any non-empty text without line breaks passes. For
		// example, "hello" is kept, while "" and "a\nb" give "", since . does not match a newline.
		return (!input.matches("^(file|ftp|https?:\\/\\/)?.+$") ? "" : input);
	}

	private void collectSingleStream(Intent intent, List<String> paths) {
		Uri singleStream = intent.getParcelableExtra(Intent.EXTRA_STREAM);

		if (singleStream == null) {
			collectClipData(paths, intent);
		} else {
			addPath(paths, UriUtils.toFilePath(singleStream));
		}
	}

	@Override
	protected List<String> extractUris(Intent intent) {
		List<String> paths = new ArrayList<String>();

		if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
			collectStreams(intent, paths);
		} else {
			collectSingleStream(intent, paths);
		}

		return paths;
	}
}
