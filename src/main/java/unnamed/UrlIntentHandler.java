/*
 * Gives MediaIntentHandler exactly one normalized path: the URL extra of a player intent, or the
 * intent's data string when that extra is missing.
 */
package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class UrlIntentHandler extends MediaIntentHandler implements ContentTypeListener {
	/**
	 * The extra's key is computed once from the enum constant's toString.
	 */
	private static final String urlKey = PlayerIntentKeys.KEY_URL.toString();

	private void addPath(List<String> strings, String path) {
		strings.add(UriUtils.normalizeUrl(path));
	}

	@Override
	protected List<String> extractUris(Intent intent) {
		List<String> paths = new ArrayList<String>();

		String url = intent.getStringExtra(urlKey);

		if (url == null) {
			addPath(paths, intent.getDataString());
		} else {
			addPath(paths, url);
		}
		return paths;
	}
}
