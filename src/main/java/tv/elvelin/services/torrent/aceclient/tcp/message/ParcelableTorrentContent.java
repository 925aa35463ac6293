/*
 * Torrent description sent as a Parcelable: an info hash, a display name, and file names keyed by
 * int index in a SparseArray. The parcel layout is the hash, the name, a pair count, and then that
 * many index/name pairs. readFileNames and writeToParcel must stay in step with this layout. The
 * info hash is written and read but has no getter.
 */
package tv.elvelin.services.torrent.aceclient.tcp.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import unnamed.ParcelableTorrentContentCreator;

public class ParcelableTorrentContent implements Parcelable {
    public static final Parcelable.Creator<ParcelableTorrentContent> CREATOR = new ParcelableTorrentContentCreator();

    private final String infoHash;
    private final String name;
    private final SparseArray<String> fileNames;

    public ParcelableTorrentContent() {
        this("", "", new SparseArray<String>());
    }

    private ParcelableTorrentContent(Parcel in) {
        this(in.readString(), in.readString(), readFileNames(in));
    }

    public ParcelableTorrentContent(Parcel in, ParcelableTorrentContentCreator creator) {
        this(in);
    }

    public ParcelableTorrentContent(String infoHash, String name, SparseArray<String> fileNames) {
        this.infoHash = infoHash;
        this.name = name;
        this.fileNames = fileNames;
    }

    private static SparseArray<String> readFileNames(Parcel in) {
        int size = in.readInt();
        SparseArray<String> result = new SparseArray<>(size);
        for (int i = 0; i < size; i++) {
            // SparseArray.append is cheapest when keys arrive in ascending order, which
            // writeToParcel provides by walking keyAt in sorted key order. Keys that arrive out of
            // order are still inserted correctly.
            result.append(in.readInt(), in.readString());
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public String getFileName(int index) {
        // Returns null when no file has that index.
        return fileNames.get(index);
    }

    public SparseArray<String> getFileNames() {
        return fileNames;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(infoHash);
        dest.writeString(name);
        dest.writeInt(fileNames.size());
        for (int i = 0; i < fileNames.size(); i++) {
            dest.writeInt(fileNames.keyAt(i));
            dest.writeString(fileNames.valueAt(i));
        }
    }
}
