/*
 * Binds to the device's AVTransport:1 service, loads that service's description from an asset and
 * registers itself as its action and query listener. Incoming actions are matched by name and
 * passed to handlers. The handlers read and write arguments on the Action and forward commands to
 * the renderer held by RendererHolder. RendererHolder.initInstance must therefore have run before
 * the first action, or getInstance throws AssertionError. Every handler returns true; failures are
 * signalled through setStatus codes on the action.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;
import ru.elrivik.upnpstack.upnp.StateVariable;

import tv.elvelin.services.renderer.LocalVideoplayerState;

public class RendererAvTransportService
        implements ActionListener, QueryListener {

    private final Service service;

    public RendererAvTransportService(final Device parent, final Context context)
            throws IOException, ServiceException {
        service = parent.getService("urn:schemas-upnp-org:service:AVTransport:1");
        // try-with-resources closes the asset stream. A description that fails to load is rethrown
        // as ServiceException, while I/O errors propagate as they are.
        try (InputStream in = context.getAssets().open("avt_service_description.xml")) {
            service.loadSCPD(in);
        } catch (ScpdLoadException e) {
            throw new ServiceException(e);
        }
        service.setActionListener(this);
        service.setQueryListener(this);
    }

    @Override
    public boolean actionControlReceived(final Action action, final ActionResponse response) {
        if ("SetAVTransportURI".equals(action.getName())) {
            return setAvTransportUri(action);
        } else if ("GetMediaInfo".equals(action.getName())) {
            return getMediaInfo(action);
        } else if ("GetTransportInfo".equals(action.getName())) {
            return getTransportInfo(action);
        } else if ("GetPositionInfo".equals(action.getName())) {
            return getPositionInfo(action);
        } else if ("GetDeviceCapabilities".equals(action.getName())) {
            return getDeviceCapabilities(action);
        } else if ("GetTransportSettings".equals(action.getName())) {
            return getTransportSettings(action);
        } else if ("GetCurrentTransportActions".equals(action.getName())) {
            return getCurrentTransportActions(action);
        } else if ("Stop".equals(action.getName())) {
            return stop();
        } else if ("Play".equals(action.getName())) {
            return play();
        } else if ("Pause".equals(action.getName())) {
            return pause();
        } else if ("Seek".equals(action.getName())) {
            return seek(action);
        }
        return false;
    }

    private boolean play() {
        // The renderer's TransportResult is ignored, so Play, Pause and Stop always report success
        // even when the renderer refuses.
        RendererHolder.getInstance().getRenderer().play();
        return true;
    }

    private boolean setAvTransportUri(Action action) {
        final String currentURI = action.getArgumentValue("CurrentURI");
        final String currentURIMetaData = action.getArgumentValue("CurrentURIMetaData");
        // Both the URI and its metadata must be non-empty; otherwise the action gets status 402
        // and nothing is loaded.
        if (currentURI.length() == 0 || currentURIMetaData.length() == 0) {
            action.setStatus(402, "Some params are missing");
        } else {
            RendererHolder.getInstance().getRenderer().load(currentURI, currentURIMetaData);
        }
        return true;
    }

    private boolean pause() {

        RendererHolder.getInstance().getRenderer().pause();
        return true;
    }

    private boolean getCurrentTransportActions(Action action) {
        TransportState state = RendererHolder.getInstance().getRenderer().getState();
        // The offered actions follow the current state. PLAYING falls into the last branch and
        // offers "Stop, Pause, Seek", as do the recording states.
        if (state == TransportState.NO_MEDIA_PRESENT
                || state == TransportState.STOPPED) {
            action.setArgumentValue("Actions", "Play");
        } else if (state == TransportState.TRANSITIONING) {
            action.setArgumentValue("Actions", "Stop");
        } else if (state == TransportState.PAUSED_PLAYBACK) {
            action.setArgumentValue("Actions", "Stop, Play, Seek");
        } else {
            action.setArgumentValue("Actions", "Stop, Pause, Seek");
        }
        return true;
    }

    private boolean stop() {
        RendererHolder.getInstance().getRenderer().stop();
        return true;
    }

    private boolean seek(final Action seekAction) {
        final String unit = seekAction.getArgumentValue("Unit");
        final String target = seekAction.getArgumentValue("Target");
        // An empty unit or target gives 402, and any unit other than REL_TIME gives 710. A target
        // that cannot be parsed gives 711, and a target the renderer refuses also gives 710.
        if (unit.length() == 0 || target.length() == 0) {
            seekAction.setStatus(402);
        } else if (!"REL_TIME".equals(unit)) {
            seekAction.setStatus(710);
        } else {
            // Parsing in GMT makes the Date equal to the offset from the epoch. "00:01:30" becomes
            // 90000 ms, which setStopTime passes on as the seek position.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                Date date = sdf.parse(target);
                if (RendererHolder.getInstance().getRenderer().setStopTime(date) != TransportResult.OK) {
                    seekAction.setStatus(710);
                }
            } catch (ParseException e) {
                seekAction.setStatus(711);
            }
        }
        return true;
    }

    private boolean getTransportSettings(Action action) {
        action.setArgumentValue("PlayMode", "NORMAL");
        action.setArgumentValue("RecQualityMode", "NOT_IMPLEMENTED");
        return true;
    }

    private boolean getDeviceCapabilities(Action action) {
        action.setArgumentValue("PlayMedia", "NONE,NETWORK,UNKNOWN");
        action.setArgumentValue("RecMedia", "NOT_IMPLEMENTED");
        action.setArgumentValue("RecQualityModes", "NOT_IMPLEMENTED");
        return true;
    }

    private boolean getTransportInfo(Action action) {
        // The enum constant name is sent verbatim, for example "PAUSED_PLAYBACK". The status is
        // always OK and the speed is always 1.
        action.setArgumentValue("CurrentTransportState", RendererHolder.getInstance().getRenderer().getState().toString());
        action.setArgumentValue("CurrentTransportStatus", "OK");
        action.setArgumentValue("CurrentSpeed", "1");
        return true;
    }

    private boolean getPositionInfo(Action action) {
        action.setArgumentValue("Track", 0);
        action.setArgumentValue("TrackMetaData", RendererHolder.getInstance().getRenderer().getTitle());
        action.setArgumentValue("TrackURI", RendererHolder.getInstance().getRenderer().getUrl());
        // An image item gets a newly constructed state here, not null, so only a null return from
        // a renderer takes the all-zero branch.
        LocalVideoplayerState state = RendererHolder.getInstance().getRenderer().getPlayerStatus();
        if (state == null) {
            action.setArgumentValue("TrackDuration", "00:00:00");
            action.setArgumentValue("RelTime", "00:00:00");
            action.setArgumentValue("AbsTime", "00:00:00");
            action.setArgumentValue("RelCount", 0);
            action.setArgumentValue("AbsCount", 0);
        } else {
            // Milliseconds are formatted as hour-of-day in GMT. 90500 ms gives "00:01:30", and 25
            // hours (90000000 ms) wraps to "01:00:00".
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date duration = new Date(state.getDuration());
            Date position = new Date(state.getPosition());
            action.setArgumentValue("TrackDuration", sdf.format(duration));
            action.setArgumentValue("RelTime", sdf.format(position));
            // The absolute time repeats the relative position, since only one position value is
            // known.
            action.setArgumentValue("AbsTime", sdf.format(position));
            action.setArgumentValue("RelCount", 0);
            action.setArgumentValue("AbsCount", 0);
        }
        return true;
    }

    private boolean getMediaInfo(Action getMediaInfoAction) {
        // Everything except the URI and its metadata is fixed. Both of those come straight from
        // the current renderer.
        getMediaInfoAction.setArgumentValue("NrTracks", 0);
        getMediaInfoAction.setArgumentValue("MediaDuration", "00:00:00");
        getMediaInfoAction.setArgumentValue("CurrentURI", RendererHolder.getInstance().getRenderer().getUrl());
        getMediaInfoAction.setArgumentValue("CurrentURIMetaData", RendererHolder.getInstance().getRenderer().getTitle());
        getMediaInfoAction.setArgumentValue("NextURI", "NOT_IMPLEMENTED");
        getMediaInfoAction.setArgumentValue("NextURIMetaData", "NOT_IMPLEMENTED");
        getMediaInfoAction.setArgumentValue("PlayMedium", "NONE");
        getMediaInfoAction.setArgumentValue("RecordMedium", "NOT_IMPLEMENTED");
        getMediaInfoAction.setArgumentValue("WriteStatus", "NOT_IMPLEMENTED");
        return true;
    }

    @Override
    public boolean queryControlReceived(StateVariable variable) {
        // State-variable queries are not answered by this service.
        return false;
    }
}
