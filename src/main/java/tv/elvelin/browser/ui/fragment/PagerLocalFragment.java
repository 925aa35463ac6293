/*
 * Shows a fixed list of three local media categories: audio, images and video. Each entry carries
 * an intent for DeviceContentActivity with the media type name under type_key, and a click starts
 * that entry's intent.
 */
package tv.elvelin.browser.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import tv.elvelin.R;
import tv.elvelin.browser.DeviceContentActivity;
import tv.elvelin.browser.ui.AbstractRecyclerFragment;

import unnamed.ItemAdapter;
import unnamed.ColumnLayoutConfig;
import unnamed.FixedLayoutConfig;
import unnamed.TextIconItem;
import unnamed.TextIconListAdapter;
import unnamed.MediaType;

public class PagerLocalFragment extends AbstractRecyclerFragment<TextIconItem> {

    /**
     * The type string is what DeviceContentActivity receives under type_key.
     */
    private Intent createContentIntent(String type) {
        final Intent intent = new Intent(getActivity(), DeviceContentActivity.class);
        intent.putExtra("type_key", type);

        return intent;
    }

    /**
     * Called from onCreate; each call appends three more entries.
     */
    private void addCategories() {
        getAdapter().addItem(new TextIconItem(createContentIntent(MediaType.AUDIO.name()), R.string.text_tracks, R.drawable.stream_music));
        getAdapter().addItem(new TextIconItem(createContentIntent(MediaType.IMAGE.name()), R.string.text_images, R.drawable.stream_image));
        getAdapter().addItem(new TextIconItem(createContentIntent(MediaType.VIDEO.name()), R.string.text_videos, R.drawable.stream_video));

    }

    @Override
    public void configureFab(FloatingActionButton fab) {
    }

    @Override
    protected ItemAdapter<TextIconItem> createAdapter() {
        return new TextIconListAdapter(this);
    }

    @Override
    protected ColumnLayoutConfig<?> createLayout() {
        return new FixedLayoutConfig();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addCategories();
    }

    @Override
    public void onItemClick(int position) {
        // The intent was built when the item was created, so the click needs no lookup.
        startActivity(getAdapter().getItem(position).getIntent());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Item changes don't alter the recycler view's own size, which lets it skip re-measuring.
        getRecyclerView().setHasFixedSize(true);
    }
}
