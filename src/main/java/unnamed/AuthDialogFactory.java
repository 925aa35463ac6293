/*
 * Maps a CloudProvider value to a new instance of the matching authorization dialog subclass,
 * creating a fresh dialog on each call.
 */
package unnamed;

import tv.elvelin.dialogs.auth.AbstractAuthDialog;
import tv.elvelin.dialogs.auth.BoxAuthDialog;
import tv.elvelin.dialogs.auth.GoogleAuthDialog;
import tv.elvelin.dialogs.auth.YandexAuthDialog;
import tv.elvelin.dialogs.auth.onedrive.OneDriveAuthDialog;

public final class AuthDialogFactory {

	/**
	 * Any provider without a case here falls to default and yields null, so callers must check the
	 * result; a null argument throws NullPointerException at the switch.
	 */
	public static AbstractAuthDialog create(CloudProvider providerType) {
		AbstractAuthDialog dialog = null;
		switch (providerType) {
		case BOX:
			dialog = new BoxAuthDialog();
			break;

		case GOOGLE_DRIVE:
			dialog = new GoogleAuthDialog();
			break;

		case YANDEX_DISK:
			dialog = new YandexAuthDialog();
			break;
		case ONEDRIVE:
			dialog = new OneDriveAuthDialog();
			break;

		default:
			break;
		}

		return dialog;
	}
}
