package tv.elvelin.playlist.mediaproducer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.elvelin.browser.DeviceContentActivityTest.await;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;

import com.android.providers.media.MediaProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;
import tv.elvelin.db.provider.PlaylistContentProvider;
import tv.elvelin.player.PlayerFragmentActivity;
import unnamed.MediaAction;
import unnamed.MediaFileMapper;
import unnamed.PlaylistManager;
import unnamed.PlaylistUris;
import unnamed.PrefsRegistry;
import unnamed.ProducerPreferences;

@RunWith(RobolectricTestRunner.class)
public class MediaReceiveActivityTest {
    private final ElveLinApplication app = ElveLinApplication.getInstance();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(PlaylistContentProvider.class, "tv.elvelin.provider");
        app.getContentResolver().insert(PlaylistUris.playlistUriByName("empty"), null);
    }

    /**
     * Another app's intent, resolved through the manifest as the system does (with the type a content uri's provider
     * gives): ElveLin is offered once, by this screen.
     */
    public static MediaReceiveActivity receive(Intent intent) {
        ElveLinApplication app = ElveLinApplication.getInstance();
        Intent asked = new Intent(intent).setDataAndType(intent.getData(), intent.resolveTypeIfNeeded(app.getContentResolver()));
        List<String> offered = new ArrayList<>();
        for (ResolveInfo target : app.getPackageManager().queryIntentActivities(asked, PackageManager.MATCH_DEFAULT_ONLY)) {
            offered.add(target.activityInfo.name);
        }
        assertEquals(Arrays.asList(MediaReceiveActivity.class.getName()), offered);
        return Robolectric.buildActivity(MediaReceiveActivity.class, intent.setClassName(app, offered.get(0))).setup().get();
    }

    private Uri song(String name) {
        ContentValues values = new ContentValues();
        values.put("_data", "/sdcard/Music/" + name + ".mp3");
        values.put("mime_type", "audio/mpeg");
        return app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** "type:url" of each playlist row, in playlist order, once count rows are there. */
    static List<String> playlist(final int count) throws Exception {
        final List<String> rows = new ArrayList<>();
        await(new Callable<Boolean>() {
            public Boolean call() {
                rows.clear();
                android.database.Cursor c = PlaylistManager.getInstance().queryCurrent(null);
                while (c.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("type", c.getString(c.getColumnIndex("type")));
                    values.put("resources", c.getString(c.getColumnIndex("resources")));
                    tv.elvelin.connector.media.MediaFile file = new MediaFileMapper().toMediaFile(values);
                    rows.add(file.getInfo().getType() + ":" + file.getPrimaryResource().getUrl());
                }
                c.close();
                return rows.size() == count;
            }
        });
        return rows;
    }

    @Test
    public void sendOfTwoFilesAsksTheActionAddsBothAndRemembersTheChoiceForTheSender() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(song("one"), song("two"))));
        receive(send);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        shadowOf(dialog.getListView()).performItemClick(MediaAction.ADD_TO_PLAYLIST.ordinal());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(Arrays.asList("AUDIO:/sdcard/Music/one.mp3", "AUDIO:/sdcard/Music/two.mp3"), playlist(2));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.receive_added, 2).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ProducerPreferences prefs = PrefsRegistry.getInstance(app).get(ProducerPreferences.class);
        assertEquals(MediaAction.ADD_TO_PLAYLIST, prefs.getAction(ContentProducer.current()));

        // the same sender again: no question, the remembered action adds the file
        ShadowDialog.reset();
        receive(new Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, song("three")));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(3, playlist(3).size());
    }

    @Test
    public void viewOfAUrlAddsItWithTheTypeTheServerNames() throws Exception {
        final CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                exchange.getResponseHeaders().add("Content-Type", "video/mp4; charset=binary");
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/stream/42";
            MediaReceiveActivity screen = receive(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("media_action_key", "ADD_TO_PLAYLIST"));
            // while the server has not named the type, the screen says what it waits for
            TextView message = (TextView) screen.findViewById(R.id.progress_message);
            assertTrue(message.isShown());
            assertEquals(app.getString(R.string.receive_waiting), message.getText().toString());
            answer.countDown();
            assertEquals(Arrays.asList("VIDEO:" + url), playlist(1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void playerFilesTorrentsAndPlaylistUrisAreHandedOnWithoutAdding() throws Exception {
        // as the IP camera screen hands a camera's video to a viewer
        receive(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://127.0.0.1:9/video"), "video/mp4")
                .putExtra("elvelin_media_file", new Bundle()));
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerFragmentActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, player.getAction());

        receive(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/a.torrent"), "application/x-bittorrent"));
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertTrue(launcher.getBooleanExtra("start_torrent", false));
        assertEquals("file:///sdcard/a.torrent", launcher.getDataString());

        receive(new Intent(Intent.ACTION_VIEW, PlaylistManager.getInstance().getCurrentPlaylistUri()));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent play = broadcasts.get(broadcasts.size() - 1);
        assertEquals("tv.elvelin.start_play", play.getAction());
        assertTrue(play.getBooleanExtra("start_playback", false));
        assertEquals(0, playlist(0).size());
    }
}
