/*
 * Stores a MediaAction name for each content producer, keyed by the producer's package name, plus
 * one "last_action" entry. getAction stores ASK_ACTION for a producer it has never seen, and
 * getActions rebuilds the whole map from the file.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.playlist.mediaproducer.ContentProducer;

/**
 * Stores the media action chosen for each content producer
 */
public class ProducerPreferences extends PreferencesBase {

    ProducerPreferences(Context context) {
        super(context.getApplicationContext(), "producer_prefs", Context.MODE_MULTI_PROCESS);
    }

    public MediaAction getAction(ContentProducer producer) {
        // The null default tells a producer that was never stored apart from one that was.
        String value = getPreferences().getString(producer.getPackageName(), null);
        MediaAction action;
        if (value == null) {
            // The default is written back, so this producer also appears in later getActions
            // results.
            setAction(producer, MediaAction.ASK_ACTION);
            action = MediaAction.ASK_ACTION;
        } else {
            // valueOf throws IllegalArgumentException if the stored name matches no MediaAction
            // constant.
            action = MediaAction.valueOf(value);
        }
        return action;
    }

    public void setLastAction(MediaAction mediaAction) {
        edit().putString("last_action", mediaAction.name()).commit();
    }

    public void setAction(ContentProducer producer, MediaAction mediaAction) {
        edit().putString(producer.getPackageName(), mediaAction.name()).commit();
    }

    public MediaAction getLastAction() {
        // Falls back to ASK_ACTION when setLastAction has never been called.
        return MediaAction.valueOf(getPreferences().getString(
                        "last_action",
                MediaAction.ASK_ACTION.name())
        );
    }

    public Map<ContentProducer, MediaAction> getActions() {
        Map<String, ?> actions = getPreferences().getAll();
        Map<ContentProducer, MediaAction> result = new HashMap<ContentProducer, MediaAction>();
        // Every key in this file except the last-action key is read back as a producer and every
        // value as a MediaAction name.
        for (String producer : actions.keySet()) {
            if ("last_action".equals(producer)) {
                continue;
            }
            // A value that is not a String under any key would throw ClassCastException here.
            result.put(
                    new ContentProducer(producer),
                    MediaAction.valueOf((String) actions.get(producer))
            );
        }

        // The app's own package is always in the result, as ASK_ACTION when it was never stored.
        if (!actions.containsKey(ElveLinApplication.getInstance().getPackageName())) {
            result.put(
                    new ContentProducer(
                            ElveLinApplication.getInstance().getPackageName()
                    ), MediaAction.ASK_ACTION
            );
        }

        return result;
    }
}
