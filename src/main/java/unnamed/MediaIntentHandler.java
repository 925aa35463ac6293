/*
 * Collects media files from URI strings that a subclass extracts from an Intent, and adds them
 * through the playlist manager. parseIntent reads a title, records how many inputs to expect, then
 * handles each one. Local paths become files at once, typed by the content resolver or by the URL.
 * Remote URLs are typed by a ContentTypeFetcher whose onContentType callback adds the file later.
 * markReady fires when the file count reaches the expected count.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaResource;
import tv.elvelin.playlist.mediaproducer.ContentProducer;

public abstract class MediaIntentHandler extends MediaHandler implements ContentTypeListener {
	/**
	 * Number of URIs from the latest parseIntent. Readiness is signalled only when the file count
	 * equals it exactly, so an intent with zero URIs never marks ready.
	 */
	private int expectedCount;
	private List<MediaFile> files = new ArrayList<MediaFile>();
	private String title;

	private String resolveMimeType(Uri uri) {
		ContentResolver resolver = ElveLinApplication.getInstance().getContentResolver();

		return resolver.getType(uri);
	}

	private void addFile(MediaFile file) {
		files.add(file);

		if (files.size() == expectedCount) {
			markReady();
		}
	}

	private void handleInput(String input) {
		if (UriUtils.isLocalPath(input)) {
			addResource(encodeName(input), resolveName(input));
		} else {
			// A new fetcher is made for each remote input; its answer comes back through
			// onContentType because this object is registered as its listener.
			ContentTypeFetcher fetcher = new ContentTypeFetcher();
			fetcher.setListener(this);
			fetcher.fetch(input);
		}
	}

	private void addResource(String url, String mimeType) {
		MediaResource resource = new MediaResource(MediaUtils.protocolInfo(mimeType), StringCodec.nullToEmpty(null));
		resource.setUrl(url);
		MediaFileBuilder builder = new MediaFileBuilder(resource, mimeType);

		if (title != null) {
			builder.setTitle(title);
		}

		addFile(builder.build());
	}

	/**
	 * A local file is kept as its plain path, as rows from the Local tab are: "file:///sdcard/My%20Song.mp3"
	 * gives "/sdcard/My Song.mp3", which the phone's player and the proxy open.
	 */
	private String encodeName(String title) {
		return Uri.decode(title.replaceFirst("^file://", ""));
	}

	/**
	 * EXTRA_TITLE wins over EXTRA_SUBJECT, which wins over a plain "title" extra. The title stays
	 * null when none is present, and built files then keep the builder's own title.
	 */
	private void readTitle(Intent intent) {
		if (intent.hasExtra(Intent.EXTRA_TITLE)) {
			this.title = intent.getStringExtra(Intent.EXTRA_TITLE);
		} else if (intent.hasExtra(Intent.EXTRA_SUBJECT)) {
			this.title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
		} else {
			this.title = intent.getStringExtra("title");
		}
	}

	private String resolveName(String input) {
		Uri uri = Uri.parse(input);
		String mimeType = resolveMimeType(uri);

		// When the content resolver knows no type for the URI, the type is guessed from the URL
		// text instead.
		if (mimeType == null) {
			return UriUtils.mimeTypeFromUrl(input);
		}
		return mimeType;
	}

	@Override
	public int addToPlaylist(ContentProducer producer) {
		return PlaylistManager.getInstance().addMedia(files, producer.getPackageName());
	}

	@Override
	public int addToNamedPlaylist(ContentProducer producer, String name) {
		return PlaylistManager.getInstance().addMediaToPlaylist(files, producer.getPackageName(), name);
	}

	@Override
	public String getName() {
		// the first file's guid, which "add and play" marks playing; may be empty
		return files.isEmpty() ? "" : files.get(0).getInfo().getGuid();
	}

	@Override
	public final void parseIntent(Intent intent) {
		readTitle(intent);

		List<String> uris = extractUris(intent);

		// Must be set before any input is handled, because local inputs call addFile synchronously
		// and compare against this count.
		this.expectedCount = uris.size();

		for (String path : uris) {
			handleInput(path);
		}
	}

	@Override
	public void onFetchStarted(String url) {
	}

	/**
	 * Remote inputs join the file list here, one per fetch result, and each can complete
	 * readiness.
	 */
	@Override
	public void onContentType(String url, String mimeType) {
		addResource(url, mimeType);
	}

	protected abstract List<String> extractUris(Intent intent);
}
