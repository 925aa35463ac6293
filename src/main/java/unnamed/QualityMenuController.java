/*
 * Builds and handles the player's quality submenu. inflateMenu must run first so that updateMenu
 * can find the quality and auto items by id. updateMenu then fills the submenu with one checkable
 * item per URL quality of the current file, and hides it when fewer than two qualities exist. Item
 * ids are MediaQuality ordinals, so onItemSelected maps a tapped item back to its quality, saves
 * it as preferred and notifies the listener.
 */
package unnamed;

import tv.elvelin.R;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Map;
import java.util.Set;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaResource;

/**
 * Simplifies interaction with media quality items
 */
public class QualityMenuController {
    private final KnownHosts appPreferences;
    private QualityMenuListener listener;

    public QualityMenuController(Context context) {
        PrefsRegistry registry = PrefsRegistry.getInstance(context);
        appPreferences = registry.get(KnownHosts.class);
    }

    private void notifyAutoSelected() {
        if (listener != null) {
            listener.onAutoSelected();
        }
    }

    private void removeQualityItems(Menu menu) {
        for (MediaQuality quality : MediaQuality.values()) {
            // Removes every possible quality id, not just the ones last added, so items from the
            // previous media do not remain.
            menu.removeItem(quality.ordinal());
        }
    }

    private void addQualityItems(Menu menu, Set<MediaQuality> qualities) {
        for (MediaQuality quality : qualities) {
            // Using the ordinal as both id and order keeps items in enum order, whatever order the
            // set iterates in.
            menu.add(R.id.quality_menu_group,
                    quality.ordinal(),
                    quality.ordinal(),
                    quality.getValue());
        }
        // An exclusive checkable group makes the items act as radio buttons, so checking one
        // unchecks the others.
        menu.setGroupCheckable(R.id.quality_menu_group, true, true);
        MenuItem selectedItem = findSelectedItem(menu, qualities);
        selectedItem.setChecked(true);
    }

    private void notifyQualitySelected(MediaQuality quality) {
        if (listener != null) {
            listener.onQualitySelected(quality);
        }
    }

    private void updateImageOption(MediaList mediaList, MenuItem item) {
        MediaFile mediaFile = mediaList.getCurrent();
        MediaType mediaType = mediaFile.getInfo().getType();
        // The auto item shows only when the list has more than one entry and the current file is
        // an image; a single image, or a current file that is a video, hides it.
        item.setVisible(mediaList.size() > 1 && mediaType == MediaType.IMAGE);
    }

    /**
     * Returns quality item which is selected according to user preferences
     * or first available item
     *
     * @param menu     menu controlling quality items
     * @param qualites available qualities
     * @return selected item
     */
    private MenuItem findSelectedItem(Menu menu, Set<MediaQuality> qualites) {
        int selectedQualityId = appPreferences.getQuality().ordinal();
        MenuItem menuItem = menu.findItem(selectedQualityId);
        // Null when the preferred quality is not among this file's URLs; the fallback then picks
        // the first matching quality in enum order.
        if (menuItem == null) {
            // Preferred quality can be missing
            for (MediaQuality quality : MediaQuality.values()) {
                if (qualites.contains(quality)) {
                    return menu.findItem(quality.ordinal());
                }
            }
            // Just in case return the first one
            menuItem = menu.getItem(0);
        }
        return menuItem;
    }

    private void populateQualityMenu(MediaList mediaList, MenuItem menuItem) {
        SubMenu qualityMenu = menuItem.getSubMenu();
        removeQualityItems(qualityMenu);

        MediaFile mediaFile = mediaList.getCurrent();
        MediaResource mediaResource = mediaFile.getPrimaryResource();
        if (mediaResource != null) {
            Map<MediaQuality, String> urls = mediaResource.getUrls();
            // With a single URL there is nothing to choose, so the item is hidden; URLs for two
            // qualities show it with two entries.
            if (urls.size() > 1) {
                menuItem.setVisible(true);
                addQualityItems(qualityMenu, urls.keySet());
                return;
            }
        }
        menuItem.setVisible(false);
    }

    private boolean selectQualityItem(MenuItem menuItem) {
        boolean processed = false;
        // Only ids below the number of qualities count as quality items; any other id is left
        // unhandled and returns false.
        if (menuItem.getItemId() < MediaQuality.values().length) {
            MediaQuality quality = MediaQuality.values()[menuItem.getItemId()];
            menuItem.setChecked(true);
            // Saved as the preferred quality, which findSelectedItem checks first on later menu
            // updates.
            appPreferences.setQuality(quality);
            notifyQualitySelected(quality);
            processed = true;
        }

        return processed;
    }

    /**
     * Compulsory call to initialize menu controlling quality
     *
     * @param menu     menu to inflate items to
     * @param inflater menu inflater to inflate options
     */
    public void inflateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.player_quality_menu, menu);
    }

    /**
     * Update menu to display proper qualities for playing resource
     *
     * @param mediaList media baring available qualities
     */
    public void updateMenu(Menu menu, MediaList mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            // Relies on inflateMenu having added these items; otherwise findItem returns null and
            // this call fails.
            menu.findItem(R.id.menu_quality_auto).setVisible(false);
            menu.findItem(R.id.menu_quality).setVisible(false);
        } else {
            updateImageOption(mediaList, menu.findItem(R.id.menu_quality_auto));
            MenuItem menuItem;
            menuItem = menu.findItem(R.id.menu_quality);
            populateQualityMenu(mediaList, menuItem);
        }
    }

    public void setListener(QualityMenuListener listener) {
        this.listener = listener;
    }

    public boolean onItemSelected(MenuItem menuItem) {
        boolean processed = true;
        switch (menuItem.getItemId()) {
            case R.id.menu_quality_auto:
                // Auto only notifies the listener; the saved preference and the checked item are
                // left as they were.
                notifyAutoSelected();
                break;
            default:
                processed = selectQualityItem(menuItem);
        }
        return processed;
    }
}
