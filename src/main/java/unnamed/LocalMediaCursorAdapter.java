/*
 * Binds local media rows from a cursor into list items with a title, an optional subtitle, a
 * preview and an overflow menu. MediaCursorReader reads each value by column name. Folder rows get
 * no menu button.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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

public class LocalMediaCursorAdapter extends CursorRecyclerAdapter {

    private final ImageLoader imageLoader;
    private final PopupMenuClickHandler<?> menuHandler;

    public LocalMediaCursorAdapter(Cursor cursor, ItemClickListener itemClickListener, PopupMenuClickHandler<?> menuHandler) {
        super(cursor, itemClickListener);
        this.menuHandler = menuHandler;
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Creates new options on each call, cloned from the defaults, showing the type's placeholder
     * while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions imageOptionsFor(MediaType type) {
        DisplayImageOptions imageOptions = DisplayOptionsFactory.createDefaultOptions();
        imageOptions = new DisplayImageOptions.Builder().cloneFrom(imageOptions).showImageOnLoading(PlaceholderResources.getPlaceholderResource(type)).showImageForEmptyUri(PlaceholderResources.getPlaceholderResource(type)).showImageOnFail(PlaceholderResources.getPlaceholderResource(type)).build();
        return imageOptions;
    }

    private void loadPreview(MediaType type, ImageView preview, String data) {
        // Null or empty preview data shows the placeholder without calling the image loader.
        if (TextUtils.isEmpty(data)) {
            preview.setImageResource(PlaceholderResources.getPlaceholderResource(type));
        } else {
            // Previews are a comma-separated list, passed on as is with no scheme added. A
            // collection view gets every entry; a plain ImageView gets only the first.
            String[] urls = data.split(",");
            if (preview instanceof CollectionImageView) {
                ((CollectionImageView) preview).setLoadListener(imageOptionsFor(type));
                ((CollectionImageView) preview).setUrls(Arrays.asList(urls));
            } else {
                imageLoader.displayImage(urls[0], preview, imageOptionsFor(type));
            }
        }
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // View type 1 picks the two-line row layout; any other value picks the single-line one.
        int layout = viewType == 1 ? R.layout.item_list_row_two_line : R.layout.item_list_row;
        View root = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ItemViewHolder(root);
    }

    @Override
    protected void bindView(ItemViewHolder holder, Cursor cursor) {
        // Here the type is used only to choose placeholder images.
        MediaType type = MediaType.parse(MediaCursorReader.getString(cursor, "type"));
        String subtitle = MediaCursorReader.getSubtitle(cursor);

        holder.title.setText(MediaCursorReader.getString(cursor, "file_name"));
        // Both branches set visibility, so a recycled holder never keeps a stale subtitle.
        if (TextUtils.isEmpty(subtitle)) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setText(subtitle);
            holder.subtitle.setVisibility(View.VISIBLE);
        }
        loadPreview(type, holder.icon, MediaCursorReader.getString(cursor, "preview"));

        // Folder rows only hide the button; its tag and listener are not reset.
        if (MediaCursorReader.isFolder(cursor)) {
            holder.menuButton.setVisibility(View.GONE);
        } else {
            // The tag is the row's item tag, which the shared menu handler forwards to its
            // listener.
            holder.menuButton.setTag(MediaCursorReader.getItemTag(cursor));
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.menuButton.setOnClickListener(menuHandler);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

}
