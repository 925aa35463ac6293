/*
 * Spinner listener for the camera edit form that shows the snapshot URL field only while the first
 * item is selected.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import tv.elvelin.dialogs.camera.CameraEditDialogFragment;

public class CameraItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final CameraEditDialogFragment fragment;

	public CameraItemSelectedListener(CameraEditDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 gives VISIBLE; any other position gives GONE, so the hidden field also frees
		// its layout space.
		CameraEditDialogFragment.getSnapshotUrlLayout(fragment).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
