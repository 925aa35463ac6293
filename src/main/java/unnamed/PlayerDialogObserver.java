package unnamed;

/**
 * Receives the dialog type when a player dialog's button is pressed.
 */
public interface PlayerDialogObserver {

    void onDialogShown(PlayerDialogType dialogType);

    void onDialogHidden(PlayerDialogType dialogType);

}
