/*
 * On success, reads RetVideoURL and starts an Android view activity for it typed as video/mp4,
 * with a MediaFile carried in a bundle extra. On failure it only records ERROR. It returns true in
 * both cases, so only one action's outcome is handled, and it exposes no data.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ru.elrivik.upnpstack.upnp.Action;

import tv.elvelin.connector.media.MediaFile;

/**
 * Opens the returned video url in a player
 */
public class LaunchPlayerCallback implements ActionDispatcher {

	private StatusCode status;
	private final Context context;

	public LaunchPlayerCallback(Context context) {
		this.context = context;
	}

	@Override
	public StatusCode getActionHandler() {
		return status;
	}

	@Override
	public boolean invokeAction(Action action, boolean isOk) {
		if (isOk) {
			String url = action.getArgumentValue("RetVideoURL");
			launchVideo(url);
			status = StatusCode.OK;
		} else {
			status = StatusCode.ERROR;
		}
		return true;
	}

	private void launchVideo(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Uri uri = Uri.parse(url);
		intent.setDataAndType(uri, "video/mp4");

		Bundle b = new Bundle();
		MediaFile mediaFile = new MediaFileBuilder(url, "video/mp4").build();
		b.putParcelable("elvelin_media_file", mediaFile);
		// The MediaFile goes inside a Bundle, and that Bundle is stored as an extra under the same
		// key.
		intent.putExtra("elvelin_media_file", b);
		// Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that is
		// not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public Object getData() {
		return null;
	}
}
