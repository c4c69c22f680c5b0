/*
 * Tests the HTML block editor AltActivity and its CSS editor LmpActivity on a project seeded by
 * openProject. Helpers press a palette row's add control in listview2, tap controls on a placed
 * block row in listview1, and read back what the editor stored. Reading back parses "index" twice,
 * because each room entry keeps its block list as a JSON string. The tests cover where added
 * blocks land relative to the selection shown in hange, quoted value editing, the CSS round trip
 * into the compiled page, deleting and scrolling, child rooms, persistence into json+, and back
 * handling of the bottom panel.
 */
package luminous.organisation.JSBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** AltActivity, the HTML block editor, and LmpActivity, its CSS editor. Sample specs: 0-2 containers, 3 Heading, 4 Paragraph (CSS slot 3), 5 Button. */
public class HtmlEditorTest extends AppTest {

	static AltActivity editor() {
		openProject();
		return launch(AltActivity.class);
	}

	static ListView list(Activity editor, int id) {
		return editor.findViewById(id);
	}

	static void add(Activity editor, int spec) {
		// materialxxx is the add control inside a palette row. The row comes from the adapter, so
		// this works without the list being laid out.
		row(list(editor, R.id.listview2), spec).findViewById(R.id.materialxxx).performClick();
		idle();
	}

	static void tap(Activity editor, int block, int id) {
		row(list(editor, R.id.listview1), block).findViewById(id).performClick();
		idle();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static ArrayList<HashMap<String, Object>> parse(Object json) {
		// Gson needs the TypeToken to keep the list-of-maps generic type. toString lets this
		// accept either a stored string or a JSON field read from a map.
		return new Gson().fromJson(json.toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
	}

	/** The blocks of a room as stored under "index". */
	static ArrayList<HashMap<String, Object>> room(int room) {
		// The outer parse gives the rooms, get(room) picks one, and that room's JSON field is
		// parsed again into its blocks.
		return parse(parse(prefs("html").getString("index", "")).get(room).get("JSON"));
	}

	static List<Object> specs(int room) {
		return column(room(room), "SPEC");
	}

	/** One value of each stored block or entry. */
	static List<Object> column(List<HashMap<String, Object>> rows, String key) {
		List<Object> values = new ArrayList<>();
		for (HashMap<String, Object> row : rows) {
			values.add(row.get(key));
		}
		return values;
	}

	static EditText nameField() {
		return (EditText) shadowOf(dialog()).getView();
	}

	@Test
	public void addsPaletteBlocksAfterTheSelection() {
		AltActivity editor = editor();
		add(editor, 3);
		add(editor, 4);
		// After selectdown on row 0 the label reads 1. The added Button then lands between Heading
		// and Paragraph, and the label moves to 2.
		tap(editor, 0, R.id.selectdown);
		assertEquals("1", text(editor, R.id.hange));
		add(editor, 5);
		assertEquals(Arrays.asList("Heading", "Button", "Paragraph"), specs(0));
		assertEquals("2", text(editor, R.id.hange));
		assertEquals(3, list(editor, R.id.listview1).getAdapter().getCount());
	}

	@Test
	public void insertGoesFirstOnceNothingIsSelected() {
		AltActivity editor = editor();
		add(editor, 3);
		add(editor, 4);
		tap(editor, 0, R.id.selectdown);
		// Deleting the selected block resets the label to "0". With nothing selected, the next
		// block goes to the top.
		tap(editor, 0, R.id.delete);
		assertEquals("0", text(editor, R.id.hange));
		add(editor, 5);
		assertEquals(Arrays.asList("Button", "Paragraph"), specs(0));
		// The Paragraph keeps V1 text1 after a block before it is deleted and another is inserted.
		assertEquals("text1", room(0).get(1).get("V1"));
	}

	@Test
	public void editsAValueWithTheQuotedBox() {
		AltActivity editor = editor();
		add(editor, 3);
		// edittext2 opens the value box, with a CheckBox at child 0 for quoting and an EditText at
		// child 1.
		tap(editor, 0, R.id.edittext2);
		LinearLayout box = (LinearLayout) shadowOf(dialog()).getView();
		assertFalse(((CheckBox) box.getChildAt(0)).isChecked());
		assertEquals("Hello", ((EditText) box.getChildAt(1)).getText().toString());
		((EditText) box.getChildAt(1)).setText("Hi");
		((CheckBox) box.getChildAt(0)).setChecked(true);
		press(AlertDialog.BUTTON_POSITIVE);
		// With the box checked, the value is stored wrapped in double quotes. Reopening shows it
		// unwrapped with the box checked again.
		assertEquals("\"Hi\"", room(0).get(0).get("V2"));
		tap(editor, 0, R.id.edittext2);
		box = (LinearLayout) shadowOf(dialog()).getView();
		assertTrue(((CheckBox) box.getChildAt(0)).isChecked());
		assertEquals("Hi", ((EditText) box.getChildAt(1)).getText().toString());
	}

	@Test
	public void aCssSlotIsEditedInTheCssEditorAndCompiled() {
		openProject();
		// The editor is kept as a controller so it can be paused, stopped and later restarted
		// around the CSS editor, as when one activity covers another.
		ActivityController<AltActivity> screen = Robolectric.buildActivity(AltActivity.class).setup();
		AltActivity editor = screen.get();
		idle();
		add(editor, 4);
		tap(editor, 0, R.id.edittext3);
		Intent css = next(editor);
		assertEquals(LmpActivity.class.getName(), screen(css));
		// The Paragraph's CSS slot starts as {} and is passed to LmpActivity in the "css" extra.
		assertEquals("{}", css.getStringExtra("css"));
		screen.pause().stop();
		LmpActivity cssEditor = launch(LmpActivity.class, css);
		((EditText) cssEditor.findViewById(R.id.edittext1)).setText("{color: red;}");
		cssEditor.findViewById(R.id.materialbutton1).performClick();
		assertTrue(cssEditor.isFinishing());
		// After the restart the block editor must pick up the edited CSS: the row shows it, and it
		// is stored as #%1$s{color: red;}, which compiles with the id text1.
		screen.restart().resume();
		idle();
		assertEquals("{color: red;}", ((TextView) row(list(editor, R.id.listview1), 0).findViewById(R.id.edittext3)).getText().toString());
		assertEquals("#%1$s{color: red;}", room(0).get(0).get("CSS"));
		editor.findViewById(R.id.materialbutton2).performClick();
		CompiledActivity compiled = launch(CompiledActivity.class, next(editor));
		compiled.findViewById(R.id.materialbutton1).performClick();
		assertTrue(message(dialog()).contains("#text1{color: red;}"));
	}

	@Test
	public void leavingTheCssEditorHandsTheListBackUnchanged() {
		String blocks = "[{\"SPEC\":\"Paragraph\",\"V3\":\"\",\"CSS\":\"#%1$s{}\"}]";
		// Backing out must write the block list passed in unchanged to "gen" in "perm", ignoring
		// the edited {margin: 0;}. Both sides are parsed before comparing, so only content
		// matters.
		LmpActivity cssEditor = launch(LmpActivity.class, new Intent(RuntimeEnvironment.getApplication(), LmpActivity.class)
				.putExtra("type", "Text").putExtra("1", "0").putExtra("2", "3").putExtra("json", blocks).putExtra("css", "{}"));
		assertEquals("{}", text(cssEditor, R.id.edittext1));
		((EditText) cssEditor.findViewById(R.id.edittext1)).setText("{margin: 0;}");
		cssEditor.onBackPressed();
		assertEquals(parse(blocks), parse(prefs("perm").getString("gen", "")));
		assertTrue(cssEditor.isFinishing());
	}

	@Test
	public void deletesBlocksKeepingTheSelectionAndScrolls() {
		AltActivity editor = editor();
		add(editor, 3);
		add(editor, 4);
		add(editor, 5);
		tap(editor, 0, R.id.selectdown);
		// Deleting the unselected Paragraph at row 1 leaves Heading and Button, and the label
		// stays at 1.
		tap(editor, 1, R.id.delete);
		assertEquals(Arrays.asList("Heading", "Button"), specs(0));
		assertEquals("1", text(editor, R.id.hange));
		// textview60 smooth-scrolls the two-row list to its last row, 1, and textview50 scrolls
		// back to 0.
		editor.findViewById(R.id.textview60).performClick();
		assertEquals(1, shadowOf(list(editor, R.id.listview1)).getSmoothScrolledPosition());
		editor.findViewById(R.id.textview50).performClick();
		assertEquals(0, shadowOf(list(editor, R.id.listview1)).getSmoothScrolledPosition());
		tap(editor, 0, R.id.delete);
		tap(editor, 0, R.id.delete);
		assertEquals(0, room(0).size());
		assertEquals("0", text(editor, R.id.hange));
	}

	@Test
	public void childRoomsAreAddedSwitchedAndDeleted() {
		AltActivity editor = editor();
		// A blank name and the existing name main are both refused.
		for (String refused : new String[] {" ", "main"}) {
			editor.findViewById(R.id.textview40).performClick();
			nameField().setText(refused);
			press(AlertDialog.BUTTON_POSITIVE);
			assertEquals("Failed to add child room", ShadowToast.getTextOfLatestToast());
		}
		editor.findViewById(R.id.textview40).performClick();
		nameField().setText("child");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("child", text(editor, R.id.funcShow));
		// Spec 0 is a container, which a child room refuses. The Heading is accepted and stored in
		// room 1.
		add(editor, 0);
		assertEquals("No Parent in Child Room", ShadowToast.getTextOfLatestToast());
		add(editor, 3);
		assertEquals(Arrays.asList("Heading"), specs(1));
		ListView rooms = list(editor, R.id.listview4);
		row(rooms, 0).performClick();
		assertEquals("main", text(editor, R.id.funcShow));
		assertEquals(0, list(editor, R.id.listview1).getAdapter().getCount());
		// Room 0, main, cannot be deleted by long press. Room 1 can be, after confirming, which
		// leaves one room in index.
		row(rooms, 0).performLongClick();
		assertEquals("Couldn’t delete main HTML", ShadowToast.getTextOfLatestToast());
		row(rooms, 1).performLongClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, parse(prefs("html").getString("index", "")).size());
	}

	@Test
	public void changesPersistIntoTheProject() {
		AltActivity editor = editor();
		add(editor, 3);
		String index = prefs("html").getString("index", "");
		// The editor copies index into the open project's entry in json+, so relaunching rebuilds
		// the same blocks.
		assertEquals(index, parse(prefs("html").getString("json+", "")).get(0).get("index"));
		AltActivity reopened = launch(AltActivity.class);
		assertEquals(1, list(reopened, R.id.listview1).getAdapter().getCount());
	}

	@Test
	public void opensTheJsEditorAndCompileAndBackClosesThePanelFirst() {
		AltActivity editor = editor();
		editor.findViewById(R.id.materialbutton1).performClick();
		assertEquals(IgcActivity.class.getName(), screen(next(editor)));
		editor.findViewById(R.id.materialbutton2).performClick();
		assertEquals(CompiledActivity.class.getName(), screen(next(editor)));
		editor.findViewById(R.id._fab).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.linear_bottom).getVisibility());
		// The first back only hides the bottom panel opened by the fab and starts nothing; the
		// second back leaves for VerifyEmailActivity.
		editor.onBackPressed();
		assertEquals(View.GONE, editor.findViewById(R.id.linear_bottom).getVisibility());
		assertNull(next(editor));
		editor.onBackPressed();
		assertEquals(VerifyEmailActivity.class.getName(), screen(next(editor)));
	}
}
