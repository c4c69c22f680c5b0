/*
 * Robolectric tests for DceActivity. Each test seeds the "dc" preferences with a type, a name and
 * stored code, grants storage and launches the editor, then drives its buttons and dialogs. The
 * tests check that the stored code appears once permission request 1000 is answered, that Save as
 * writes under Edited Code and keeps the text, how the proposed file name depends on the type, the
 * three choices of the back dialog, and the folder picker request.
 */
package luminous.organisation.JSBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.StorageUtils;

/** DceActivity, the code editor. */
public class CodeEditorTest extends AppTest {

	static DceActivity editor(String type, String name, String code) {
		// type, new and val are the keys SaveDialogClickListener writes, so this reproduces
		// arriving from New code on the home screen.
		prefs("dc").edit().putString("type", type).putString("new", name).putString("val", code).commit();
		grantStorage();
		return launch(DceActivity.class);
	}

	static File saved(String name) {
		return new File(StorageUtils.getExternalStorageDir() + "/JavaScript Block Editor/Edited Code/" + name + ".html");
	}

	static EditText nameField() {
		return (EditText) shadowOf(dialog()).getView();
	}

	@Test
	public void showsTheStoredCodeAfterThePermissionStep() {
		// Storage is not granted here, so the editor requests permission 1000 and stays empty
		// until the result arrives.
		prefs("dc").edit().putString("val", "<b>x</b>").commit();
		DceActivity editor = launch(DceActivity.class);
		assertEquals("", editor.codeEditor.getText().toString());
		assertEquals(1000, shadowOf(editor).getLastRequestedPermission().requestCode);
		editor.onRequestPermissionsResult(1000, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertEquals("<b>x</b>", editor.codeEditor.getText().toString());
	}

	@Test
	public void savesAsTheStoredName() throws Exception {
		DceActivity editor = editor("new", "page", "");
		editor.codeEditor.setText("<i>y</i>");
		editor.saveButton.performClick();
		// For type "new" the Save as dialog pre-fills the name from the "new" key.
		assertEquals("page", nameField().getText().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("<i>y</i>", new String(Files.readAllBytes(saved("page").toPath()), StandardCharsets.UTF_8));
		assertEquals("<i>y</i>", prefs("dc").getString("val", ""));
		assertEquals("Saved as page.html", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherCodeGetsATimestampNameAndAnEmptyNameIsRefused() {
		DceActivity editor = editor("pro", "page", "x");
		editor.saveButton.performClick();
		// Any other type, here "pro", pre-fills a name of seventeen digits instead of the stored
		// name.
		assertTrue(nameField().getText().toString().matches("\\d{17}"));
		nameField().setText(" ");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Please enter file name", ShadowToast.getTextOfLatestToast());
		// SaveAsClickListener rejects a name that is blank after trimming before any write, so no
		// file named by a space is created.
		assertFalse(saved(" ").exists());
	}

	@Test
	public void backOffersExitSaveAndCancel() {
		DceActivity editor = editor("new", "page", "");
		editor.cancelButton.performClick();
		assertEquals("If you click EXIT, your changes won't be saved.", message(dialog()));
		// Neutral keeps the editor open, negative swaps to the Save as dialog without leaving, and
		// positive exits without saving.
		press(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Save as", message(dialog()));
		press(AlertDialog.BUTTON_NEUTRAL);
		editor.onBackPressed();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void folderButtonOpensTheFolderPicker() {
		DceActivity editor = editor("new", "page", "");
		editor.pickFolderButton.performClick();
		ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(43, picker.requestCode);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
	}
}
