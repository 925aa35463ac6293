/*
 * Enumerates the player dialogs. Each constant holds string resource ids for its title, message,
 * positive and negative buttons, plus two atomic flags. The enabled and shown flags belong to the
 * constant, so they are shared process-wide by every PlayerDialogManager. Each starts enabled and
 * not shown.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.elvelin.R;

public enum PlayerDialogType {

    START(R.string.player_start_title, R.string.player_start_message,
            R.string.player_start_positive, R.string.player_start_negative),
    SEEK(R.string.player_seek_title, R.string.player_seek_message,
            R.string.player_seek_positive, R.string.player_seek_negative),
    UNREACHABLE(R.string.player_unreachable_title, R.string.player_unreachable_message,
            R.string.player_unreachable_positive, R.string.player_unreachable_negative),
    /**
     * Shares its title and button texts with UNREACHABLE and differs only in its message.
     */
    UNREACHABLE_ELVELIN(R.string.player_unreachable_title, R.string.player_unreachable_elvelin,
            R.string.player_unreachable_positive, R.string.player_unreachable_negative),
    SELECT(R.string.player_select_title, R.string.player_select_message,
            R.string.player_select_positive, R.string.player_select_negative);

    /**
     * AtomicBoolean makes updates from one thread visible to others and lets shown be tested and
     * set in one step.
     */
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    private final AtomicBoolean shown = new AtomicBoolean(false);

    private final int titleRes;
    private final int messageRes;
    private final int positiveRes;
    private final int negativeRes;

    PlayerDialogType(int titleRes, int messageRes, int positiveRes,
            int negativeRes) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.positiveRes = positiveRes;
        this.negativeRes = negativeRes;
    }

    void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    boolean isEnabled() {
        return enabled.get();
    }

    /**
     * Sets shown to the new value only if it currently equals currentStatus, and returns whether
     * it did; with identical arguments it only tests the current value.
     */
    public boolean compareAndSetShown(boolean currentStatus, boolean shown) {
        return this.shown.compareAndSet(currentStatus, shown);
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getMessageRes() {
        return messageRes;
    }

    public int getPositiveRes() {
        return positiveRes;
    }

    public int getNegativeRes() {
        return negativeRes;
    }

}
