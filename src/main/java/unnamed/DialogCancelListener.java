package unnamed;

import android.content.DialogInterface;

/**
 * Closes the dialog. The number only tells the dialogs apart.
 */
public class DialogCancelListener implements DialogInterface.OnClickListener {
	public DialogCancelListener(int _index) {
	}

	@Override
	public void onClick(DialogInterface _dialog, int _which) {
		_dialog.dismiss();
	}
}
