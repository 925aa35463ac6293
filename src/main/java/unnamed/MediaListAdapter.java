/*
 * Shows MediaFile items in a list. Each row has the title from the file's info, a preview image
 * loaded by URL, the primary resource's media name as subtitle and an overflow menu. Items must be
 * MediaFile instances, because bindItem casts them.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import tv.elvelin.R;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;

public class MediaListAdapter extends ItemAdapter {

    private final ImageLoader imageLoader;
    private final PopupMenuClickHandler<?> menuHandler;

    public MediaListAdapter(ItemClickListener itemClickListener, PopupMenuClickHandler<?> menuHandler) {
        super(itemClickListener);
        this.menuHandler = menuHandler;
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Each call builds new options from the defaults, with the type's placeholder for loading, an
     * empty URI and failure.
     */
    private DisplayImageOptions imageOptionsFor(MediaType type) {
        DisplayImageOptions imageOptions = DisplayOptionsFactory.createDefaultOptions();
        imageOptions = new DisplayImageOptions.Builder().cloneFrom(imageOptions).showImageOnLoading(PlaceholderResources.getPlaceholderResource(type)).showImageForEmptyUri(PlaceholderResources.getPlaceholderResource(type)).showImageOnFail(PlaceholderResources.getPlaceholderResource(type)).build();
        return imageOptions;
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // View type 1 chooses the two-line layout; other values get the single-line row.
        int layout = viewType == 1 ? R.layout.item_list_row_two_line : R.layout.item_list_row;
        View root = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ItemViewHolder(root);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        super.bindItem(holder, position);
        MediaFile file = (MediaFile) getItem(position);
        MediaInfo info = file.getInfo();
        MediaResource resource = file.getPrimaryResource();
        holder.title.setText(info.getTitle());
        // UNKNOWN files get the generic file icon and show neither a subtitle nor a menu, so they
        // cannot be acted on from the list.
        if (info.getType() == MediaType.UNKNOWN) {
            holder.icon.setImageResource(R.drawable.icon_file);
            holder.subtitle.setVisibility(View.GONE);
            holder.menuButton.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(info.getImageUrl(), holder.icon, imageOptionsFor(info.getType()));
            // Images show no subtitle. Audio, video and other known types show the primary
            // resource's media name, which relies on getPrimaryResource returning a resource for
            // them.
            if (info.getType() == MediaType.IMAGE) {
                holder.subtitle.setVisibility(View.GONE);
            } else {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(resource.getMediaName());
            }
            // The MediaFile itself is the tag handed to the menu listener.
            holder.menuButton.setTag(getItem(position));
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.menuButton.setOnClickListener(menuHandler);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders always come from createItemHolder, so the cast to ItemViewHolder holds.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

}
