package tv.elvelin.db.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.R;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;
import unnamed.MediaFileMapper;
import unnamed.MediaType;
import unnamed.PlaylistManager;
import unnamed.PlaylistUris;

@RunWith(RobolectricTestRunner.class)
public class PlaylistContentProviderTest {
    private final PlaylistManager playlists = PlaylistManager.getInstance();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PlaylistContentProvider.class, "tv.elvelin.provider");
    }

    public static MediaFile file(String guid) {
        MediaInfo info = new MediaInfo();
        info.setGuid(guid);
        info.setTitle("title " + guid);
        info.setType(MediaType.AUDIO);
        MediaResource resource = new MediaResource("http-get:*:audio/mpeg:*", guid);
        resource.setUrl("/sdcard/" + guid + ".mp3");
        MediaFile file = new MediaFile();
        file.setInfo(info);
        file.addResource(resource);
        return file;
    }

    /** Rows of the current playlist as "guid:position:playing", in position order. */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        Cursor c = PlaylistManager.getInstance().queryCurrent(null);
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndex("content_guid")) + ":" + c.getInt(c.getColumnIndex("position"))
                    + ":" + c.getInt(c.getColumnIndex("playing")));
        }
        c.close();
        return rows;
    }

    @Test
    public void namedPlaylistTakesFilesThenPlayingMoveDeleteAndClearChangeItsRows() {
        assertEquals(3, playlists.addMediaToPlaylist(Arrays.asList(file("a"), file("b"), file("c")), "com.example.app", "mine"));
        Cursor c = playlists.queryCurrent(null);
        c.moveToFirst();
        assertEquals("mine", c.getString(c.getColumnIndex("playlist_name")));
        assertEquals("com.example.app", c.getString(c.getColumnIndex("producer_name")));
        assertEquals("/sdcard/a.mp3", new MediaFileMapper().toMediaFile(contentValues(c)).getPrimaryResource().getUrl());
        c.close();
        assertEquals(Arrays.asList("a:1:0", "b:2:0", "c:3:0"), rows());

        playlists.updatePlaylistByName("b");
        assertEquals(Arrays.asList("a:1:0", "b:2:1", "c:3:0"), rows());

        playlists.updateItemPosition(1, 3); // c (position 3) to position 1
        assertEquals(Arrays.asList("c:1:0", "a:2:0", "b:3:1"), rows());

        assertEquals(1, playlists.deleteByGuid("a"));
        assertEquals(Arrays.asList("c:1:0", "b:2:1"), rows());

        playlists.addMedia(Arrays.asList(file("d")), "com.other");
        assertEquals(Arrays.asList("c:1:0", "b:2:1", "d:3:0"), rows());
        assertEquals(3, playlists.clearCurrent());
        assertEquals(new ArrayList<String>(), rows());
    }

    private static ContentValues contentValues(Cursor c) {
        ContentValues values = new ContentValues();
        for (String column : new String[]{"content_guid", "title", "type", "resources"}) {
            values.put(column, c.getString(c.getColumnIndex(column)));
        }
        return values;
    }

    @Test
    public void tempContentIsCopiedIntoThePlaylistBySelection() {
        playlists.addMediaToPlaylist(Arrays.asList(file("x")), "com.example.app", "fresh");
        ContentResolver resolver = ElveLinApplication.getInstance().getContentResolver();
        MediaFileMapper mapper = new MediaFileMapper();
        resolver.bulkInsert(PlaylistUris.tempContentUri(), new ContentValues[]{mapper.toContentValues(file("t1")), mapper.toContentValues(file("t2"))});

        assertEquals(-2, playlists.setSelection("content_guid,parent_id,title,preview_url,type,resources,flags,time FROM temp_content ORDER BY position", "com.example.app"));
        assertEquals(Arrays.asList("x:1:0", "t1:2:0", "t2:3:0"), rows());

        resolver.delete(PlaylistUris.tempContentUri(), null, null);
        playlists.setSelection("content_guid,parent_id,title,preview_url,type,resources,flags,time FROM temp_content", "com.example.app");
        assertEquals(3, rows().size());

        // Past 300 values the rows go in in batches, each in its place: the 301st comes last.
        ContentValues[] many = new ContentValues[301];
        for (int i = 0; i < many.length; i++) {
            many[i] = mapper.toContentValues(file("m" + i));
        }
        resolver.bulkInsert(PlaylistUris.tempContentUri(), many);
        playlists.setSelection("content_guid,parent_id,title,preview_url,type,resources,flags,time FROM temp_content ORDER BY position", "com.example.app");
        List<String> all = rows();
        assertEquals("m300:304:0", all.get(all.size() - 1));
    }

    @Test
    public void legacyPlaylistUriOnlyTellsThePluginIsMissing() {
        ContentResolver resolver = ElveLinApplication.getInstance().getContentResolver();
        Uri uri = resolver.insert(Uri.parse("content://tv.elvelin.provider/playlist/3/x"), new ContentValues());
        assertEquals("content://tv.elvelin.provider/toolbar_menu_playlist/0", uri.toString());
        ShadowLooper.idleMainLooper();
        assertEquals(ElveLinApplication.getInstance().getString(R.string.plugin_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(resolver.query(Uri.parse("content://tv.elvelin.provider/v2/unknown"), null, null, null, null));
    }

    @Test
    public void cameraAndRequestCacheUrisReachTheirTables() {
        Robolectric.setupContentProvider(CameraProvider.class, "tv.elvelin.camera");
        Robolectric.setupContentProvider(RequestContentProvider.class, "tv.elvelin.cache");
        ContentResolver resolver = ElveLinApplication.getInstance().getContentResolver();
        Uri cameras = Uri.parse("content://tv.elvelin.camera/list");
        ContentValues camera = new ContentValues();
        camera.put("camera_id", "cam1");
        camera.put("camera_name", "Door");
        assertEquals("content://tv.elvelin.camera/list/cam1", resolver.insert(cameras, camera).toString());
        camera.put("camera_name", "Gate");
        assertEquals(1, resolver.update(Uri.withAppendedPath(cameras, "cam1"), camera, null, null));
        Cursor c = resolver.query(Uri.withAppendedPath(cameras, "cam1"), null, null, null, null);
        c.moveToFirst();
        assertEquals("Gate", c.getString(c.getColumnIndex("camera_name")));
        assertEquals(1, resolver.delete(Uri.withAppendedPath(cameras, "cam1"), null, null));

        ContentValues request = new ContentValues();
        request.put("resource_name", "DROPBOX");
        request.put("request_path", "/music");
        Uri requestUri = resolver.insert(Uri.parse("content://tv.elvelin.cache/request"), request);
        ContentValues file = new ContentValues();
        file.put("file_name", "a.mp3");
        assertEquals(1, resolver.bulkInsert(requestUri, new ContentValues[]{file}));
        c = resolver.query(requestUri, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("a.mp3", c.getString(c.getColumnIndex("file_name")));
        assertEquals(1, resolver.delete(Uri.parse("content://tv.elvelin.cache/request"), "request_path = ?", new String[]{"/music"}));
    }
}
