package tv.elvelin.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import tv.elvelin.BaseActivity;
import tv.elvelin.R;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.player.fragments.PlayerListFragment;
import tv.elvelin.player.fragments.internal.AbstractPlayerFragment;
import tv.elvelin.player.view.PlayerPlaybackControl;
import tv.elvelin.player.view.PlayerTimeControl;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;
import tv.elvelin.smartguide.SmartGuideActivity;
import tv.elvelin.views.PlayerNotificationView;
import tv.elvelin.views.material.FloatingToggleButton;
import tv.elvelin.views.material.ProgressFloatingActionButton;

import unnamed.CommandResult;
import unnamed.ControlServiceConnection;
import unnamed.DeviceListCallbacks;
import unnamed.DeviceType;
import unnamed.DeviceVendor;
import unnamed.LocalMediaList;
import unnamed.MediaInfoPagerAdapter;
import unnamed.MediaList;
import unnamed.MediaListListener;
import unnamed.PlayerServiceClient;
import unnamed.MediaQuality;
import unnamed.MediaStateListener;
import unnamed.NetworkDeviceController;
import unnamed.PhotoPagerListener;
import unnamed.PlaybackController;
import unnamed.PlaybackControlListener;
import unnamed.PlaybackTracker;
import unnamed.PlaybackUtils;
import unnamed.ProgressReporter;
import unnamed.Player;
import unnamed.PlayerCommandType;
import unnamed.PlayerDialogManager;
import unnamed.PlayerDialogObserver;
import unnamed.PlayerDialogType;
import unnamed.PlayerHibernationController;
import unnamed.PlayerListener;
import unnamed.PlayerNotificationController;
import unnamed.PlayerStateTracker;
import unnamed.PrefsRegistry;
import unnamed.QualityMenuController;
import unnamed.QualityMenuListener;
import unnamed.ServiceConnectionCallback;
import unnamed.StatusCode;
import unnamed.VolumeKeyHandler;

/**
 * The player screen. It shows the current playlist as a pager of media with play/stop, a seek bar
 * and the list of players found on the network; the chosen player gets the media through the
 * control service. An ACTION_VIEW intent with an "elvelin_media_file" bundle plays the media on
 * this phone instead, in the internal player fragments. The playlist editor sits in the end
 * drawer.
 */
public class PlayerFragmentActivity extends BaseActivity implements DeviceListCallbacks, MediaStateListener,
        PlayerListener, PlaybackControlListener, PhotoPagerListener, QualityMenuListener,
        PlayerDialogObserver, MediaListListener {

    private final ControlServiceConnection connection = new ControlServiceConnection();
    private final PlayerServiceClient controller = new PlayerServiceClient();
    private final PlayerNotificationController notification = new PlayerNotificationController();
    private final PlaybackTracker tracker = new PlaybackTracker(null);
    /** Its own client of the service, for the reachability polls (a closed Smart TV app, a lost player). */
    private final PlayerServiceClient stateController = new PlayerServiceClient();
    private final ServiceConnectionCallback serviceCallback = new ServiceConnectionCallback() {
        @Override
        public void onConnected() {
            connection.addListener(controller);
            connection.addListener(stateController);
            playerList.attachTo(connection);
            if (playbackController.hasDevice()) {
                // Back from another screen with a player still chosen: the polls that onStop ended run again.
                playerState.start();
            }
        }

        @Override
        public void onDisconnected() {
            playerState.stop();
            playerList.detachFrom(connection);
            connection.removeListener(controller);
            connection.removeListener(stateController);
        }
    };

    private Player player;
    private PlaybackController playbackController;
    private PlayerHibernationController hibernation;
    private PlayerStateTracker playerState;
    private PlayerDialogManager dialogs;
    private QualityMenuController qualityMenu;
    private VolumeKeyHandler volumeKeys;
    private MediaList mediaList;
    private MediaInfoPagerAdapter pagerAdapter;
    private PlayerListFragment playerList;
    private PlayerPlaybackControl playbackControl;
    private PlayerTimeControl timeControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addToolbarLayout(R.layout.toolbar_player, new AppBarLayout.Behavior());
        addCoordinatorView(R.layout.content_player, R.id.player_content, new AppBarLayout.ScrollingViewBehavior());
        setupNavigationDrawer();
        setDrawerContent(R.layout.drawer_content_source);

        player = new Player(controller);
        player.addPlayerListener(this);
        player.addStateListener(this);
        hibernation = new PlayerHibernationController(this);
        player.addPlayerListener(hibernation);
        player.addStateListener(hibernation);
        playbackController = new PlaybackController(controller, notification);
        playerState = new PlayerStateTracker(stateController);
        dialogs = new PlayerDialogManager(getSupportFragmentManager());
        qualityMenu = new QualityMenuController(this);
        qualityMenu.setListener(this);

        PlayerNotificationView notificationView = (PlayerNotificationView) findViewById(R.id.player_notification);
        notification.setPlayer(tracker);
        notification.attachViews((ProgressFloatingActionButton) findViewById(R.id.player_fab), notificationView);
        volumeKeys = new VolumeKeyHandler(controller, notificationView);

        mediaList = new LocalMediaList(getContentResolver());
        mediaList.setListener(this);
        pagerAdapter = new MediaInfoPagerAdapter(this);
        pagerAdapter.setMediaSource(mediaList);
        playbackControl = (PlayerPlaybackControl) findViewById(R.id.player_playback_control);
        playbackControl.setAdapter(pagerAdapter);
        playbackControl.setToggleButton((FloatingToggleButton) findViewById(R.id.player_toggle));
        playbackControl.setListener(this);
        playbackControl.selectItem(mediaList.getPosition(), true);
        timeControl = (PlayerTimeControl) findViewById(R.id.player_time_control);
        timeControl.addListener(this);

        FragmentManager manager = getSupportFragmentManager();
        playerList = (PlayerListFragment) manager.findFragmentById(R.id.player_list_container);
        if (playerList == null) {
            playerList = new PlayerListFragment();
            manager.beginTransaction().replace(R.id.player_list_container, playerList).commit();
        }
        openInternalPlayer(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("elvelin_media_file")) {
            // The screen keeps its playlist intent, with the flags it carries.
            openInternalPlayer(intent);
        } else {
            PlaybackUtils.setIntentIfStartPlayback(this, intent);
            startIfRequested();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        connection.bind(this, serviceCallback);
    }

    @Override
    protected void onStop() {
        playerState.stop();
        connection.unbind(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        notification.detachViews();
        volumeKeys.release();
        mediaList.release();
        player.release();
        super.onDestroy();
    }

    /**
     * Plays the intent's media on this phone, suspending the internal player it replaces.
     */
    private void openInternalPlayer(Intent intent) {
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || !intent.hasExtra("elvelin_media_file")) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        AbstractPlayerFragment current = (AbstractPlayerFragment) manager.findFragmentById(R.id.i_player_container);
        AbstractPlayerFragment next = AbstractPlayerFragment.createFragmentFor(manager, intent);
        if (next != null && next != current) {
            if (current != null) {
                current.suspend();
            }
            manager.beginTransaction().replace(R.id.i_player_container, next).addToBackStack(null).commit();
        }
    }

    /**
     * Sends the current playlist item to the chosen player, or asks for a player first.
     */
    private void playCurrent() {
        MediaFile file = mediaList.getCurrent();
        if (file == null) {
            return;
        }
        if (!playbackController.hasDevice()) {
            dialogs.showDialog(PlayerDialogType.SELECT);
            return;
        }
        PlaybackUtils.selectQuality(file);
        // Media left part way through is offered to continue once it plays (the SEEK dialog).
        PlaybackUtils.setPositionRestoreRequired(this, ProgressReporter.getProgress(file.getInfo()) > 0);
        // A stop ends the tracking (Player.stop), so it starts again with the media.
        controller.startTracking();
        playbackController.play(file);
    }

    private void startIfRequested() {
        if (PlaybackUtils.isStartPlayback(this) && playbackController.hasDevice()) {
            PlaybackUtils.setStartPlayback(this, false);
            playCurrent();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        qualityMenu.inflateMenu(menu, getMenuInflater());
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        qualityMenu.updateMenu(menu, mediaList);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return qualityMenu.onItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return volumeKeys.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

/* === DeviceListCallbacks === */

    @Override
    public void onDeviceSelected(ParcelableNetworkDevice device, boolean connected) {
        playbackController.setDevice(device);
        controller.startTracking();
        controller.getVolume();
        playerState.stop();
        playerState.start();
        notification.hideProgress();
        if (connected && device.getDeviceType() == DeviceType.DLNA && new DeviceVendor(device).isSamsung()
                && PrefsRegistry.getInstance(this).get(NetworkDeviceController.class).isShowSmartTvGuide()) {
            startActivity(new Intent(this, SmartGuideActivity.class));
        }
        if (PlaybackUtils.isStartPlayback(this)) {
            startIfRequested();
        } else if (connected && mediaList.getCurrent() != null) {
            dialogs.showDialog(PlayerDialogType.START);
        }
    }

    @Override
    public void onConnecting() {
        notification.showLabel(R.string.action_connecting);
    }

    @Override
    public void onDisconnected() {
        playbackController.setDevice(null);
        playbackController.reset();
        playerState.stop();
        notification.hideProgress();
    }

/* === MediaStateListener (playlist drawer) === */

    /**
     * An item was tapped in the playlist. The list reloads from a main-thread post of the content
     * observer, so the start is posted after it; the media already playing is not sent again.
     */
    @Override
    public void onStarted() {
        closeDrawers();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                MediaFile file = mediaList.getCurrent();
                if (file != null && !(tracker.isPlaying() && file.getInfo().equals(tracker.getMediaInfo()))) {
                    PlaybackUtils.setStartPlayback(PlayerFragmentActivity.this, true);
                    if (playbackController.hasDevice()) {
                        startIfRequested();
                    } else {
                        dialogs.showDialog(PlayerDialogType.SELECT);
                    }
                }
            }
        });
    }

    @Override
    public void onStopped() {
        playbackControl.refreshAdapter();
    }

    @Override
    public void onMediaChanged() {
        playbackControl.refreshAdapter();
        playbackControl.selectItem(mediaList.getPosition(), true);
        supportInvalidateOptionsMenu();
    }

/* === Player === */

    @Override
    public void onMediaInfoChanged(MediaInfo mediaInfo) {
        tracker.setMediaInfo(mediaInfo);
        int index = mediaList.indexOf(mediaInfo);
        if (index >= 0) {
            playbackControl.selectItem(index, true);
        }
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        // Asked again as playing starts: a player may not tell its volume with nothing loaded.
        if (state.getCondition() == PlaybackState.Condition.PLAYING && !tracker.isPlaying()) {
            controller.getVolume();
        }
        tracker.setPlaybackState(state);
        playbackController.reset();
        playbackControl.setActive(!tracker.isPlaying());
        timeControl.setSeekEnabled(state.isSeekAvailable() && !tracker.isImage());
        notification.update();
        notification.refresh();
    }

    /**
     * The duration, in seconds.
     */
    @Override
    public void onVolume(int value) {
        tracker.setDuration(value);
        timeControl.setMax(value);
    }

    /**
     * The position, in seconds.
     */
    @Override
    public void onSeek(int value) {
        tracker.setPosition(value);
        timeControl.setProgress(value);
        if (PlaybackUtils.isPositionRestoreRequired(this, tracker)) {
            PlaybackUtils.setPositionRestoreRequired(this, false);
            dialogs.showDialog(PlayerDialogType.SEEK);
        }
    }

    @Override
    public void onResult(CommandResult<?> result) {
        PlayerCommandType type = (PlayerCommandType) result.getType();
        notification.clearCommand(type);
        if (type == PlayerCommandType.GET_VOLUME) {
            volumeKeys.setVolumeData(result.getValue());
        }
        if (result.getStatus() == StatusCode.ERROR_SMART_APP_CLOSED) {
            dialogs.showDialog(PlayerDialogType.UNREACHABLE_ELVELIN);
        } else if (type == PlayerCommandType.IS_REACHABLE && result.getStatus() != StatusCode.OK) {
            dialogs.showDialog(PlayerDialogType.UNREACHABLE);
        } else if (type == PlayerCommandType.SEND_DATA && result.getStatus() != StatusCode.OK) {
            playbackController.reset();
            dialogs.showDialog(PlayerDialogType.UNREACHABLE);
        } else if (type == PlayerCommandType.STOP && result.getStatus() == StatusCode.OK) {
            // Player.stop ends the tracking with the stop; it runs on, so that the player's report
            // of the stop reaches the screen.
            controller.startTracking();
        }
    }

/* === Controls === */

    @Override
    public void onProgressChanged(int page, boolean swiping) {
        if (swiping && mediaList.isValid(page)) {
            mediaList.setPosition(page);
        }
    }

    @Override
    public void onVolumeChanged(int page) {
        if (mediaList.isValid(page)) {
            mediaList.setPosition(page);
            playCurrent();
        }
    }

    @Override
    public void onStopRequested() {
        player.stop();
        notification.setCommand(PlayerCommandType.STOP);
    }

    @Override
    public void onPagerClosed() {
        notification.hideProgress();
    }

    @Override
    public void onPageSelected(int seconds) {
        notification.setCommand(controller.seek(seconds));
    }

    @Override
    public void onAutoSelected() {
        controller.slideShow();
    }

    @Override
    public void onQualitySelected(MediaQuality quality) {
        playCurrent();
    }

/* === Dialogs === */

    /**
     * Positive button.
     */
    @Override
    public void onDialogHidden(PlayerDialogType dialogType) {
        dialogs.setDialogsBlocked(false, dialogType);
        switch (dialogType) {
            case SEEK:
                notification.setCommand(controller.seek(ProgressReporter.getProgress(tracker.getMediaInfo())));
                break;
            case START:
                playCurrent();
                break;
            case UNREACHABLE:
                playCurrent();
                break;
            case UNREACHABLE_ELVELIN:
                controller.startElvelinPlayer();
                break;
            default:
                break;
        }
    }

    /**
     * Negative button.
     */
    @Override
    public void onDialogShown(PlayerDialogType dialogType) {
        dialogs.setDialogsBlocked(false, dialogType);
        if (dialogType == PlayerDialogType.SELECT) {
            PlaybackUtils.setStartPlayback(this, false);
        } else if (dialogType == PlayerDialogType.UNREACHABLE || dialogType == PlayerDialogType.UNREACHABLE_ELVELIN) {
            // No more reachability polls, and so no more of these dialogs, until a player is picked again.
            playerState.stop();
        }
    }
}
