// Stand-in for the Ogury/Presage ad SDK entry point (not served), under the name the app calls it.
// No network and no ads: start runs a service unless the "presage" kill_sdk flag is set, and every
// ad request is answered "not found".
package unnamed;

import android.content.Context;

import io.presage.services.AbstractPresageService;

public final class PresageSdk {
    private static final PresageSdk INSTANCE = new PresageSdk();
    private Context context;
    private AbstractPresageService service;

    public static PresageSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        boolean killed = context.getSharedPreferences("presage", Context.MODE_PRIVATE).getBoolean("kill_sdk", false);
        service = killed ? null : new AbstractPresageService() { };
    }

    public Object getService() {
        return service;
    }

    public void loadAd(String type, PresageListener listener) {
        listener.onAdNotFound();
    }
}
