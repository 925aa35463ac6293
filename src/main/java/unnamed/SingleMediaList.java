/*
 * Presents one MediaInfo as a fixed one-item media list. The constructor wraps the info in a new
 * MediaFile. The position is always 0, and the position and listener setters do nothing, so
 * callers never move within the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;

public class SingleMediaList implements MediaList {

	private final List<MediaFile> files = new ArrayList<>();

	public SingleMediaList(MediaInfo info) {
		MediaFile file = new MediaFile();
		file.setInfo(info);
		files.add(file);
	}

	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public int indexOf(MediaInfo info) {
		// The match is decided by equals on the stored info and yields only 0 or -1.
		return contains(info) ? 0 : -1;
	}

	@Override
	public void setPosition(int position) {
	}

	@Override
	public void setListener(MediaListListener listener) {
	}

	@Override
	public MediaFile getCurrent() {
		return files.get(0);
	}

	@Override
	public MediaFile getAt(int index) {
		return files.get(index);
	}

	@Override
	public boolean contains(MediaInfo info) {
		return files.get(0).getInfo().equals(info);
	}

	@Override
	public int size() {
		return files.size();
	}

	@Override
	public boolean isValid(int index) {
		// Only index 0 is valid, matching the single stored file.
		return index == 0;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void release() {
		// Drops the only file, so size reports 0 afterwards.
		files.clear();
	}
}
