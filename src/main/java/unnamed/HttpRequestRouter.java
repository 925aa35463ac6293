/*
 * Answers one media-server HTTP request from its path. A "container/itemId" path is looked up in
 * the media content provider or the playlist store, then served as a local file or through the
 * proxy. A single-segment path is treated as an encoded file path or URL. Failed lookups answer
 * with returnBadRequest, and route holds a hibernation lock while it works.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import ru.elrivik.upnpstack.http.HTTPRequest;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.services.server.dms.browse.RootBrowser.RootContainer;
import tv.elvelin.utils.power.HibernationManager;
import tv.elvelin.utils.power.HibernationManager.LockCustomer;

public class HttpRequestRouter {

	private final HTTPRequest request;
	private final LocalFileSender browseHandler;
	private final ProxyHandler proxyHandler;
	private final KnownHosts settings;
	private final HibernationManager hibernationManager;

	public HttpRequestRouter(HTTPRequest request) {
		this.request = request;
		browseHandler = new LocalFileSender(request);
		proxyHandler = new ProxyHandler(request);
		settings = PrefsRegistry.getInstance(ElveLinApplication.getInstance()).get(KnownHosts.class);
		hibernationManager = HibernationManager.getInstance(ElveLinApplication.getInstance());
	}

	private String resolveProxyUrl(MediaFile file) {
		String link = LinkProcessorFactory.create(file.getInfo(),
				file.getPrimaryResource().getUrl()).process();

		String[] linkPath = link.split("/proxy/");
		String resolvedLink;
		try {
			resolvedLink = URLDecoder.decode(linkPath[linkPath.length - 1], "UTF-8");
		} catch (UnsupportedEncodingException e) {
			resolvedLink = linkPath[linkPath.length - 1];
		}
		return resolvedLink;
	}

	private void queryCursor(ContentQuery mediaQuery) {
		// When querying is disabled or the query returns a null cursor, control falls through to
		// the bad request at the end.
		if (settings.isQueryEnabled()) {
			ContentResolver cr = ElveLinApplication.getInstance().getContentResolver();

			Cursor cursor = cr.query(mediaQuery.getUri(),
					mediaQuery.getProjection(),
					mediaQuery.getSelection(),
					mediaQuery.getSelectionArgs(),
					mediaQuery.getSortOrder());
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// The first column of the first row is taken as the path of the file to send.
					browseHandler.sendFile(cursor.getString(0));
				} else {
					request.returnBadRequest();
				}
				cursor.close();
				// Returns after closing the cursor, so the trailing bad request is only reached on
				// the disabled or null-cursor paths.
				return;
			}
		}
		request.returnBadRequest();
	}

	private void dispatchContainer(RootContainer container, String itemId) {

		switch (container) {
			case AUDIOS:
				queryCursor(MediaQueries.buildMediaQueryById(MediaType.AUDIO, itemId));
				break;
			case IMAGES:
				queryCursor(MediaQueries.buildMediaQueryById(MediaType.IMAGE, itemId));
				break;
			case VIDEOS:
				queryCursor(MediaQueries.buildMediaQueryById(MediaType.VIDEO, itemId));
				break;
			case PLAYLIST:
				browsePlaylist(itemId);
				break;
			default:
				request.returnBadRequest();
		}
	}

	private boolean handleUrl(String filePath) {
		// The segment is Base64-decoded into a path and served only if BrowseUtils reports it as
		// shared. Local paths are sent from disk, and http or https URLs are escaped and proxied.
		// Anything else returns false, and route then sends a bad request.
		String path = StringCodec.base64Decode(filePath);
		if (!BrowseUtils.isShared(path)) {
			return false;
		}
		if (UriUtils.isLocalPath(path)) {
			browseHandler.sendFile(path);
			return true;
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			LinkResult link = new LinkResult();
			link.setUrl(StringCodec.escapeUrlChars(path));
			proxyHandler.handleResource(link);
			return true;
		}
		return false;
	}

	private void browsePlaylist(String playlistId) {
		PlaylistManager playlistManager = PlaylistManager.getInstance();

		Cursor cursor = playlistManager.queryByGuid(playlistId);
		if (cursor != null) {
			if (cursor.moveToFirst()) {

				CursorMediaMapper mediaMapper = new CursorMediaMapper();
				MediaFile file = mediaMapper.toMediaFile(cursor);
				// The playlist entry is streamed through the proxy, using the target URL recovered
				// from its processed link.
				proxyHandler.handleLink(resolveProxyUrl(file));
			} else {
				request.returnBadRequest();
			}
			cursor.close();
		} else {
			request.returnBadRequest();
		}
	}

	public void route(String path) {
		// The lock is released in the finally block, so it is dropped even if routing throws.
		hibernationManager.addLock(LockCustomer.MEDIA_SERVER);
		try {
			if (settings.isServerEnabled()) {
				// Strips a trailing extension of two to four characters after a dot, so
				// "VIDEOS/42.mp4" becomes "VIDEOS/42". The split then happens at the first slash
				// only, which lets item ids contain slashes.
				String normalizedPath = path.replaceFirst("\\..{2,4}$", "");
				String[] pathParts = normalizedPath.split("/", 2);

				if (pathParts.length > 1) {
					// The first segment must exactly match the name of a RootContainer constant.
					RootContainer container = RootContainer.valueOf(pathParts[0]);
					dispatchContainer(container, pathParts[1]);
				} else if (!handleUrl(normalizedPath)) {
					request.returnBadRequest();
				}
			} else {
				request.returnBadRequest();
			}
		} finally {
			hibernationManager.removeLock(LockCustomer.MEDIA_SERVER, false);
		}
	}
}
