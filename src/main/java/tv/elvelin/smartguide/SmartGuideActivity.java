/*
 * Drives the guide screen: guide events and page changes move the pager and start the ElveLin
 * player through eventHub. On exit, the user's choice is written into guideState and broadcast.
 * onCreate builds the views, loads guideState and creates playerState, then presets the ElveLin
 * player as the choice. Each onResume binds eventRegistrar, whose onConnected registers eventHub
 * and starts playerState, and onPause and onDisconnected stop it again. The pager grows from 0
 * pages to 2 or 3 once the player is selected.
 */
package tv.elvelin.smartguide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Checkable;

import tv.elvelin.BaseActivity;
import tv.elvelin.R;
import tv.elvelin.receivers.SmartControllerTypeReceiver;
import tv.elvelin.views.TwoStateLayout;

import unnamed.ControlServiceConnection;
import unnamed.PlayerServiceClient;
import unnamed.NetworkDeviceController;
import unnamed.GuideEventListener;
import unnamed.PrefsRegistry;
import unnamed.ServiceConnectionCallback;
import unnamed.PlayerRunningListener;
import unnamed.OnboardingPagerAdapter;
import unnamed.PlayerStateTracker;

/**
 * Onboarding pager in which the user picks the ElveLin player or DLNA output; the choice is saved
 * in guideState and broadcast.
 */
public class SmartGuideActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, ServiceConnectionCallback, GuideEventListener, PlayerRunningListener {

    private ViewPager viewPager;
    private OnboardingPagerAdapter pagerAdapter;
    /**
     * Assigned in onCreate only after setupViews has already run.
     */
    private NetworkDeviceController guideState;
    private final PlayerServiceClient eventHub = new PlayerServiceClient();
    private final ControlServiceConnection eventRegistrar = new ControlServiceConnection();
    /**
     * Created in onCreate after setupViews, so any code reached from setupViews must not touch it.
     */
    private PlayerStateTracker playerState;

    /**
     * A checked box means the guide is not shown again. The broadcast goes out after all three
     * writes so that receivers read the new values.
     */
    private void applySelection(boolean asElvelinPlayer) {
        Checkable checkable = (Checkable) findViewById(R.id.action);
        guideState.setShowSmartTvGuide(!checkable.isChecked());
        guideState.setSmartTvInUse(true);
        guideState.setUseElvelinPlayer(asElvelinPlayer);
        SmartControllerTypeReceiver.sendChangeBroadcast(this);
    }

    private void setupViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        addCoordinatorView(R.layout.screen_guide, R.id.action_bar, null);

        TwoStateLayout twoStateLayout = (TwoStateLayout) findViewById(R.id.action);
        twoStateLayout.setLabel(R.string.smartguide_settings_check_box);
        twoStateLayout.setButtonTextColor(R.color.first_button_selector);
        twoStateLayout.setButtonBackground(R.drawable.bg_button);
        twoStateLayout.setButtonTextSize(R.dimen.two_state_title_text_size);

        setupViewPager();
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Starts with no pages; ELVELIN_PLAYER_SELECT later sets the count to 2 or 3.
        pagerAdapter.setPageCount(0);
        viewPager.setCurrentItem(0);
        // Called directly so the indicator reflects page 0 from the start. With position 0 it
        // skips the branch that uses playerState, which is still null at this point.
        onPageSelected(viewPager.getCurrentItem());
    }

    /**
     * Sets only the player flag and broadcasts; the guide-visibility and in-use flags keep their
     * stored values.
     */
    private void onShutdown() {
        guideState.setUseElvelinPlayer(true);
        SmartControllerTypeReceiver.sendChangeBroadcast(this);
    }

    @Override
    public void onGuideEvent(GuideEvent event) {
        // Every EventType constant has a case here, so only a constant added later without a case
        // reaches the default and throws.
        switch (event.getType()) {
            case ADD_STATE_LISTENER:
                playerState.addStateListener((PlayerRunningListener) event.getParam("state_listener"));
                break;
            case REMOVE_STATE_LISTENER:
                playerState.removeStateListener((PlayerRunningListener) event.getParam("state_listener"));
                break;
            case ELVELIN_PLAYER_SELECT:
                // Two pages, or three while the player runs. Page 1 is then shown with a smooth
                // scroll while the player is started.
                pagerAdapter.setPageCount(playerState.isPlayerRunning() ? 3 : 2);
                viewPager.setCurrentItem(1, true);
                eventHub.startElvelinPlayer();
                break;
            case DLNA_SELECT:
                applySelection(false);
                finish();
                break;
            case CLOSE:
                applySelection(true);
                finish();
                break;
            default:
                throw new IllegalArgumentException("Unknown Guide Command Received.");
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playing) {
        // Resizes only after a selection has opened the pager, so the initial count of 0 stays as
        // it is. Example: a count of 2 with playing true becomes 3.
        if (pagerAdapter.getCount() > 1) {
            pagerAdapter.setPageCount(playing ? 3 : 2);
        }
    }

    @Override
    public void onConnected() {
        eventRegistrar.addListener(eventHub);
        playerState.addStateListener(this);
        playerState.start();
    }

    @Override
    public void onDisconnected() {
        playerState.stop();
    }

    @Override
    public void onBackPressed() {
        // Leaving by Back records the ElveLin player as the choice only if it is running at that
        // moment.
        applySelection(playerState.isPlayerRunning());
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();

        guideState = PrefsRegistry.getInstance(this).get(NetworkDeviceController.class);
        playerState = new PlayerStateTracker(eventHub);

        // Stores the ElveLin player as the choice until the user picks otherwise; this must run
        // after guideState is loaded.
        onShutdown();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ViewGroup indicator = (ViewGroup) findViewById(R.id.page_indicator);

        // Exactly one indicator dot, the one at position, is enabled. A position beyond the child
        // count enables none.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            if (i == position) {
                indicator.getChildAt(i).setEnabled(true);
            } else {
                indicator.getChildAt(i).setEnabled(false);
            }
        }

        // On the third page, asks for a fresh state and starts the player if it is not already
        // running.
        if (position == 2) {
            playerState.requestState();
            if (!playerState.isPlayerRunning()) {
                eventHub.startElvelinPlayer();
            }
        }
    }

    @Override
    protected void onPause() {
        playerState.stop();
        eventRegistrar.unbind(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventRegistrar.bind(this, this);
    }
}
