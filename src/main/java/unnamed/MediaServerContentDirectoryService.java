/*
 * Answers the ContentDirectory actions of the media server: after loading the service description
 * from an asset and registering itself, it serves Browse through a browser chosen for the request
 * and returns fixed values for the update ID and the sort and search capabilities. Every action is
 * refused with false while the KnownHosts setting reports the server as disabled.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;
import ru.elrivik.upnpstack.upnp.StateVariable;

/**
 * Реализация UPnP сервиса для предоставления списка контента
 */
public class MediaServerContentDirectoryService implements ActionListener, QueryListener {

	private final Service service;
	private final KnownHosts settings;

	public MediaServerContentDirectoryService(final Device device, AssetManager assetManager, Context context) throws IOException, ServiceException {
		service = device.getService("urn:schemas-upnp-org:service:ContentDirectory:1");

		try (InputStream in = assetManager.open("cd_service_description.xml")) {
			service.loadSCPD(in);
		} catch (final ScpdLoadException ex) {
			throw new ServiceException(ex);
		}

		service.setActionListener(this);
		service.setQueryListener(this);
		settings = PrefsRegistry.getInstance(context).get(KnownHosts.class);
	}

	private boolean browse(Action action) {
		// Browse is handled only when the request passes the no-filter check and a browser exists
		// for it; otherwise false is returned with no arguments set.
		if (BrowseUtils.isNoFilterRequest(action)) {
			Browser browser = BrowserFactory.browserFor(action);
			if (browser != null) {
				MediaServerBrowseResult result = browser.browse(action);
				action.setArgumentValue("Result", result.toDidl());
				// TotalMatches comes from the result's count and NumberReturned from its length.
				action.setArgumentValue("TotalMatches", result.count());
				action.setArgumentValue("NumberReturned", result.length());
				// UpdateID is always 0, matching the Id that GetSystemUpdateID reports.
				action.setArgumentValue("UpdateID", 0);
				return true;

			}
		}
		return false;
	}

	private boolean isActionNamed(Action action, String actionName) {
		return actionName.equals(action.getName());
	}

	private boolean getSystemUpdateId(Action action) {
		action.setArgumentValue("Id", "0");
		return true;
	}

	private boolean getSortCapabilities(Action action) {
		// Only sorting by dc:title is advertised; the empty SearchCaps below advertises no search
		// support.
		action.setArgumentValue("SortCaps", "dc:title");
		return true;
	}

	private boolean getSearchCapabilities(Action action) {
		action.setArgumentValue("SearchCaps", "");
		return true;
	}

	@Override
	public boolean actionControlReceived(final Action action, final ActionResponse response) {
		// The setting is checked on each call rather than once at construction.
		if (settings.isServerEnabled()) {
			if (isActionNamed(action, "Browse")) {
				return browse(action);
			} else if (isActionNamed(action, "GetSystemUpdateID")) {
				return getSystemUpdateId(action);
			} else if (isActionNamed(action, "GetSortCapabilities")) {
				return getSortCapabilities(action);
			} else if (isActionNamed(action, "GetSearchCapabilities")) {
				return getSearchCapabilities(action);
			}
		}
		return false;
	}

	@Override
	public boolean queryControlReceived(final StateVariable variable) {
		return false;
	}

}
