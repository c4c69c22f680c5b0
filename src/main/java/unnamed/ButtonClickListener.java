/*
 * Each button gets one of two constructors, and the one used leaves the other screen field null.
 * onClick tests the editor first: editor buttons map 0, 1 and anything else to three actions. Home
 * buttons map 0 to 9 to links, share, about, dialogs and screens, and any other number falls to
 * the default.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import luminous.organisation.JSBlock.AnotActivity;
import luminous.organisation.JSBlock.CconActivity;
import luminous.organisation.JSBlock.DceActivity;
import luminous.organisation.JSBlock.R;
import luminous.organisation.JSBlock.ScompiledActivity;
import luminous.organisation.JSBlock.SettingActivity;
import luminous.organisation.JSBlock.VerifyEmailActivity;

/**
 * The buttons of the home screen and the code editor. The index says which action a button has.
 */
public class ButtonClickListener implements View.OnClickListener {
	/**
	 * Exactly one of home and editor is non-null, and that choice sets the branch onClick takes.
	 */
	private final AnotActivity home;
	private final DceActivity editor;
	private final int index;

	public ButtonClickListener(AnotActivity _home, int _index) {
		home = _home;
		editor = null;
		index = _index;
	}

	public ButtonClickListener(DceActivity _editor, int _index) {
		home = null;
		editor = _editor;
		index = _index;
	}

	@Override
	public void onClick(View _view) {
		// Because this check comes first, an editor listener never reaches the home switch. Every
		// index from 2 upward acts as Back.
		if (editor != null) {
			if (index == 0) {
				editor._askPermission(_view);
			} else if (index == 1) {
				editor.showSaveAsDialog();
			} else {
				editor.onBackPressed();
			}
			return;
		}
		// Any home index outside 0 to 9, negatives included, falls to default and opens
		// ScompiledActivity.
		switch (index) {
			case 0:
				openLink("https://youtube.com/channel/EXAMPLE_CHANNEL_ID");
				break;
			case 1:
				openLink("https://project-blog.example");
				break;
			case 2:
				final Intent _intent = new Intent(Intent.ACTION_SEND);
				_intent.setType("text/plain");
				_intent.putExtra(Intent.EXTRA_SUBJECT, "JavaScript Block Editor");
				// The text comes from home.share, which AdminSingleListener sets from
				// admin/app/share.
				_intent.putExtra(Intent.EXTRA_TEXT, home.share);
				home.startActivity(Intent.createChooser(_intent, "Share JavaScript Block Editor using"));
				break;
			case 3:
				home.aboutDialog.setTitle("About");
				home.aboutDialog.setIcon(R.drawable.app_icon);
				home.aboutDialog.setMessage("JSBlock builds web pages from blocks, edits and saves code files, and runs HTML, CSS and JavaScript in a console.\nVersion 1.0");
				// DialogCancelListener only dismisses, so OK just closes the about box.
				home.aboutDialog.setPositiveButton("OK", new DialogCancelListener(3));
				home.aboutDialog.create().show();
				break;
			case 4:
				home.showSaveDialog();
				break;
			case 5:
				open(VerifyEmailActivity.class);
				break;
			case 6:
				// The result returns to home tagged with request code 101.
				home.startActivityForResult(home.contentIntent, 101);
				break;
			case 7:
				open(DceActivity.class);
				break;
			case 8:
				open(SettingActivity.class);
				break;
			case 9:
				open(CconActivity.class);
				break;
			default:
				open(ScompiledActivity.class);
				break;
		}
	}

	private void openLink(String _url) {
		// home.spareIntent is shared with DialogClickListener, so each call here overwrites its
		// action and data.
		home.spareIntent.setAction(Intent.ACTION_VIEW);
		home.spareIntent.setData(Uri.parse(_url));
		home.startActivity(home.spareIntent);
	}

	private void open(Class<?> _screen) {
		// Only the target class changes, so anything else already set on home.nextIntent goes with
		// every screen opened through it.
		home.nextIntent.setClass(home.getApplicationContext(), _screen);
		home.startActivity(home.nextIntent);
	}
}
