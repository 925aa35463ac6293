/*
 * Sets up app-wide services once per process and exposes the running Application as a static
 * singleton. The constructor records the instance, attachBaseContext installs MultiDex, and
 * onCreate builds analytics, logging, default preferences, display options, the crash handler, the
 * UPnP XML parser and common statistics parameters. The launcher sets and reads the exiting flag
 * kept here across activities, and onLowMemory drops cached images.
 */
package tv.elvelin;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import ru.elrivik.upnpstack.upnp.UPnP;

import unnamed.AnalyticsTracker;
import unnamed.ConnectionProfile;
import unnamed.BuildFlavor;
import unnamed.CrashReporter;
import unnamed.DisplayOptionsFactory;
import unnamed.AppLog;
import unnamed.StatisticsEventBuilder;
import unnamed.StatisticsUtils;
import unnamed.SystemBarsFactory;
import unnamed.XmlParser;

public class ElveLinApplication extends MultiDexApplication {

    static {
        // set current flavor here
        BuildFlavor.select(BuildFlavor.ELVELIN);
    }

    /**
     * Set from the constructor, so getInstance returns null only before Android builds the
     * Application.
     */
    private static ElveLinApplication instance = null;
    private boolean exiting;
    private AnalyticsTracker serviceHub;
    private StatisticsEventBuilder sessionManager;

    public ElveLinApplication() {
        setInstance(this);
    }

    public static ElveLinApplication getInstance() {
        return instance;
    }

    private static void setInstance(ElveLinApplication oInstance) {
        instance = oInstance;
    }

    public void setExiting(boolean isExit) {
        exiting = isExit;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // during startup.
        MultiDex.install(this);
    }

    public StatisticsEventBuilder getSessionManager() {
        return sessionManager;
    }

    public boolean getExiting() {
        return exiting;
    }

    public AnalyticsTracker getServiceHub() {
        return serviceHub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ConnectionProfile.init(this);
        serviceHub = new AnalyticsTracker(this);

        SystemBarsFactory.checkAsyncTaskSupport();
        AppLog.initLogFile();
        // With readAgain true, the defaults from pref_general are read on every start and fill
        // only keys that are not yet set.
        PreferenceManager.setDefaultValues(this, "preferences", MODE_MULTI_PROCESS, R.xml.pref_general, true);

        DisplayOptionsFactory.init(this);

        // Crashes in the setup steps above still go to whatever default handler was in place
        // before this line.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
        UPnP.setXMLParser(new XmlParser());
        sessionManager = StatisticsUtils.buildCommonParams(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // ImageLoader rejects calls before it is configured, so the memory cache is cleared only
        // after init.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
