/*
 * Fills a preference category with one ContentProducerPref per producer, taking each producer and
 * its MediaAction from the map held by ProducerPreferences. The full list is rebuilt when the
 * category is attached to an activity and whenever the registry reports a shared preference
 * change. Every constructor binds the registry, so the change listener is registered however the
 * category is created.
 */
package tv.elvelin.views.preference.contentproducer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import java.util.Map;
import java.util.TreeSet;

import tv.elvelin.playlist.mediaproducer.ContentProducer;
import tv.elvelin.views.preference.ElvelinPreferenceCategory;

import unnamed.MediaAction;
import unnamed.PrefsRegistry;
import unnamed.ProducerPreferences;

public class ContentProducerPreferenceCategory extends ElvelinPreferenceCategory implements SharedPreferences.OnSharedPreferenceChangeListener {
    private ProducerPreferences registry;

    public ContentProducerPreferenceCategory(Context context) {
        super(context);
        bindRegistry(context);
    }

    public ContentProducerPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindRegistry(context);
    }

    public ContentProducerPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bindRegistry(context);
    }

    private void bindRegistry(Context context) {
        registry = PrefsRegistry.getInstance(context).get(ProducerPreferences.class);
        registry.registerListener(this);
    }

    private void reloadPreferences(Context context) {
        // Clearing first keeps each rebuild from adding a second set of rows.
        removeAll();
        Map<ContentProducer, MediaAction> producers = registry.getActions();
        // TreeSet sorts producers by their natural ordering, so rows keep a stable order.
        // Producers that compare as equal collapse into a single row.
        TreeSet<ContentProducer> producerSet = new TreeSet<>(producers.keySet());
        for (ContentProducer producer : producerSet) {
            addPreference(new ContentProducerPref(context, producer, producers.get(producer)));
        }
    }

    @Override
    protected void onAttachedToActivity() {
        super.onAttachedToActivity();
        reloadPreferences(getContext());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // The changed key is ignored, so any change rebuilds every row.
        reloadPreferences(getContext());
    }
}
