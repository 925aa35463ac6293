/*
 * Callbacks through which an action dialog reports a cancel or a chosen media action.
 */
package unnamed;

public interface ActionDialogCallbacks {
    void onCancel();

    void onActionSelected(MediaAction action);
}
