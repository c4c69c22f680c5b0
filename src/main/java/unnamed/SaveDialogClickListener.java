package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import luminous.organisation.JSBlock.AnotActivity;
import luminous.organisation.JSBlock.DceActivity;

/**
 * New code: creates the empty <name>.html in the Edited Code folder and opens it in the editor.
 * Index 0 or 1 only tells whether the folder already existed.
 */
public class SaveDialogClickListener implements DialogInterface.OnClickListener {
	private final AnotActivity home;
	private final EditText nameInput;

	public SaveDialogClickListener(AnotActivity _home, EditText _nameInput, int _index) {
		home = _home;
		nameInput = _nameInput;
	}

	@Override
	public void onClick(DialogInterface _dialog, int _which) {
		final String name = nameInput.getText().toString();
		StorageUtils.writeFile(StorageUtils.getExternalStorageDir().concat("/JavaScript Block Editor/Edited Code/").concat(name).concat(".html"), "");
		MapUtils.putString(home.dcPrefs, "new", name);
		MapUtils.putString(home.dcPrefs, "type", "new");
		MapUtils.putString(home.dcPrefs, "val", "");
		home.nextIntent.setClass(home.getApplicationContext(), DceActivity.class);
		home.startActivity(home.nextIntent);
	}
}
