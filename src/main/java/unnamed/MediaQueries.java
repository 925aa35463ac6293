/*
 * Builds ContentQuery objects for the device's media store. They cover flat lists of all images,
 * videos or audio; grouped lists of albums, artists, genres, playlists, folders and image or video
 * buckets; and the items inside one chosen group. buildFilteredCategoryQuery picks the grouped or
 * the filtered form by whether a category id is given. Both forms fall back to buildMediaQuery for
 * the plain "all" types and any unlisted category. Most queries put a whole statement, with its
 * own FROM, joins, WHERE and GROUP BY, in one projection string, and all use shared aliases such
 * as _id, _title, _data, item_count and item_icon.
 */
package unnamed;

import android.database.DatabaseUtils;
import android.provider.MediaStore;

public final class MediaQueries {
  /**
   * Shared column list for audio tracks, with the album art path as item_icon; the left join keeps
   * tracks that have no art. It ends with a space after the join so callers can append a WHERE
   * clause directly.
   */
  private static final String AUDIO_PROJECTION = "DISTINCT " +
          aliasColumn("audio._id", "_id", true) +
          aliasColumn("audio._data", "_data", true) +
          aliasColumn("audio.title", "_title", true) +
          aliasColumn("audio.mime_type", "mime_type", true) +
          aliasColumn("audio.album_id", "album_id", true) +
          aliasColumn("audio.duration", "duration", true) +
          aliasColumn("album_art._data", "item_icon", false) +
          " FROM audio LEFT JOIN album_art ON audio.album_id=album_art.album_id ";

  /**
   * Builds the grouped list for a category type: one row per album, artist, genre, playlist,
   * folder or bucket, with its number of items in item_count.
   */
  private static ContentQuery buildCategoryQuery(MediaBrowseType mediaCategory) {
    ContentQuery result = null;

    switch (mediaCategory) {
      case AUDIO_ALBUM:
        result = new ContentQuery(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{"DISTINCT albums.album_id AS _id, albums.album AS _title, count(albums.album_id) AS item_count, album_art._data AS item_icon FROM audio LEFT JOIN albums ON audio.album_id=albums.album_id LEFT JOIN album_art ON audio.album_id=album_art.album_id WHERE audio.is_music != 0 AND mime_type LIKE 'audio%' GROUP BY albums.album_id;"});
        break;

      case AUDIO_ARTIST:
        result = new ContentQuery(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{"DISTINCT artists.artist_id AS _id, artists.artist AS _title, count(artists.artist_id) AS item_count FROM audio LEFT JOIN artists ON audio.artist_id=artists.artist_id WHERE audio.is_music != 0 AND mime_type LIKE 'audio%' GROUP BY artists.artist_id;"});
        break;

      case AUDIO_GENRES:
        // Counts distinct audio ids, so a track mapped to the genre more than once is counted
        // once.
        result = new ContentQuery(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{"DISTINCT audio_genres._id AS _id, audio_genres.name AS _title, count(distinct (audio._id)) AS item_count FROM audio_genres LEFT JOIN audio_genres_map ON audio_genres_map.genre_id=audio_genres._id LEFT JOIN audio ON audio_genres_map.audio_id=audio._id WHERE audio.is_music != 0 AND mime_type LIKE 'audio%' GROUP BY audio_genres._id;"});
        break;

      case AUDIO_PLAYLIST:
        result = new ContentQuery(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{"DISTINCT audio_playlists._id AS _id, audio_playlists.name AS _title, count(audio_playlists._id) AS item_count FROM audio_playlists LEFT JOIN audio_playlists_map ON audio_playlists._id=audio_playlists_map.playlist_id LEFT JOIN audio ON audio_playlists_map.audio_id=audio._id WHERE audio.is_music != 0 AND mime_type LIKE 'audio%' GROUP BY audio_playlists._id;"});
        break;

      case AUDIO_FOLDER:
        // Reads the files table through the projection, grouping audio files by their parent
        // folder id; _title is the _data path of a file in that group.
        result = new ContentQuery(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{
                        aliasColumn("parent", "_id", true) +
                                aliasColumn("_data", "_title", true) +
                                aliasColumn("count(parent)", "item_count", false) +
                                " FROM files WHERE is_music != 0 AND mime_type LIKE 'audio%' GROUP BY parent;"
                });
        break;

      case AUDIO_ALL:
      case VIDEO_ALL:
      case IMAGE_ALL:
        result = buildMediaQuery(mediaCategory.getMediaType());
        break;

      case IMAGE_ALBUM:
        result = new ContentQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{
                        "DISTINCT " +
                                aliasColumn("images.bucket_id", "_id", true) +
                                aliasColumn("images.bucket_display_name", "_title", true) +
                                aliasColumn("count(images._id)", "item_count", true) +
                                aliasColumn("GROUP_CONCAT(images._data)", "item_icon", false)
                })
                .setSelection("bucket_id IS NOT NULL) GROUP BY (bucket_id");
        break;

      case VIDEO_ALBUM:
        result = new ContentQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{"DISTINCT " + aliasColumn("bucket_id", "_id", false),
                        aliasColumn("bucket_display_name", "_title", false),
                        aliasColumn("count(bucket_id)", "item_count", false)})
                .setSelection("bucket_id IS NOT NULL) GROUP BY (bucket_id");
    }

    // Reached when no case matched, so any category type not listed above gets the flat list for
    // its media type.
    if (result == null) {
      result = buildMediaQuery(mediaCategory.getMediaType());
    }

    return result;
  }

  /**
   * A null or empty category gives the grouped list for the type; any other value gives the items
   * inside that category.
   */
  public static ContentQuery buildFilteredCategoryQuery(MediaBrowseType mediaCategory, String category) {

    ContentQuery q;

    if (category != null && !"".equals(category)) {
      // some category chosen
      q = buildCategoryQueryWithFilter(mediaCategory, category);
    } else {
      // only type chosen
      q = buildCategoryQuery(mediaCategory);
    }

    return q;
  }

  /**
   * Returns null for any media type other than IMAGE, VIDEO and AUDIO.
   */
  private static ContentQuery buildMediaQuery(MediaType type) {
    ContentQuery result = null;

    switch (type) {
      case IMAGE:
        result = new ContentQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{"DISTINCT _id",
                        aliasColumn("title", "_title", false),
                        aliasColumn("_data", "_data", false),
                        aliasColumn("_data", "item_icon", false),
                        aliasColumn("mime_type", "mime_type", false),
                        aliasColumn("bucket_id", "album_id", false)});
        break;
      case VIDEO:
        result = new ContentQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{
                        "DISTINCT " +
                                aliasColumn("video._id", "_id", true) +
                                aliasColumn("video._data", "_data", true) +
                                aliasColumn("video.title", "_title", true) +
                                aliasColumn("video.mime_type", "mime_type", true) +
                                aliasColumn("video.bucket_id", "album_id", true) +
                                aliasColumn("video.duration", "duration", true) +
                                aliasColumn("videothumbnails._data", "item_icon", false) +
                                " FROM video LEFT JOIN videothumbnails ON video._id" +
                                "=videothumbnails.video_id" +
                                " WHERE mime_type LIKE 'video%' AND (0=? OR 1=1) ;"
                });
        break;

      case AUDIO:
        result = new ContentQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{AUDIO_PROJECTION + "WHERE audio.is_music != 0" +
                        " AND mime_type LIKE 'audio%' AND (0=? OR 1=1) ;"});
        break;
    }

    return result;
  }

  /**
   * Looks up the file path of one item, with the id passed as a bound argument. Types other than
   * IMAGE, VIDEO and AUDIO give null.
   */
  public static ContentQuery buildMediaQueryById(MediaType type, String id) {
    ContentQuery result = null;

    switch (type) {
      case IMAGE:
        result = new ContentQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        break;

      case VIDEO:
        result = new ContentQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        break;

      case AUDIO:
        result = new ContentQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        break;
    }

    if (result != null) {
      result = result.setProjection(new String[]{"DISTINCT _data"}).setSelection("_id = ?").setSelectionArgs(new String[]{id});
    }

    return result;
  }

  /**
   * Example: aliasColumn("audio._id", "_id", true) returns "audio._id AS _id,"; with false the
   * comma is left off, so the last column of a joined string passes false.
   */
  private static String aliasColumn(String column, String alias, boolean trailingComma) {
    return column + " AS " + alias + (trailingComma ? "," : "");
  }

  /**
   * Builds the item list for one chosen category, such as the tracks of an album or the videos of
   * a bucket, using the same aliases as the flat lists.
   */
  private static ContentQuery buildCategoryQueryWithFilter(MediaBrowseType mediaCategory, String category) {
    ContentQuery result = null;

    switch (mediaCategory) {
      case AUDIO_ALBUM:
        result = new ContentQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{AUDIO_PROJECTION +
                        "WHERE audio.is_music != 0" +
                        " AND mime_type LIKE 'audio%'" +
                        " AND audio.album_id=" + DatabaseUtils.sqlEscapeString(category) +
                        " AND (0=? OR 1=1) ;"});
        break;

      case AUDIO_ARTIST:
        result = new ContentQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{AUDIO_PROJECTION +
                        "WHERE audio.is_music != 0" +
                        " AND mime_type LIKE 'audio%'" +
                        " AND audio.artist_id=" + DatabaseUtils.sqlEscapeString(category) +
                        " AND (0=? OR 1=1) ;"});
        break;

      case AUDIO_GENRES:
        result = new ContentQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{AUDIO_PROJECTION +
                        "LEFT JOIN audio_genres_map ON audio._id=audio_genres_map.audio_id" +
                        " WHERE audio.is_music != 0" +
                        " AND mime_type LIKE 'audio%'" +
                        " AND audio_genres_map.genre_id=" + DatabaseUtils.sqlEscapeString(category) +
                        " AND (0=? OR 1=1) ;"});
        break;

      case AUDIO_PLAYLIST:
        result = new ContentQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{AUDIO_PROJECTION +
                        "LEFT JOIN audio_playlists_map ON audio_playlists_map.audio_id" +
                        "=audio._id" +
                        " WHERE audio.is_music != 0" +
                        " AND mime_type LIKE 'audio%'" +
                        " AND audio_playlists_map.playlist_id" +
                        "=" + DatabaseUtils.sqlEscapeString(category) +
                        " AND (0=? OR 1=1) ;"});
        break;

      // Uses the files table, where parent is the folder id that the grouped folder list returned
      // as _id.
      case AUDIO_FOLDER:
        result = new ContentQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{
                        "DISTINCT " +
                                aliasColumn("_id", "_id", true) +
                                aliasColumn("_data", "_data", true) +
                                aliasColumn("_display_name", "_title", true) +
                                aliasColumn("mime_type", "mime_type", true) +
                                aliasColumn("parent", "album_id", true) +
                                aliasColumn("duration", "duration", false) +
                                " FROM files WHERE is_music != 0" +
                                " AND mime_type LIKE 'audio%'" +
                                " AND parent=" + DatabaseUtils.sqlEscapeString(category) +
                                " AND (0=? OR 1=1) ;"
                });
        break;

      case AUDIO_ALL:
      case VIDEO_ALL:
      case IMAGE_ALL:
        result = buildMediaQuery(mediaCategory.getMediaType());
        break;

      case IMAGE_ALBUM:
        result = new ContentQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{
                        "DISTINCT _id",
                        aliasColumn("title", "_title", false),
                        aliasColumn("_data", "_data", false),
                        aliasColumn("_data", "item_icon", false),
                        aliasColumn("mime_type", "mime_type", false),
                        aliasColumn("bucket_id", "album_id", false)})
                .setSelection("bucket_id=?").setSelectionArgs(new String[]{category});
        break;

      case VIDEO_ALBUM:
        result = new ContentQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                .setProjection(new String[]{
                        "DISTINCT " +
                                aliasColumn("video._id", "_id", true) +
                                aliasColumn("video._data", "_data", true) +
                                aliasColumn("video.title", "_title", true) +
                                aliasColumn("video.mime_type", "mime_type", true) +
                                aliasColumn("video.bucket_id", "album_id", true) +
                                aliasColumn("video.duration", "duration", true) +
                                aliasColumn("videothumbnails._data", "item_icon", false) +
                                " FROM video LEFT JOIN videothumbnails ON video._id" +
                                "=videothumbnails.video_id" +
                                " WHERE mime_type LIKE 'video%'" +
                                " AND video.bucket_id=" + DatabaseUtils.sqlEscapeString(category) +
                                " AND (0=? OR 1=1) ;"
                });
        break;
    }

    // Covers category types not listed above, which get the flat list for their media type.
    if (result == null) {
      result = buildMediaQuery(mediaCategory.getMediaType());
    }

    return result;
  }
}
