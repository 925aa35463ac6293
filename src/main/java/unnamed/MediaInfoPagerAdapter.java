/*
 * Each page is an inflated layout whose ImageView is filled asynchronously by the shared
 * ImageLoader. The placeholder shown while loading, for an empty URL or on failure is picked from
 * the item's media type. setMediaSource notifies the pager, and getItemPosition returns
 * POSITION_NONE, so existing pages are destroyed and rebuilt instead of kept. No paging state is
 * saved or restored.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import tv.elvelin.R;
import tv.elvelin.connector.media.MediaInfo;

/**
 * Pager showing one image per MediaList item with a type-based placeholder, using the View-based
 * PagerAdapter callbacks.
 */
public class MediaInfoPagerAdapter extends PagerAdapter {

    private final Context context;

    private final ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private View.OnClickListener clickListener;
    private MediaList mediaSource;
    private final LayoutInflater inflater;

    public MediaInfoPagerAdapter(Context context) {
        // Keeps only the application context, so the adapter holds no reference to the passed
        // activity context.
        this.context = context.getApplicationContext();
        // Starts as an empty list until setMediaSource is called, so getCount returns zero instead
        // of hitting null.
        mediaSource = new EmptyMediaList();
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();
        displayOptions = DisplayOptionsFactory.createDefaultOptions();
    }

    /**
     * Applies only to pages created afterwards; existing pages keep the listener they were built
     * with until they are rebuilt.
     */
    public void setItemClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setMediaSource(MediaList mediaSource) {
        this.mediaSource = mediaSource;
        // Combined with POSITION_NONE, this rebuilds every page against the new source.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(View container, int position, Object obj) {
        ViewPager pager = (ViewPager) container;
        View child = (View) obj;
        pager.removeView(child);
    }

    @Override
    public void finishUpdate(View container) {
        // NO-OP
    }

    @Override
    public int getCount() {
        return mediaSource.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE; // always force it to be recreated
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Inflated without a parent; it is added to the pager at index 0 below.
        View root = inflater.inflate(R.layout.player_photo_child, null);
        root.setOnClickListener(clickListener);

        ImageView photo = (ImageView) root.findViewById(R.id.player_photo);

        MediaInfo mediaInfo = mediaSource.getAt(position).getInfo();
        // Without media info nothing is loaded, and the photo keeps whatever the layout sets.
        if (mediaInfo != null) {
            String url = mediaInfo.getImageUrl();
            // The options are rebuilt from the previous ones on each call, replacing only the
            // three placeholder images, so every other display setting still comes from
            // createDefaultOptions.
            displayOptions = new DisplayImageOptions.Builder().cloneFrom(displayOptions).showImageOnLoading(iconFor(mediaInfo.getType())).showImageForEmptyUri(iconFor(mediaInfo.getType())).showImageOnFail(iconFor(mediaInfo.getType())).build();
            imageLoader.displayImage(url, photo, displayOptions);
        }

        ((ViewPager) container).addView(root, 0);
        return root;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }

    private int iconFor(MediaType type) {
        // AUDIO and IMAGE get their own placeholders; every other type falls back to the video
        // placeholder.
        switch (type) {
            case AUDIO:
                return R.drawable.photos_default_music_photo;
            case IMAGE:
                return R.drawable.photos_default_photo;
            default:
                return R.drawable.photos_default_video_photo;
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // NO-OP
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
        // NO-OP
    }

}
