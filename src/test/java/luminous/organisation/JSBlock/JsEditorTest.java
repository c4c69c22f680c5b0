/*
 * Drives IgcActivity, the JS block editor, under Robolectric and checks both its views and what it
 * stores. Every test starts from editor(), which opens a project and then launches the screen.
 * Results are read back through entries(), which takes the "script" string of the "html"
 * preferences as one map per entry. An entry's "JSON" field is itself JSON text listing its
 * blocks. Tests open a dialog, set its views by child index, then press a button before opening
 * the next one.
 */
package luminous.organisation.JSBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static luminous.organisation.JSBlock.HtmlEditorTest.add;
import static luminous.organisation.JSBlock.HtmlEditorTest.column;
import static luminous.organisation.JSBlock.HtmlEditorTest.list;
import static luminous.organisation.JSBlock.HtmlEditorTest.parse;
import static luminous.organisation.JSBlock.HtmlEditorTest.tap;
import static luminous.organisation.JSBlock.HtmlEditorTest.text;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** IgcActivity, the JS block editor. Sample categories: 0 Interface (Toast, Alert), 1 Style (Set text colour), 2 Variables. */
public class JsEditorTest extends AppTest {

	/**
	 * openProject() runs before launch so that the editor starts on a project; no test here
	 * launches IgcActivity any other way.
	 */
	static IgcActivity editor() {
		openProject();
		return launch(IgcActivity.class);
	}

	static void category(IgcActivity editor, int category) {
		// The click goes to the textview_forpelete inside the row, not to the row itself. The
		// chosen category then fills listview2, which add() takes blocks from.
		row(list(editor, R.id.listview3), category).findViewById(R.id.textview_forpelete).performClick();
	}

	static ArrayList<HashMap<String, Object>> entries() {
		return parse(prefs("html").getString("script", ""));
	}

	/**
	 * The entry's "JSON" value is a string, so it is parsed a second time. column() then takes the
	 * "SPEC" of each block in list order, e.g. ["Toast", "Alert"].
	 */
	static List<Object> specs(int entry) {
		return column(parse(entries().get(entry).get("JSON")), "SPEC");
	}

	/** The add dialog's views: 1 free script, 2 URL, 3 function, then the URL, name and parameter fields. */
	static View addDialog(IgcActivity editor, int child) {
		// Clicks textview40 on every call, so each call opens the add dialog anew. The index
		// counts from 0, so 4, 5 and 6 are the URL, name and parameter fields.
		editor.findViewById(R.id.textview40).performClick();
		return ((LinearLayout) shadowOf(dialog()).getView()).getChildAt(child);
	}

	static LinearLayout dialogBox() {
		// Unlike addDialog, this clicks nothing and only reads the dialog already showing.
		return (LinearLayout) shadowOf(dialog()).getView();
	}

	@Test
	public void paletteCategoriesFillTheBlocksToAdd() {
		IgcActivity editor = editor();
		assertEquals("Interface", text(row(list(editor, R.id.listview3), 0), R.id.textview_forpelete));
		category(editor, 0);
		assertEquals(2, list(editor, R.id.listview2).getAdapter().getCount());
		add(editor, 0);
		add(editor, 1);
		// The expected order below shows that, after selectdown is tapped on row 0, the next added
		// block goes straight after that row rather than at the end.
		tap(editor, 0, R.id.selectdown);
		category(editor, 1);
		add(editor, 0);
		assertEquals(Arrays.asList("Toast", "Set text colour", "Alert"), specs(0));
		// Adding blocks leaves the shown function at the default onCreate().
		assertEquals("onCreate()", text(editor, R.id.funcShow));
	}

	@Test
	public void editsValuesAndColoursThroughThePicker() {
		IgcActivity editor = editor();
		category(editor, 1);
		add(editor, 0);
		tap(editor, 0, R.id.edittext1);
		// The value dialog opens with its box at child 0 ticked; left so, the typed head is stored
		// in V1 as "head", with quotes.
		assertTrue(((CheckBox) dialogBox().getChildAt(0)).isChecked());
		((EditText) dialogBox().getChildAt(1)).setText("head");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("\"head\"", parse(entries().get(0).get("JSON")).get(0).get("V1"));
		tap(editor, 0, R.id.edittext2);
		((SeekBar) dialogBox().getChildAt(1)).setProgress(255);
		((SeekBar) dialogBox().getChildAt(5)).setProgress(128);
		// Children 1, 3 and 5 are the red, green and blue bars. Green is left at 0, so 255, 0 and
		// 128 give rgb(255,0,128).
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("rgb(255,0,128)", parse(entries().get(0).get("JSON")).get(0).get("V2"));
		// Reopening reads the stored colour back into the three bars.
		tap(editor, 0, R.id.edittext2);
		assertEquals(255, ((SeekBar) dialogBox().getChildAt(1)).getProgress());
		assertEquals(0, ((SeekBar) dialogBox().getChildAt(3)).getProgress());
		assertEquals(128, ((SeekBar) dialogBox().getChildAt(5)).getProgress());
	}

	@Test
	public void addsScriptsUrlsAndFunctionsAndDeletesThem() {
		IgcActivity editor = editor();
		addDialog(editor, 5);
		press(AlertDialog.BUTTON_POSITIVE);
		// A function with an empty name is refused with a Failed toast and nothing is stored.
		assertEquals("Failed", ShadowToast.getTextOfLatestToast());
		((EditText) addDialog(editor, 5)).setText("greet");
		((EditText) dialogBox().getChildAt(6)).setText("name");
		press(AlertDialog.BUTTON_POSITIVE);
		// funcShow shows the function just added in the form name(parameters).
		assertEquals("greet(name)", text(editor, R.id.funcShow));
		addDialog(editor, 1).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		// Choosing child 1, a free script, and confirming switches funcShow to script.
		assertEquals("script", text(editor, R.id.funcShow));
		addDialog(editor, 2).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		// Three entries means onCreate(), greet and the script: the URL confirmed with its field
		// empty was not stored.
		assertEquals(3, entries().size());
		addDialog(editor, 2).performClick();
		((EditText) dialogBox().getChildAt(4)).setText("lib.js");
		press(AlertDialog.BUTTON_POSITIVE);
		// A URL entry keeps its address under "src".
		assertEquals("lib.js", entries().get(3).get("src"));
		ListView list = list(editor, R.id.listview4);
		// Clicking a URL row opens a dialog whose whole view is one EditText holding the address.
		// OK saves the edit, which the reopen below confirms.
		row(list, 3).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("other.js");
		press(AlertDialog.BUTTON_POSITIVE);
		row(list, 3).performClick();
		assertEquals("other.js", ((EditText) shadowOf(dialog()).getView()).getText().toString());
		press(AlertDialog.BUTTON_NEUTRAL);
		// Row 0, onCreate(), can't be deleted. A long click on another row asks first, and
		// deleting row 1 (greet) moves the URL from index 3 to 2.
		row(list, 0).performLongClick();
		assertEquals("Couldn’t delete onCreate() function", ShadowToast.getTextOfLatestToast());
		row(list, 1).performLongClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("function", "script", "url"), column(entries(), "type"));
		assertEquals("other.js", entries().get(2).get("src"));
	}

	@Test
	public void showsAndCopiesTheGeneratedSource() {
		IgcActivity editor = editor();
		category(editor, 0);
		add(editor, 0);
		add(editor, 1);
		// The source is each block's code in list order joined by a newline; the positive button
		// copies that same text to the clipboard.
		editor.findViewById(R.id.textview30).performClick();
		assertEquals("orgLuminous_Toast(\"Hello\");\nalert(\"Hi\");", message(dialog()));
		press(AlertDialog.BUTTON_POSITIVE);
		ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("orgLuminous_Toast(\"Hello\");\nalert(\"Hi\");", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void persistsIntoTheProjectAndNavigates() {
		IgcActivity editor = editor();
		category(editor, 2);
		add(editor, 0);
		// Each change also copies the current script string into the "script" field of the first
		// project in "json+".
		assertEquals(prefs("html").getString("script", ""), parse(prefs("html").getString("json+", "")).get(0).get("script"));
		editor.findViewById(R.id.materialbutton2).performClick();
		// materialbutton2 opens AltActivity and materialbutton1 opens CompiledActivity.
		assertEquals(AltActivity.class.getName(), screen(next(editor)));
		editor.findViewById(R.id.materialbutton1).performClick();
		assertEquals(CompiledActivity.class.getName(), screen(next(editor)));
		editor.findViewById(R.id._fab).performClick();
		// After the _fab click, the first back press starts no screen; only the second one goes to
		// VerifyEmailActivity, the project list.
		editor.onBackPressed();
		assertNull(next(editor));
		editor.onBackPressed();
		assertEquals(VerifyEmailActivity.class.getName(), screen(next(editor)));
	}
}
