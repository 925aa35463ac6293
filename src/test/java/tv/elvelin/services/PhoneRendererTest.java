package tv.elvelin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import ru.elrivik.upnpstack.xml.Node;
import tv.elvelin.services.renderer.LocalVideoplayerState;
import unnamed.RendererDevice;

/** The phone as a renderer: SOAP on its own port, as a control point (a TV remote app) sends it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRendererTest {

    private static final String METADATA = "<DIDL-Lite><item><dc:title>Clip</dc:title>"
            + "<upnp:class>object.item.videoItem</upnp:class></item></DIDL-Lite>";
    private ServiceController<ControlService> service;

    @Before
    public void startApp() throws Exception {
        service = ServiceRun.start(null);
        ServiceRun.await("renderer", () -> RendererDevice.getInstance().isRunning());
    }

    @After
    public void stopApp() throws Exception {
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

    @Test
    public void soapPlayStartsThePhonesPlayer() throws Exception {
        assertTrue(soap("AVTransport", "SetAVTransportURI", "InstanceID", "0", "CurrentURI", "http://127.0.0.1:9/clip.mp4",
                "CurrentURIMetaData", METADATA).startsWith("200"));
        assertEquals("STOPPED", transportState());
        assertTrue(soap("AVTransport", "Play", "InstanceID", "0", "Speed", "1").startsWith("200"));

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent play = sent.get(sent.size() - 1);
        assertEquals("tv.elvelin.player.playvideo", play.getAction());
        assertEquals("http://127.0.0.1:9/clip.mp4", play.getStringExtra("KEY_URL"));
        assertEquals("Clip", play.getStringExtra("KEY_TITLE"));
        assertEquals("TRANSITIONING", transportState());

        // The player reports that it plays: 61 s into a 2 min clip.
        LocalVideoplayerState state = new LocalVideoplayerState();
        state.setDuration(120000);
        state.setPosition(61000);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ru.elrivik.player.videostatechanged")
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("KEY_STATE", state));
        ServiceRun.await("playing", () -> "PLAYING".equals(transportState()));
        String position = soap("AVTransport", "GetPositionInfo", "InstanceID", "0");
        assertTrue(position, position.contains("<TrackDuration>00:02:00</TrackDuration>") && position.contains("<RelTime>00:01:01</RelTime>"));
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
    }
}
