/*
 * onClick takes the first matching case: SAVE, then admin finish, then the ad helper, then a
 * loaded interstitial, then a plain finish. So a non-admin leaves through an ad whenever one is
 * available.
 */
package unnamed;

import android.content.DialogInterface;

import luminous.organisation.JSBlock.DceActivity;

/**
 * The code editor's Back dialog: 0 EXIT leaves as CconActivity.exitOrShowAd does, 1 SAVE opens
 * the save-as dialog.
 */
public class ExitDialogListener implements DialogInterface.OnClickListener {
	private final DceActivity editor;
	private final int index;

	public ExitDialogListener(DceActivity _editor, int _index) {
		editor = _editor;
		index = _index;
	}

	@Override
	public void onClick(DialogInterface _dialog, int _which) {
		// Any index other than 1 counts as EXIT.
		if (index == 1) {
			editor.showSaveAsDialog();
		} else if (editor.isAdmin) {
			editor.finish();
		} else if (editor.adHelper != null) {
			editor.adHelper.showAd(editor);
		} else if (editor.adLoaded) {
			// When this ad is closed, DceAdminListener's onAdHidden finishes the editor.
			editor.interstitialAd.showAd();
		} else {
			editor.finish();
		}
	}
}
