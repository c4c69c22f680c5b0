package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import luminous.organisation.JSBlock.DceActivity;
import luminous.organisation.JSBlock.SketchwareUtil;

/**
 * Save as: writes the editor's text to <name>.html in the Edited Code folder and keeps it as the
 * editor text. Index 0 or 1 only tells whether the folder already existed.
 */
public class SaveAsClickListener implements DialogInterface.OnClickListener {
	private final DceActivity editor;
	private final EditText nameInput;

	public SaveAsClickListener(DceActivity _editor, EditText _nameInput, int _index) {
		editor = _editor;
		nameInput = _nameInput;
	}

	@Override
	public void onClick(DialogInterface _dialog, int _which) {
		final String name = nameInput.getText().toString();
		if (name.trim().equals("")) {
			SketchwareUtil.showMessage(editor.getApplicationContext(), "Please enter file name");
			return;
		}
		final String code = editor.codeEditor.getText().toString();
		if (StorageUtils.writeFile(StorageUtils.getExternalStorageDir().concat("/JavaScript Block Editor/Edited Code/").concat(name).concat(".html"), code)) {
			MapUtils.putString(editor.editorPrefs, "val", code);
			SketchwareUtil.showMessage(editor.getApplicationContext(), "Saved as ".concat(name).concat(".html"));
		} else {
			SketchwareUtil.showMessage(editor.getApplicationContext(), "Failed to save");
		}
	}
}
