/*
 * Binds cloud file rows from a cursor into list items with a title, an optional subtitle, a
 * preview image and an overflow menu button. CloudCursorReader extracts every value from the
 * current row. The shared PopupMenuClickHandler receives menu clicks, reading the row's tag from
 * the button.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import tv.elvelin.R;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Arrays;

import tv.elvelin.views.CollectionImageView;

public class CloudCursorAdapter extends CursorRecyclerAdapter {

    private final ImageLoader imageLoader;
    private final PopupMenuClickHandler<?> menuHandler;

    public CloudCursorAdapter(Cursor cursor, ItemClickListener itemClickListener, PopupMenuClickHandler<?> menuHandler) {
        super(cursor, itemClickListener);
        this.menuHandler = menuHandler;
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Builds fresh options on each call, cloned from the defaults, with the type's placeholder
     * used while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions imageOptionsFor(MediaType type) {
        DisplayImageOptions imageOptions = DisplayOptionsFactory.createDefaultOptions();
        imageOptions = new DisplayImageOptions.Builder().cloneFrom(imageOptions).showImageOnLoading(PlaceholderResources.getPlaceholderResource(type)).showImageForEmptyUri(PlaceholderResources.getPlaceholderResource(type)).showImageOnFail(PlaceholderResources.getPlaceholderResource(type)).build();
        return imageOptions;
    }

    private void loadPreview(MediaType type, ImageView preview, String data) {
        // Null or empty preview data skips the image loader and shows the placeholder straight
        // away.
        if (TextUtils.isEmpty(data)) {
            preview.setImageResource(PlaceholderResources.getPlaceholderResource(type));
        } else {
            // Comma-separated preview list. Each entry goes through Scheme.FILE before
            // loading, and a plain ImageView uses only the first.
            String[] urls = data.split(",");
            if (preview instanceof CollectionImageView) {
                ((CollectionImageView) preview).setLoadListener(imageOptionsFor(type));
                ((CollectionImageView) preview).setUrlsWithResolver(Scheme.FILE, Arrays.asList(urls));
            } else {
                imageLoader.displayImage(Scheme.FILE.wrap(urls[0]), preview, imageOptionsFor(type));
            }
        }
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // View type 1 selects the two-line row layout; any other value falls back to the
        // single-line row.
        int layout = viewType == 1 ? R.layout.item_list_row_two_line : R.layout.item_list_row;
        View root = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ItemViewHolder(root);
    }

    @Override
    protected void bindView(ItemViewHolder holder, Cursor cursor) {
        MediaType type = CloudCursorReader.getMediaType(cursor);
        String subtitle = CloudCursorReader.getSubtitle(cursor, type);

        holder.title.setText(CloudCursorReader.getTitle(cursor));
        // Visibility is set in both branches because holders are recycled and may still show a
        // previous row's subtitle.
        if (TextUtils.isEmpty(subtitle)) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(subtitle);
        }
        loadPreview(type, holder.icon, CloudCursorReader.getPreview(cursor));

        // Rows of type UNKNOWN get no menu. The else branch clears the tag and the listener so
        // that a recycled holder cannot open the menu for an earlier row's item.
        if (type != MediaType.UNKNOWN) {
            holder.menuButton.setTag(CloudCursorReader.getItemTag(cursor, type));
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.menuButton.setOnClickListener(menuHandler);
        } else {
            holder.menuButton.setTag(null);
            holder.menuButton.setVisibility(View.GONE);
            holder.menuButton.setOnClickListener(null);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type goes through createItemHolder, which only chooses the layout.
        return createItemHolder(parent, viewType);
    }

}
