/*
 * Shows one content producer as a clickable preference row. The constructor takes the title from
 * the producer's label and the summary from the label resource for the given MediaAction. getView
 * wraps the standard preference view in an entry layout that also shows the producer's icon. The
 * preference registers itself as its own click listener, so a click opens a ContentProducerDialog
 * for the same producer.
 */
package tv.elvelin.views.preference.contentproducer;

import android.content.Context;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.elvelin.R;
import tv.elvelin.playlist.mediaproducer.ContentProducer;
import tv.elvelin.views.preference.ElvelinPreference;

import unnamed.ContentProducerDialog;
import unnamed.MediaAction;
import unnamed.PlaylistActionLabels;

public class ContentProducerPref extends ElvelinPreference implements Preference.OnPreferenceClickListener {
    private final ContentProducer producer;
    private final LayoutInflater inflater;

    public ContentProducerPref(Context context, ContentProducer producer, MediaAction state) {
        super(context);
        this.producer = producer;
        inflater = LayoutInflater.from(context);
        setTitle(producer.getLabel());
        setSummary(PlaylistActionLabels.getLabelResId(state));
        setOnPreferenceClickListener(this);
    }

    // Wraps the default preference view in the entry layout that also shows the producer icon.
    @Override
    public View getView(View convertView, ViewGroup parent) {
        View v;
        ViewGroup prefContainer;
        // On first use, the standard preference view is built and added as the container's only
        // child, so later calls can find it at index 0.
        if (convertView == null) {
            v = inflater.inflate(R.layout.sources_listview_entry, null);
            prefContainer = (ViewGroup) v.findViewById(R.id.sources_listview_entry_linearlayout_preferencecontainer);
            prefContainer.addView(super.getView(convertView, prefContainer));
        } else {
            v = convertView;
            prefContainer = (ViewGroup) v.findViewById(R.id.sources_listview_entry_linearlayout_preferencecontainer);
            // On reuse, the existing child at index 0 is handed back to the superclass so it is
            // rebound in place; adding a new child here would stack duplicate rows in the recycled
            // layout.
            super.getView(prefContainer.getChildAt(0), prefContainer);
        }
        ImageView icon = (ImageView) v.findViewById(R.id.sources_listview_entry_imageview_icon);
        // The icon is set on every call because a recycled row may still show another producer's
        // icon.
        icon.setImageDrawable(producer.getIcon());
        return v;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new ContentProducerDialog(getContext(), producer).show();
        // Returning true marks the click as handled once the dialog is shown.
        return true;
    }
}
