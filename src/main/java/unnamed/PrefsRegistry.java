package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance of each preferences class per process. Each is built on first request
 * through its (Context) constructor with the application context.
 */
public final class PrefsRegistry {
    private static PrefsRegistry instance;

    private final Context context;
    private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

    private PrefsRegistry(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PrefsRegistry getInstance(Context context) {
        // Follows the application object, of which a process normally has exactly one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PrefsRegistry(context);
        }
        return instance;
    }

    public synchronized <T> T get(Class<T> type) {
        Object result = instances.get(type);
        if (result == null) {
            try {
                result = type.getDeclaredConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot create " + type.getName(), e);
            }
            instances.put(type, result);
        }
        return type.cast(result);
    }
}
