package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.ControlPoint;
import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.UPnP;
import ru.elrivik.upnpstack.xml.Node;
import tv.elvelin.R;
import tv.elvelin.db.provider.PlaylistContentProvider;
import tv.elvelin.playlist.mediaproducer.MediaReceiveActivityTest;
import tv.elvelin.services.ControlService;
import tv.elvelin.services.ServiceRun;

/** The phone as a media server, as a TV's control point on the network uses it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMediaServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<ControlService> service;
    private ControlPoint tv;
    private KnownHosts settings;

    @Before
    public void startApp() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(PlaylistContentProvider.class, "tv.elvelin.provider");
        File photo = tmp.newFile("beach.jpg");
        Files.write(photo.toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));
        ContentValues row = new ContentValues();
        row.put("_data", photo.getPath());
        row.put("title", "Sea & sun");
        row.put("mime_type", "image/jpeg");
        row.put("bucket_id", "5");
        row.put("bucket_display_name", "Camera");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        settings = PrefsRegistry.getInstance(app).get(KnownHosts.class);
        service = ServiceRun.start(null);
        ServiceRun.await("media server", () -> MediaServerDevice.getInstance().isRunning());
        tv = new ControlPoint();
        tv.setSSDPPort(ServiceRun.freePort());
        assertTrue(tv.start());
    }

    @After
    public void stopApp() throws Exception {
        tv.stop();
        ServiceRun.stop(service);
    }

    private Device findServer() throws Exception {
        ServiceRun.await("the phone's server", () -> tv.search() && tv.getDevice(settings.getServerUuid()) != null);
        return tv.getDevice(settings.getServerUuid());
    }

    /** The children of a container, as the DIDL-Lite of a Browse answer. */
    private static Node browse(Device server, String id) throws Exception {
        Action browse = server.getService("urn:schemas-upnp-org:service:ContentDirectory:1").getAction("Browse");
        browse.setArgumentValue("ObjectID", id);
        browse.setArgumentValue("BrowseFlag", "BrowseDirectChildren");
        browse.setArgumentValue("Filter", "*");
        browse.setArgumentValue("StartingIndex", 0);
        browse.setArgumentValue("RequestedCount", 10);
        assertTrue(browse.getControlStatus().getDescription(), browse.postControlAction());
        return UPnP.getXMLParser().parse(browse.getArgumentValue("Result"));
    }

    private static String idOf(Node didl, String title) {
        for (int i = 0; i < didl.getNNodes(); i++) {
            if (title.equals(didl.getNode(i).getNodeValue("dc:title"))) {
                return didl.getNode(i).getAttributeValue("id");
            }
        }
        throw new AssertionError(title + " not in " + didl);
    }

    @Test
    public void tvBrowsesThePhonesImagesAndPlaylistStreamsThemUntilTurnedOffAndOnAgain() throws Exception {
        Device server = findServer();
        Node root = browse(server, "0");
        assertEquals(0, browse(server, idOf(root, app.getString(R.string.root_menu_playlists))).getNNodes());
        Node images = browse(server, idOf(root, app.getString(R.string.root_menu_images)));
        Node all = browse(server, images.getNode(images.getNNodes() - 1).getAttributeValue("id"));
        assertEquals(1, all.getNNodes());
        Node item = all.getNode(0);
        assertEquals("Sea & sun", item.getNodeValue("dc:title"));
        assertEquals(200, ((HttpURLConnection) new URL(item.getNodeValue("upnp:albumArtURI")).openConnection()).getResponseCode());

        HttpURLConnection get = (HttpURLConnection) new URL(item.getNodeValue("res")).openConnection();
        get.setRequestProperty("Range", "bytes=2-5");
        assertEquals(206, get.getResponseCode());
        assertEquals("bytes 2-5/10", get.getHeaderField("Content-Range"));
        try (InputStream in = get.getInputStream()) {
            assertEquals("2345", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }

        // A web link and a local file shared to the app, under Playlists: their ids are the link and the path.
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/pod/", exchange -> {
            byte[] body = "weekly".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        origin.start();
        File song = tmp.newFile("My Song.mp3");
        Files.write(song.toPath(), "song".getBytes(StandardCharsets.UTF_8));
        String link = "http://127.0.0.1:" + origin.getAddress().getPort() + "/pod/weekly-12.mp3";
        MediaReceiveActivityTest.receive(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra("media_action_key", "ADD_TO_PLAYLIST"));
        MediaReceiveActivityTest.receive(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(song), "audio/mpeg")
                .putExtra("media_action_key", "ADD_TO_PLAYLIST"));
        String playlists = idOf(root, app.getString(R.string.root_menu_playlists));
        ServiceRun.await("both items", () -> browse(server, playlists).getNNodes() == 2);
        Node items = browse(server, playlists);
        Set<String> bodies = new HashSet<>();
        for (int i = 0; i < items.getNNodes(); i++) {
            HttpURLConnection fetch = (HttpURLConnection) new URL(items.getNode(i).getNodeValue("res")).openConnection();
            assertEquals(200, fetch.getResponseCode());
            try (InputStream in = fetch.getInputStream()) {
                bodies.add(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("weekly", "song")), bodies);
        origin.stop(0);

        // Turned off in the settings, the server says byebye and no longer answers.
        settings.setDlnaServerEnabled(false);
        ServiceRun.await("byebye", () -> tv.getDevice(settings.getServerUuid()) == null);
        assertFalse(server.getService("urn:schemas-upnp-org:service:ContentDirectory:1").getAction("Browse").postControlAction());
        tv.search();
        Thread.sleep(500);
        assertNull(tv.getDevice(settings.getServerUuid()));

        settings.setDlnaServerEnabled(true);
        assertEquals("0", browse(findServer(), "0").getNode(0).getAttributeValue("parentID"));
    }
}
