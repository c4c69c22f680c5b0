/*
 * Tests VerifyEmailActivity, the project list, against the "html" preferences it reads and writes.
 * "json+" holds the projects as a JSON array of string maps, "jpid" holds the last id given out,
 * "jsonp" the position of the opened project, and "Bindex"/"Bscript" the fetched blocks. Each test
 * seeds these through projects(), launches, checks the views, and reads the array back with
 * stored(). Upload and retrieve go through the in-process database under user/<uid>/trans, with
 * the uid taken from the "data" preferences. Launch also checks the blocks and the version kept
 * under admin/app.
 */
package luminous.organisation.JSBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

public class ProjectsTest extends AppTest {
	/**
	 * Ids 1 and 2, with Beta starred. The "index" and "script" fields are JSON text kept as
	 * strings, which opening a project copies out.
	 */
	static final String TWO = "[{\"project\":\"Alpha\",\"id\":\"1\",\"star\":\"0\",\"index\":\"[1]\",\"script\":\"[2]\"},"
			+ "{\"project\":\"Beta\",\"id\":\"2\",\"star\":\"1\",\"index\":\"[3]\",\"script\":\"[4]\"}]";

	static VerifyEmailActivity projects(String list, String jpid) {
		// "[]" in both block lists counts as blocks missing, so launch fetches them at once with
		// no prompt. commit() makes all four values visible before launch reads them.
		prefs("html").edit().putString("json+", list).putString("jpid", jpid).putString("Bindex", "[]").putString("Bscript", "[]").commit();
		return launch(VerifyEmailActivity.class);
	}

	static ArrayList<HashMap<String, Object>> stored() {
		return parse(prefs("html").getString("json+", ""));
	}

	static ArrayList<HashMap<String, Object>> parse(Object json) {
		// The anonymous TypeToken keeps the generic type for Gson. JSON numbers would become
		// Double, but every field used here is a string.
		return new Gson().fromJson((String) json, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
	}

	static ListView list(VerifyEmailActivity activity) {
		return activity.findViewById(R.id.listview1);
	}

	static void click(VerifyEmailActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Lets work posted by the click run before the test reads results.
		idle();
	}

	@Test
	public void listsTheStoredProjects() {
		VerifyEmailActivity activity = projects(TWO, "2");
		// nothing_here is hidden while the list has rows and shown for an empty list.
		assertEquals(View.GONE, activity.findViewById(R.id.nothing_here).getVisibility());
		assertEquals(2, list(activity).getAdapter().getCount());
		assertEquals("Beta", ((TextView) row(list(activity), 1).findViewById(R.id.view_project_name)).getText().toString());
		VerifyEmailActivity empty = projects("[]", "0");
		assertEquals(View.VISIBLE, empty.findViewById(R.id.nothing_here).getVisibility());
	}

	@Test
	public void createsAStarredProjectWithTheNextIdAndOpensIt() {
		VerifyEmailActivity activity = projects(TWO, "2");
		click(activity, R.id.button_interface_);
		// The new id is jpid plus one, so 2 becomes 3.
		assertEquals("3", ((TextView) activity.findViewById(R.id.tv_project_id)).getText().toString());
		((EditText) activity.findViewById(R.id.edittext_projct_name)).setText("A name longer than twenty");
		((CheckBox) activity.findViewById(R.id.checkbox1)).setChecked(true);
		click(activity, R.id.but_save);
		HashMap<String, Object> made = stored().get(2);
		// Names are cut to 20 characters, so "A name longer than twenty" keeps "A name longer than
		// t".
		assertEquals("A name longer than t", made.get("project"));
		assertEquals("3", made.get("id"));
		assertEquals("1", made.get("star"));
		assertEquals("3", prefs("html").getString("jpid", ""));
		// jsonp is the new project's position: 2, as the third entry. Saving then opens it in
		// AltActivity.
		assertEquals("2", prefs("html").getString("jsonp", ""));
		assertEquals(AltActivity.class.getName(), screen(next(activity)));
	}

	@Test
	public void refusesAProjectWithoutAName() {
		VerifyEmailActivity activity = projects("[]", "0");
		click(activity, R.id.button_interface_);
		((EditText) activity.findViewById(R.id.edittext_projct_name)).setText("  ");
		click(activity, R.id.but_save);
		assertEquals("Please enter project name", ShadowToast.getTextOfLatestToast());
		assertEquals(0, stored().size());
		assertEquals("0", prefs("html").getString("jpid", ""));
	}

	@Test
	public void editsANameAndStar() {
		VerifyEmailActivity activity = projects(TWO, "2");
		// The edit link fills the same form with the row's values. Saving replaces that entry in
		// place, keeping its id and the list size.
		row(list(activity), 1).findViewById(R.id.click_edit).performClick();
		EditText name = activity.findViewById(R.id.edittext_projct_name);
		assertEquals("Beta", name.getText().toString());
		name.setText("Gamma");
		((CheckBox) activity.findViewById(R.id.checkbox1)).setChecked(false);
		click(activity, R.id.but_save);
		assertEquals("Gamma", stored().get(1).get("project"));
		assertEquals("0", stored().get(1).get("star"));
		assertEquals("2", stored().get(1).get("id"));
		assertEquals(2, stored().size());
	}

	@Test
	public void theStarTogglesOnARow() {
		VerifyEmailActivity activity = projects(TWO, "2");
		View row = row(list(activity), 0);
		// Each click flips star between "0" and "1" and saves at once.
		row.findViewById(R.id.viewclick_star).performClick();
		assertEquals("1", stored().get(0).get("star"));
		row.findViewById(R.id.viewclick_star).performClick();
		assertEquals("0", stored().get(0).get("star"));
	}

	@Test
	public void deletesOnlyAfterConfirmation() {
		VerifyEmailActivity activity = projects(TWO, "2");
		row(list(activity), 0).findViewById(R.id.click_delete).performClick();
		// NEUTRAL cancels and keeps both projects; POSITIVE removes the row and refreshes the
		// adapter.
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(2, stored().size());
		row(list(activity), 0).findViewById(R.id.click_delete).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, stored().size());
		assertEquals("Beta", stored().get(0).get("project"));
		assertEquals(1, list(activity).getAdapter().getCount());
	}

	@Test
	public void opensAProjectInTheBlockEditor() {
		VerifyEmailActivity activity = projects(TWO, "2");
		// Opening copies the project's "index" and "script" strings into the keys of the same
		// names and sets jsonp to its position, 1.
		row(list(activity), 1).findViewById(R.id.click_go).performClick();
		assertEquals(AltActivity.class.getName(), screen(next(activity)));
		assertEquals("[3]", prefs("html").getString("index", ""));
		assertEquals("[4]", prefs("html").getString("script", ""));
		assertEquals("1", prefs("html").getString("jsonp", ""));
	}

	@Test
	public void uploadsTheListUnderTheUser() {
		// The upload path is built from this uid. Both arrays are compared after parsing, so only
		// their content counts.
		prefs("data").edit().putString("uid", "u1").commit();
		VerifyEmailActivity activity = projects(TWO, "2");
		click(activity, R.id.imageview1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(parse(TWO), parse(read("user/u1/trans")));
	}

	@Test
	public void retrieveReplacesTheListAndTakesTheLargestId() {
		prefs("data").edit().putString("uid", "u1").commit();
		VerifyEmailActivity activity = projects(TWO, "2");
		click(activity, R.id.imageview2);
		// With nothing at user/u1/trans, no dialog opens, only a toast.
		assertNull(dialog());
		assertEquals("Nothing uploaded to retrieve.", ShadowToast.getTextOfLatestToast());
		write("user/u1/trans", "[{\"project\":\"Nine\",\"id\":\"9\",\"star\":\"0\",\"index\":\"[]\",\"script\":\"[]\"},"
				+ "{\"project\":\"Ten\",\"id\":\"10\",\"star\":\"0\",\"index\":\"[]\",\"script\":\"[]\"}]");
		click(activity, R.id.imageview2);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Nine", stored().get(0).get("project"));
		// The retrieved array replaces the list, and ids are compared as numbers: jpid becomes 10,
		// though as text "9" sorts after "10".
		assertEquals("10", prefs("html").getString("jpid", ""));
		assertEquals("Ten", ((TextView) row(list(activity), 1).findViewById(R.id.view_project_name)).getText().toString());
	}

	@Test
	public void blocksDownloadAtOnceWhenMissingElseOnRequest() {
		projects("[]", "0");
		// With "[]" seeded, the blocks are fetched at launch with no dialog, and the stored text
		// is "[" followed by the sample code.
		assertEquals("[" + sample("block", "code", "JS"), prefs("html").getString("Bscript", ""));
		assertNull(dialog());
		// Non-empty block lists make the next launch ask before updating.
		prefs("html").edit().putString("Bindex", "[{}]").putString("Bscript", "[{}]").commit();
		launch(VerifyEmailActivity.class);
		assertEquals("Do you want to update your blocks?", message(dialog()));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[" + sample("block", "code", "HTM"), prefs("html").getString("Bindex", ""));
	}

	@Test
	public void anotherVersionRequiresAnUpdate() {
		// With "2.0" stored as the version, launch shows Update Required. Confirming opens the
		// link stored at admin/app/b and finishes the activity.
		write("admin/app/ver", "2.0");
		VerifyEmailActivity activity = projects("[]", "0");
		assertEquals("Update Required", shadowOf(dialog()).getTitle().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(sample("admin", "app", "b"), next(activity).getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sharesAndOpensTheLinks() {
		VerifyEmailActivity activity = projects("[]", "0");
		click(activity, R.id.imageview5);
		// The share is wrapped in a chooser, so the text sits on the intent carried in
		// EXTRA_INTENT.
		Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(sample("admin", "app", "share"), share.getStringExtra(Intent.EXTRA_TEXT));
		click(activity, R.id.imageview3);
		assertEquals("https://youtube.com/channel/EXAMPLE_CHANNEL_ID", next(activity).getDataString());
		click(activity, R.id.imageview4);
		assertEquals("https://project-blog.example", next(activity).getDataString());
	}

	@Test
	public void backAsksBeforeExiting() {
		VerifyEmailActivity activity = projects("[]", "0");
		// Back asks before leaving; confirming finishes the activity.
		activity.onBackPressed();
		assertEquals("Do you want to exit?", message(dialog()));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
