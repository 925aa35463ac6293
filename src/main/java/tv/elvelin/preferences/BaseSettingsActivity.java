/*
 * Styles every settings screen built on it. onCreate attaches the activity to the application's
 * activity helper and hides the action bar on API 10 and lower. It then strips padding and
 * backgrounds from the content view tree so that one tiled bitmap shows behind the list.
 */
package tv.elvelin.preferences;

import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import tv.elvelin.ElveLinApplication;

/**
 * Root class for the settings screens. Hides the action bar on Android versions lower than Honeycomb and applies a
 * tiled background image to the preference list.
 */
public class BaseSettingsActivity extends SherlockPreferenceActivity {

	private void hideActionBarOnLegacy() {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			getSupportActionBar().hide();
		}
	}

	private void applyWallpaperBackground() {
		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
		View decorView = contentView.getChildAt(0);

		// getChildAt returns null when the content view has no children, and instanceof is then
		// false, so no styling is applied.
		if (decorView instanceof ViewGroup) {
			decorView.setPadding(0, 0, 0, 0);
			clearBackgroundsRecursive((ViewGroup) decorView);
			// Clearing runs first because it ends by making decorView itself transparent, and
			// setting the tiled drawable afterwards is what keeps it. The cast needs the resource
			// to be a bitmap drawable.
			BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(2130837618);
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			decorView.setBackgroundDrawable(drawable);
		}
	}

	private void clearBackgroundsRecursive(ViewGroup layout) {
		for (int ii = 0; ii < layout.getChildCount(); ii++) {
			View childView = layout.getChildAt(ii);

			// Only nested ViewGroups are cleared; leaf views keep their own padding and
			// background.
			if (childView instanceof ViewGroup) {
				childView.setPadding(0, 0, 0, 0);
				clearBackgroundsRecursive((ViewGroup) childView);
				childView.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		layout.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ElveLinApplication.getInstance().getActivityHelper().attach(this);
		hideActionBarOnLegacy();
		applyWallpaperBackground();
	}

}
