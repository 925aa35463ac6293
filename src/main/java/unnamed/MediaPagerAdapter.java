/*
 * Builds one tab for each MediaBrowseType entry of the given media type. Each page receives the
 * filter's name and a title for its media type as arguments. Tab labels come from each filter's
 * string resource. The adapter keeps the application context rather than the context passed in.
 */
package unnamed;

import tv.elvelin.R;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import tv.elvelin.browser.ui.fragment.DeviceContentFragment;
import tv.elvelin.browser.ui.fragment.FragmentStackHolder;

public class MediaPagerAdapter extends FabPagerAdapter {

    private final Context context;

    private final List<MediaBrowseType> filters;

    public MediaPagerAdapter(FragmentManager fm, Context context, MediaType type) {
        super(fm);
        this.context = context.getApplicationContext();
        // The filter list fixes both the page count and the order of the pages.
        this.filters = MediaBrowseType.getEntriesForType(type);
    }

    private Fragment createPage(MediaBrowseType filter) {
        Fragment fragment = createFragment(filter);
        Bundle arguments = new Bundle();
        arguments.putString("key_filter_type", filter.name());
        // Only AUDIO, IMAGE and VIDEO have titles; any other media type gets an empty string.
        arguments.putString("key_title", titleForType(filter.getMediaType()));
        fragment.setArguments(arguments);
        return fragment;
    }

    private String titleForType(MediaType type) {
        String title;
        switch (type) {
            case AUDIO:
                title = context.getString(R.string.media_audio);
                break;
            case IMAGE:
                title = context.getString(R.string.media_image);
                break;
            case VIDEO:
                title = context.getString(R.string.media_video);
                break;

            default:
                title = "";
        }
        return title;
    }

    private Fragment createFragment(MediaBrowseType filter) {
        Fragment fragment;
        // The three *_ALL filters show a plain DeviceContentFragment; every other filter gets a
        // FragmentStackHolder wrapping DeviceContentFragment.
        switch (filter) {
            case AUDIO_ALL:
            case IMAGE_ALL:
            case VIDEO_ALL:
                fragment = new DeviceContentFragment();
                break;

            default:
                fragment = new FragmentStackHolder<>(DeviceContentFragment.class);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Fragment getItem(int position) {
        return createPage(filters.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab label is the string behind the filter's getResourceId(), not the media type
        // title placed in the page arguments.
        return context.getString(filters.get(position).getResourceId());
    }

}
