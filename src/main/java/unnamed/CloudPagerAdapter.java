/*
 * Supplies the cloud browser tabs. The page count and titles come from the cloud_pages string
 * array. Each page is a content fragment whose arguments name GOOGLE_DRIVE and hold a nested
 * bundle with the content type for its position.
 */
package unnamed;

import tv.elvelin.R;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import tv.elvelin.browser.ui.fragment.CloudContentFragment;
import tv.elvelin.browser.ui.fragment.FragmentStackHolder;

public class CloudPagerAdapter extends FabPagerAdapter {

    private final String[] titles;

    public CloudPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.titles = context.getResources().getStringArray(R.array.cloud_pages);
    }

    private Fragment createPage(int position) {
        Fragment page = new CloudContentFragment();
        Bundle args = new Bundle();
        Bundle requestBundle = new Bundle();
        switch (position) {
            // Page 0 (albums) is wrapped in FragmentStackHolder, replacing the fragment created
            // above; pages 1 to 3 keep the plain CloudContentFragment.
            case 0:
                page = new FragmentStackHolder<>(CloudContentFragment.class);
                requestBundle.putString("cloud_content_type", "album_type");
                break;
            case 1:
                requestBundle.putString("cloud_content_type", "audio_type");
                break;
            case 2:
                requestBundle.putString("cloud_content_type", "image_type");
                break;
            case 3:
                requestBundle.putString("cloud_content_type", "video_type");
                break;

            default:
                // Positions outside 0 to 3 get no page, and null is returned. getCount follows the
                // string array, so the array's length decides which positions are requested.
                return null;
        }
        args.putString("cloud_resource", CloudProvider.GOOGLE_DRIVE.name());
        args.putBundle("cloud_request_extras", requestBundle);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return createPage(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
