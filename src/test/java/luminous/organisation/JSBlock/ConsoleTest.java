/*
 * Tests CconActivity, the console whose HTML, CSS and JavaScript fields are kept under "h", "c"
 * and "j" in the "console" preferences. console() seeds all three keys before launching. The tests
 * check restoring the fields, the FieldWatcher save on each edit, the page that Run builds, panel
 * and field switching, and back handling with and without an admin entry in the database.
 */
package luminous.organisation.JSBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

/** CconActivity, the console. */
public class ConsoleTest extends AppTest {

	static CconActivity console() {
		prefs("console").edit().putString("h", "<p>x</p>").putString("c", "p{}").putString("j", "var a;").commit();
		return launch(CconActivity.class);
	}

	static int shown(CconActivity console, int id) {
		return console.findViewById(id).getVisibility();
	}

	@Test
	public void restoresAndSavesTheThreeFields() {
		CconActivity console = console();
		// hashInput shows the "h" HTML, codeInput the "c" CSS and nameInput the "j" JavaScript.
		assertEquals("<p>x</p>", console.hashInput.getText().toString());
		assertEquals("p{}", console.codeInput.getText().toString());
		assertEquals("var a;", console.nameInput.getText().toString());
		console.nameInput.setText("alert(1);");
		console.hashInput.setText("<b>y</b>");
		console.codeInput.setText("b{}");
		// Each setText fires afterTextChanged, which commits at once, so the preferences hold the
		// new text with no further step.
		assertEquals("alert(1);", prefs("console").getString("j", ""));
		assertEquals("<b>y</b>", prefs("console").getString("h", ""));
		assertEquals("b{}", prefs("console").getString("c", ""));
	}

	@Test
	public void runShowsThePageOfTheThreeFields() {
		CconActivity console = console();
		console.actionButton.performClick();
		// Run puts the CSS in a head style block, the HTML in the body and the JavaScript in a
		// script tag after it, then shows panel 2 and hides panel 1.
		assertEquals("<!DOCTYPE html>\n<html>\n<head>\n<style>\np{}\n</style>\n</head>\n<body>\n<p>x</p>\n<script>\nvar a;\n</script>\n</body>\n</html>",
				shadowOf(console.webView).getLastLoadDataWithBaseURL().data);
		assertEquals(View.VISIBLE, console.panelLayout2.getVisibility());
		assertEquals(View.GONE, console.panelLayout1.getVisibility());
	}

	@Test
	public void controlsSwitchPanelsAndFields() {
		CconActivity console = console();
		assertEquals(View.GONE, console.panelLayout1.getVisibility());
		console.headerText.performClick();
		assertEquals(View.VISIBLE, console.panelLayout1.getVisibility());
		console.subText.performClick();
		assertEquals(View.VISIBLE, console.panelLayout2.getVisibility());
		assertEquals(View.GONE, console.panelLayout1.getVisibility());
		// secondLabel shows panel 1 with only the vscroll2 area visible; thirdLabel and headerText
		// then switch to vscroll3 and vscroll1.
		console.secondLabel.performClick();
		assertEquals(View.VISIBLE, console.panelLayout1.getVisibility());
		assertEquals(View.GONE, console.panelLayout2.getVisibility());
		assertEquals(View.GONE, shown(console, R.id.vscroll1));
		assertEquals(View.VISIBLE, shown(console, R.id.vscroll2));
		assertEquals(View.GONE, shown(console, R.id.vscroll3));
		console.thirdLabel.performClick();
		assertEquals(View.VISIBLE, shown(console, R.id.vscroll3));
		console.headerText.performClick();
		assertEquals(View.VISIBLE, shown(console, R.id.vscroll1));
	}

	@Test
	public void backFinishesWhenNoAdIsFilled() {
		CconActivity console = console();
		// With no uid in "data" the user is not an admin. No ad has loaded, so back finishes
		// directly.
		assertFalse(console.isAdmin);
		assertFalse(console.adLoaded);
		console.onBackPressed();
		assertTrue(console.isFinishing());
	}

	@Test
	public void anAdminGetsNoAd() {
		prefs("data").edit().putString("uid", "boss").commit();
		// An admin/<uid> node for the stored uid makes the console treat the user as admin, and
		// then no interstitial is created.
		write("admin/boss/name", "Boss");
		CconActivity console = console();
		assertTrue(console.isAdmin);
		assertNull(console.interstitialAd);
		console.onBackPressed();
		assertTrue(console.isFinishing());
	}
}
