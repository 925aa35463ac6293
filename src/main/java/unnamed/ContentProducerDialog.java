package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import tv.elvelin.playlist.mediaproducer.ContentProducer;

/**
 * Lets the user pick the media action stored for one content producer.
 */
public class ContentProducerDialog {
    private final Context context;
    private final ContentProducer producer;

    public ContentProducerDialog(Context context, ContentProducer producer) {
        this.context = context;
        this.producer = producer;
    }

    public void show() {
        final ProducerPreferences preferences = PrefsRegistry.getInstance(context).get(ProducerPreferences.class);
        final MediaAction[] actions = MediaAction.values();
        CharSequence[] labels = new CharSequence[actions.length];
        for (int i = 0; i < actions.length; i++) {
            labels[i] = PlaylistActionLabels.getLabel(context, actions[i]);
        }
        new AlertDialog.Builder(context)
                .setTitle(producer.getLabel())
                .setSingleChoiceItems(labels, preferences.getAction(producer).ordinal(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.setAction(producer, actions[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
