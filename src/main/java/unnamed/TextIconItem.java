package unnamed;

import android.content.Intent;

/**
 * A list entry with a title and an icon resource that starts its intent when chosen.
 */
public class TextIconItem {
    private final Intent intent;
    private final int title;
    private final int iconResource;

    public TextIconItem(Intent intent, int title, int iconResource) {
        this.intent = intent;
        this.title = title;
        this.iconResource = iconResource;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getTitle() {
        return title;
    }

    public int getIconResource() {
        return iconResource;
    }
}
