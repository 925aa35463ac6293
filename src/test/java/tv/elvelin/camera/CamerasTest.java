package tv.elvelin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standins.MjpegCameraStandIn;
import standins.UpnpCameraStandIn;
import tv.elvelin.ElveLinApplication;
import tv.elvelin.ElveLinLauncher;
import tv.elvelin.R;
import tv.elvelin.browser.SourcePagerActivity;
import tv.elvelin.browser.ui.fragment.CameraListFragment;
import tv.elvelin.services.ControlService;
import tv.elvelin.services.ServiceRun;
import tv.elvelin.services.control.controllers.protocols.ipcamera.IPCamera;
import tv.elvelin.views.material.TextEditLayout;
import unnamed.ContentContract;
import unnamed.ItemViewHolder;
import unnamed.PopupMenuClickHandler;

/** The cameras tab of the main screen: cameras kept in the camera provider or found on the LAN, and watching one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CamerasTest.ScreenSurface.class)
public class CamerasTest {

    private ServiceController<ControlService> service;
    private SourcePagerActivity main;
    private CameraListFragment tab;
    private MjpegCameraStandIn ipCamera;
    private UpnpCameraStandIn upnpCamera;
    private ActivityController<IPCameraPlayerActivity> player;

    /** The host's surface: a bitmap that a SurfaceView draws on, made when the view is attached. */
    @Implements(SurfaceView.class)
    public static class ScreenSurface extends ShadowSurfaceView {
        static Bitmap screen;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(screen);
            }

            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, 320, 240);
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Implementation
        protected void onAttachedToWindow() {
            screen = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(0, 320, 240);
        }
    }

    /** A phone has an ANDROID_ID, from which the app makes its UPnP ids. */
    @Before
    public void phone() {
        Settings.Secure.putString(ElveLinApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "5e7d00c0ffee1234");
    }

    @After
    public void stopAll() throws Exception {
        if (player != null) {
            player.pause().stop().destroy();
        }
        if (ipCamera != null) {
            ipCamera.stop();
        }
        if (upnpCamera != null) {
            upnpCamera.stop();
        }
        ServiceRun.stop(service);
        ElveLinApplication.getInstance().getContentResolver().delete(ContentContract.LIST_URI, null, null);
    }

    /** The app's start: the launcher starts the service, whose broadcast opens the main screen; then the cameras tab. */
    private void openCamerasTab() throws Exception {
        ElveLinLauncher launcher = Robolectric.buildActivity(ElveLinLauncher.class,
                new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        service = ServiceRun.start(shadowOf(launcher).getNextStartedService());
        main = Robolectric.buildActivity(SourcePagerActivity.class,
                shadowOf(launcher).getNextStartedActivityForResult().intent).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
        ServiceRun.await("cameras tab", () -> (tab = find()) != null);
        shadowOf(ElveLinApplication.getInstance()).clearNextStartedActivities();
    }

    private CameraListFragment find() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraListFragment && f.isResumed()) {
                return (CameraListFragment) f;
            }
        }
        return null;
    }

    private List<ItemViewHolder> rows(int count) throws Exception {
        RecyclerView list = tab.getRecyclerView();
        ServiceRun.await(count + " rows", () -> list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<ItemViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((ItemViewHolder) list.getChildViewHolder(list.getChildAt(i)));
        }
        return rows;
    }

    private String titles(int count) throws Exception {
        List<String> titles = new ArrayList<>();
        for (ItemViewHolder row : rows(count)) {
            titles.add(row.title.getText().toString());
        }
        return titles.toString();
    }

    /** Picks an item of a row's popup menu, as the menu's click does. */
    private void menu(ItemViewHolder row, int item) {
        row.menuButton.performClick();
        ((PopupMenuClickHandler<?>) shadowOf(row.menuButton).getOnClickListener()).onMenuItemClick(new RoboMenuItem(item));
    }

    private static AlertDialog dialog(String title) throws Exception {
        ServiceRun.await(title, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static TextEditLayout field(AlertDialog d, int id) {
        return (TextEditLayout) d.findViewById(id);
    }

    /** A column of the one camera stored in the provider. */
    private static String stored(String column) {
        try (Cursor c = ElveLinApplication.getInstance().getContentResolver().query(ContentContract.LIST_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(c.getColumnIndex(column));
        }
    }

    @Test
    public void addEditAndDeleteACamera() throws Exception {
        openCamerasTab();
        main.getFab().performClick();
        AlertDialog add = dialog("Add camera");
        field(add, R.id.et_edit_camera_name).setText("Porch");
        field(add, R.id.et_edit_camera_video_url).setText("ftp://127.0.0.1/video.mjpg");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please fill in Video URL", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());

        field(add, R.id.et_edit_camera_video_url).setText("http://127.0.0.1:9/video.mjpg");
        field(add, R.id.et_edit_camera_snapshot_url).setText("https://127.0.0.1:9/audio.wav");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("[Porch]", titles(1));
        assertEquals("http://127.0.0.1:9/video.mjpg", stored("video_url"));
        assertEquals("1", stored("is_user_camera"));

        menu(rows(1).get(0), R.id.action_edit_camera);
        AlertDialog edit = dialog("Edit camera");
        assertEquals("Porch", field(edit, R.id.et_edit_camera_name).getText());
        field(edit, R.id.et_edit_camera_name).setText("Gate");
        ((CheckBox) edit.findViewById(R.id.cb_edit_camera_use_auth)).setChecked(true);
        field(edit, R.id.et_edit_camera_username).setText("guard");
        field(edit, R.id.et_edit_camera_password).setText("secret");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServiceRun.await("camera saved", () -> stored("camera_name").equals("Gate"));
        assertEquals("guard", stored("camera_user_login"));

        menu(rows(1).get(0), R.id.action_play_camera);
        assertEquals("[]", titles(0));
        Cursor none = ElveLinApplication.getInstance().getContentResolver().query(ContentContract.LIST_URI, null, null, null, null);
        assertEquals(0, none.getCount());
    }

    private Intent startedActivity() throws Exception {
        Intent[] opened = new Intent[1];
        ServiceRun.await("player", () -> (opened[0] = shadowOf(ElveLinApplication.getInstance()).getNextStartedActivity()) != null);
        return opened[0];
    }

    @Test
    public void upnpCameraOpensItsDefaultVideoUrl() throws Exception {
        upnpCamera = new UpnpCameraStandIn("http://127.0.0.1:9/live.mp4", ServiceRun.freePort());
        openCamerasTab();
        upnpCamera.start();
        assertEquals("[Stand-in Camera]", titles(1));
        rows(1).get(0).itemView.performClick();
        Intent player = startedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("http://127.0.0.1:9/live.mp4", player.getDataString());
        assertEquals("video/mp4", player.getType());
    }

    /** A camera without the motion image service is listed unconfigured: a tap asks for its settings first. */
    @Test
    public void unconfiguredCameraAsksForItsSettings() throws Exception {
        upnpCamera = new UpnpCameraStandIn(null, ServiceRun.freePort());
        openCamerasTab();
        upnpCamera.start();
        rows(1).get(0).itemView.performClick();
        AlertDialog edit = dialog("Edit camera");
        assertEquals("Stand-in Camera", field(edit, R.id.et_edit_camera_name).getText());
        field(edit, R.id.et_edit_camera_video_url).setText("http://127.0.0.1:9/video.mjpg");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        rows(1).get(0).itemView.performClick();
        Intent player = startedActivity();
        assertEquals(IPCameraPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/video.mjpg", player.getDataString());
    }

    @Test
    public void watchingACameraAsksForItsLoginThenShowsItsFramesAndPlaysItsAudio() throws Exception {
        ipCamera = new MjpegCameraStandIn("guard", "secret", 1000);
        IPCamera yard = new IPCamera("7", "Yard", ipCamera.getVideoUrl());
        yard.setAudioUrl(ipCamera.getAudioUrl());
        ContentValues row = yard.toContentValues();
        row.put("is_user_camera", 1);
        ElveLinApplication.getInstance().getContentResolver().insert(ContentContract.LIST_URI, row);
        openCamerasTab();
        rows(1).get(0).itemView.performClick();
        player = Robolectric.buildActivity(IPCameraPlayerActivity.class, startedActivity()).setup();

        AlertDialog login = dialog("Camera login");
        assertTrue(ipCamera.getUnauthorizedCount() > 0);
        field(login, R.id.et_edit_camera_username).setText("guard");
        field(login, R.id.et_edit_camera_password).setText("secret");
        ((CheckBox) login.findViewById(R.id.cb_edit_camera_save)).setChecked(true);
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ServiceRun.await("a frame shown", () -> ScreenSurface.screen != null && isFrame(ScreenSurface.screen.getPixel(20, 20)));
        ServiceRun.await("audio", () -> ipCamera.getAudioServed() > 0);
        ServiceRun.await("login saved", () -> "guard".equals(stored("camera_user_login")));
        assertEquals("secret", stored("camera_user_password"));
    }

    /** The stand-in's frames are dark grey or blue. */
    private static boolean isFrame(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 40 || Math.abs(Color.red(pixel) - 64) < 16 && Math.abs(Color.blue(pixel) - 64) < 16;
    }
}
