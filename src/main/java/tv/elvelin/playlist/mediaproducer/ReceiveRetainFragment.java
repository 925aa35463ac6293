/*
 * A headless fragment, retained across configuration changes, that holds the receive state for
 * MediaReceiveActivity: intent handler, source app, chosen action and playlist add task. Each
 * resolve or prepare method fills its field only while it is null, so a recreated activity reuses
 * the existing values and only registers itself again as listener. The task is created on the
 * first attachListener call from the action, handler and producer as they stand at that moment.
 */
package tv.elvelin.playlist.mediaproducer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import tv.elvelin.ElveLinApplication;

import unnamed.MediaAction;
import unnamed.MediaHandler;
import unnamed.MediaListIntentHandler;
import unnamed.PlaylistAddTask;
import unnamed.PlaylistListener;
import unnamed.PrefsRegistry;
import unnamed.ProducerPreferences;
import unnamed.ReadyListener;
import unnamed.IntentType;
import unnamed.SelectionIntentHandler;
import unnamed.SendIntentHandler;
import unnamed.UrlIntentHandler;

public class ReceiveRetainFragment extends Fragment {

    private MediaAction action;
    private MediaHandler intentHandler;
    private ContentProducer producer;
    private PlaylistAddTask transferTask;

    public static ReceiveRetainFragment getOrCreate(FragmentManager fm) {
        // Found by a fixed tag; a new fragment with no view is added when none exists.
        ReceiveRetainFragment fragment = (ReceiveRetainFragment) fm.findFragmentByTag
                ("media_receive_data_fragment");
        if (fragment == null) {
            fragment = new ReceiveRetainFragment();
            fm.beginTransaction().add(fragment, "media_receive_data_fragment").commit();
        }
        return fragment;
    }
    
    public MediaHandler getIntentHandler() {
        return intentHandler;
    }

    public void resolveProducer(Activity context) {
        if (producer == null) {
            // An explicit producer_key extra wins; otherwise the guess from
            // ContentProducer.current is used.
            producer = context.getIntent().hasExtra("producer_key") ?
                    new ContentProducer(context.getIntent().getStringExtra("producer_key")) :
                    ContentProducer.current();
        }
    }

    public void resolveAction(Intent intent) {
        if (action == null) {
            // An explicit action name in the extras wins, and valueOf throws on an unknown name.
            // Otherwise the stored preference for the producer is used, so resolveProducer must
            // run first.
            action = intent.hasExtra("media_action_key") ?
                    MediaAction.valueOf(intent.getStringExtra("media_action_key")) :
                    PrefsRegistry.getInstance(ElveLinApplication.getInstance()).
                            get(ProducerPreferences.class).getAction(producer);
        }
    }

    public void setAction(MediaAction action) {
        this.action = action;
    }

    public void attachListener(PlaylistListener listener) {
        if (transferTask == null) {
            // The action, handler and producer are passed in at first attach; a later setAction
            // changes only this fragment's field, not a task that has already started.
            transferTask = new PlaylistAddTask(action, intentHandler, producer);
            transferTask.start();
        }
        // Each attach replaces the listener, so the newest activity receives the result.
        transferTask.setListener(listener);
    }

    public void prepareHandler(IntentType type, Intent intent, ReadyListener listener) {
        if (intentHandler == null) {
            // Only these four types create a handler; any other type leaves intentHandler null.
            switch(type) {
                case SDK_INTENT:
                    intentHandler = new MediaListIntentHandler();
                    break;
                case SEND_INTENT:
                    intentHandler = new SendIntentHandler();
                    break;
                case VIEW_INTENT:
                    intentHandler = new UrlIntentHandler();
                    break;
                case COPY_INTENT:
                    intentHandler = new SelectionIntentHandler();
                    break;
            }
            intentHandler.parseIntent(intent);
        }
        // The listener is set on every call, even when the handler already existed.
        intentHandler.setListener(listener);
    }

    public MediaAction getAction() {
        return action;
    }

    public ContentProducer getProducer() {
        return producer;
    }

    public boolean isTransferComplete() {
        // False until a task has been created and has finished.
        return transferTask != null && transferTask.isFinished();
    }

    public void detachAll() {
        if (intentHandler != null) {
            intentHandler.setListener(null);
        }
        if (transferTask != null) {
            transferTask.cancel();
        }
    }

/* === Base Override === */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across activity recreation.
        setRetainInstance(true);
    }
    
}
