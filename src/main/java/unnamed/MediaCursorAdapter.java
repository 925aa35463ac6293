/*
 * Binds rows of a media cursor to list item views. Each row shows its title, a subtitle built from
 * the first resource name and the producer label, a background chosen by its playing flag, and a
 * preview image that Universal Image Loader loads with a placeholder for the media type. The
 * cursor must expose the title, resources, producer_name, playing, type and preview_url columns.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import tv.elvelin.R;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.elvelin.connector.media.MediaResource;
import tv.elvelin.playlist.mediaproducer.ContentProducer;

public class MediaCursorAdapter extends CursorAdapter {
	/**
	 * Not final because bindView replaces it on every bind with a copy that carries that row's
	 * type icons, so each row clones from the options the previous row left behind.
	 */
	private DisplayImageOptions iconHelper;

	private final ImageLoader imageLoader;

	public MediaCursorAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		this.iconHelper = DisplayOptionsFactory.createDefaultOptions();
		this.imageLoader = ImageLoader.getInstance();
	}

	private int getTypeIcon(MediaType type) {
		 int resId;
		 switch (type) {
		case AUDIO:
			resId = R.drawable.mid_ic_music;
			break;
		case IMAGE:
			resId = R.drawable.mid_ic_image;
			break;
		// Any type other than AUDIO or IMAGE falls back to the video icon.
		default:
			resId = R.drawable.mid_ic_video;
			break;
		}

		 return resId;
	}

	/**
	 * Example: first resource "Song" and producer label "Radio" give "Song (Radio)"; with no
	 * resources the subtitle is just "(Radio)".
	 */
	private String describeSource(Cursor cursor) {
		String firstTitle = getFirstResourceName(cursor);
		String producerName = getProducerName(cursor);

		StringBuilder builder = new StringBuilder();

		if (firstTitle != null) {
			builder.append(firstTitle).append(" ");
		}

		builder.append("(").append(producerName).append(")");

		return builder.toString();
	}

	private void setPlayingBackground(View main, int playing) {
		// Only a value of exactly 1 selects the first background; 0 or any other value selects the
		// second.
		if (playing == 1) {
			main.setBackgroundResource(2131296263);
		} else {
			main.setBackgroundResource(2131296344);
		}
	}

	private String getProducerName(Cursor cursor) {
		String rawValue = cursor.getString(cursor.getColumnIndex("producer_name"));

		ContentProducer producer = new ContentProducer(rawValue);

		return producer.getLabel();
	}

	/**
	 * Parses the serialized resources column into a list and returns the first entry's media name,
	 * or null when the list is empty.
	 */
	private String getFirstResourceName(Cursor cursor) {
		String rawValue = cursor.getString(cursor.getColumnIndex("resources"));

		MediaResourceList resourceList = new MediaResourceList();
		resourceList.parseResources(rawValue);

		List<MediaResource> resources = resourceList.getResources();

		return (resources.size() > 0 ? resources.get(0).getMediaName() : null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView titleView = (TextView) view.findViewById(R.id.title);
		TextView subtitleView = (TextView) view.findViewById(R.id.subtitle);
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);

		titleView.setText(cursor.getString(cursor.getColumnIndex("title")));

		subtitleView.setText(describeSource(cursor));
		View main = view.findViewById(R.id.main);
		setPlayingBackground(main, cursor.getInt(cursor.getColumnIndex("playing")));
		
		String rawValue = cursor.getString(cursor.getColumnIndex("type"));
		// Enum.valueOf throws IllegalArgumentException when the stored string does not exactly
		// match a MediaType constant, and NullPointerException when it is null.
		MediaType type =  MediaType.valueOf(rawValue);
		// The same type icon serves the loading, empty-URI and failure states, so a row without a
		// preview still shows what kind of media it is.
		iconHelper = new DisplayImageOptions.Builder().cloneFrom(iconHelper).showImageOnLoading(getTypeIcon(type))
				.showImageForEmptyUri(getTypeIcon(type)).showImageOnFail(getTypeIcon(type)).build();

		String previewUrl =  cursor.getString(cursor.getColumnIndex("preview_url"));
		// The image loads asynchronously; a null or empty preview_url shows the empty-URI icon set
		// just above.
		imageLoader.displayImage(previewUrl, iconView, iconHelper);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// attachToRoot is false because the list view attaches the returned row itself.
		return inflater.inflate(R.layout.media_list_item, parent, false);
	}
}
