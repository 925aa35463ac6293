/*
 * Content URIs for the camera authority: the base URI and the list path below it.
 */
package unnamed;

import android.net.Uri;

public class ContentContract {

    public static final Uri BASE_URI = Uri.parse("content://tv.elvelin.camera");
    public static final Uri LIST_URI = Uri.withAppendedPath(BASE_URI, "list");

}
