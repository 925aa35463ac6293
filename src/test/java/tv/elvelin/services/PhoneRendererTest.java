package tv.elvelin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.providers.media.MediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import ru.elrivik.upnpstack.xml.Node;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.db.provider.PlaylistContentProvider;
import tv.elvelin.player.PlayerFragmentActivity;
import tv.elvelin.player.PlayerScreenTest;
import tv.elvelin.player.fragments.internal.PlayerRetainFragment;
import unnamed.PlayerControl;
import unnamed.PlayerIntentKeys;
import unnamed.RendererDevice;
import unnamed.RendererHolder;

/** The phone as a renderer: SOAP on its own port, as a control point (a TV remote app) sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerScreenTest.VideoSurface.class)
public class PhoneRendererTest {

    private static final String METADATA = "<DIDL-Lite><item><dc:title>Clip</dc:title>"
            + "<upnp:class>object.item.videoItem</upnp:class></item></DIDL-Lite>";
    private static final String CLIP = "http://127.0.0.1:9/clip.mp4";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ControlService> service;
    private ActivityController<PlayerFragmentActivity> screen;

    @Before
    public void startApp() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(PlaylistContentProvider.class, "tv.elvelin.provider");
        service = ServiceRun.start(null);
        ServiceRun.await("renderer", () -> RendererDevice.getInstance().isRunning());
    }

    @After
    public void stopApp() throws Exception {
        if (screen != null) {
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        ServiceRun.stop(service);
    }

    /** Posts a SOAP action to the renderer; the answer is "status body". */
    private static String soap(String service, String action, String... args) throws Exception {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Body><u:" + action + " xmlns:u=\"urn:schemas-upnp-org:service:" + service + ":1\">");
        for (int i = 0; i < args.length; i += 2) {
            body.append('<').append(args[i]).append('>').append(Node.escape(args[i + 1])).append("</").append(args[i]).append('>');
        }
        body.append("</u:").append(action).append("></s:Body></s:Envelope>");
        String path = service.equals("AVTransport") ? "/avt/control" : "/rc/control";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + RendererDevice.getInstance().getHTTPPort() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        c.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:" + service + ":1#" + action + "\"");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return code + " " + new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String transportState() throws Exception {
        String info = soap("AVTransport", "GetTransportInfo", "InstanceID", "0");
        return info.replaceAll("(?s).*<CurrentTransportState>(.*)</CurrentTransportState>.*", "$1");
    }

    private static String positionInfo() throws Exception {
        return soap("AVTransport", "GetPositionInfo", "InstanceID", "0");
    }

    private ShadowMediaPlayer.State playerState() {
        return shadowOf(((PlayerRetainFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("player_data_fragment")).getMediaPlayer()).getState();
    }

    @Test
    public void soapDrivesThePhonesPlayer() throws Exception {
        // A network change builds a new renderer; only it listens to the player's state.
        PlayerControl first = RendererHolder.getInstance().getRenderer();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ServiceRun.await("new renderer", () -> RendererHolder.getInstance().getRenderer() != first
                && RendererDevice.getInstance().isRunning());
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.intentFilter
                .hasAction(PlayerIntentKeys.ACTION_VIDEO_STATE_CHANGED.toString())).count());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(120000, 0));
        assertTrue(soap("AVTransport", "SetAVTransportURI", "InstanceID", "0", "CurrentURI", CLIP,
                "CurrentURIMetaData", METADATA).startsWith("200"));
        assertEquals("STOPPED", transportState());
        assertTrue(soap("AVTransport", "Play", "InstanceID", "0", "Speed", "1").startsWith("200"));

        // The phone's player opens on the clip, as the system starts it.
        Intent[] started = new Intent[1];
        ServiceRun.await("player opened", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CLIP, started[0].getDataString());
        screen = Robolectric.buildActivity(PlayerFragmentActivity.class, started[0]).setup();
        ServiceRun.await("playing", () -> playerState() == ShadowMediaPlayer.State.STARTED
                && "PLAYING".equals(transportState()) && positionInfo().contains("<TrackDuration>00:02:00</TrackDuration>"));
        assertEquals("Clip", ((MediaFile) started[0].getBundleExtra("elvelin_media_file")
                .getParcelable("elvelin_media_file")).getInfo().getTitle());

        assertTrue(soap("AVTransport", "Seek", "InstanceID", "0", "Unit", "REL_TIME", "Target", "00:01:01").startsWith("200"));
        ServiceRun.await("seek", () -> positionInfo().contains("<RelTime>00:01:01</RelTime>"));
        assertTrue(soap("AVTransport", "Pause", "InstanceID", "0").startsWith("200"));
        ServiceRun.await("paused", () -> playerState() == ShadowMediaPlayer.State.PAUSED
                && "PAUSED_PLAYBACK".equals(transportState()));

        // Play again resumes where it paused, in the player already open.
        assertTrue(soap("AVTransport", "Play", "InstanceID", "0", "Speed", "1").startsWith("200"));
        ServiceRun.await("resumed", () -> playerState() == ShadowMediaPlayer.State.STARTED && "PLAYING".equals(transportState()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(positionInfo().contains("<RelTime>00:01:01</RelTime>"));

        assertTrue(soap("AVTransport", "Stop", "InstanceID", "0").startsWith("200"));
        ServiceRun.await("stopped", () -> playerState() == ShadowMediaPlayer.State.IDLE
                && "STOPPED".equals(transportState()) && positionInfo().contains("<RelTime>00:00:00</RelTime>"));
    }

    @Test
    public void muteAndErrorsAnswerAsSoap() throws Exception {
        assertTrue(soap("RenderingControl", "SetMute", "InstanceID", "0", "Channel", "Master", "DesiredMute", "1").startsWith("200"));
        assertTrue(soap("RenderingControl", "GetMute", "InstanceID", "0", "Channel", "Master").contains("<CurrentMute>1</CurrentMute>"));

        String fault = soap("RenderingControl", "GetVolume", "InstanceID", "0", "Channel", "LF");
        assertTrue(fault, fault.startsWith("500") && fault.contains("<errorCode>501</errorCode>"));
        fault = soap("AVTransport", "Seek", "InstanceID", "0", "Unit", "TRACK_NR", "Target", "2");
        assertTrue(fault, fault.startsWith("500") && fault.contains("<errorCode>710</errorCode>"));
        fault = soap("AVTransport", "Seek", "InstanceID", "0", "Unit", "REL_TIME", "Target", "soon");
        assertTrue(fault, fault.contains("<errorCode>711</errorCode>"));
        fault = soap("AVTransport", "SetAVTransportURI", "InstanceID", "0", "CurrentURI", CLIP, "CurrentURIMetaData", "");
        assertTrue(fault, fault.contains("<errorCode>402</errorCode>"));
        assertEquals("NO_MEDIA_PRESENT", transportState());
    }
}
