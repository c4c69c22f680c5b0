package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import luminous.organisation.JSBlock.AnotActivity;

/**
 * The home screen's update and exit dialogs: 0 opens the Google Drive link, 1 the Telegram link,
 * and each of 0, 1 and 2 then ends the app.
 */
public class DialogClickListener implements DialogInterface.OnClickListener {
	private final AnotActivity home;
	private final int index;

	public DialogClickListener(AnotActivity _home, int _index) {
		home = _home;
		index = _index;
	}

	@Override
	public void onClick(DialogInterface _dialog, int _which) {
		if (index == 0 || index == 1) {
			home.spareIntent.setAction(Intent.ACTION_VIEW);
			home.spareIntent.setData(Uri.parse(index == 0 ? home.uri1 : home.uri2));
			home.startActivity(home.spareIntent);
		}
		home.finishAffinity();
	}
}
