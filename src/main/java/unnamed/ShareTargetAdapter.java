/*
 * Adapter for the share dialog's list: each row shows a ShareTarget's app label and icon, both
 * looked up through the package manager each time getView runs.
 */
package unnamed;

import tv.elvelin.R;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ShareTargetAdapter extends ArrayAdapter<ShareTarget> {
    private final LayoutInflater inflater;
    private final PackageManager packageManager;

    public ShareTargetAdapter(Context context) {
        // Resource id 0 is never used to inflate anything, because getView inflates share_item
        // itself.
        super(context, 0);
        inflater = LayoutInflater.from(context);
        packageManager = context.getPackageManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only their label text and icon image are replaced.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_item, null);
        }

        ShareTarget item = getItem(position);
        ((TextView) convertView.findViewById(R.id.label)).setText(item.getLabel(packageManager));
        ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(item.getIcon(packageManager));
        return convertView;
    }
}
