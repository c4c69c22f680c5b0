/*
 * Tests MainActivity and AnotActivity, the home screen, against the sample database. home() grants
 * storage first, so launching does not stop at the permission request. The tests cover first-start
 * seeding of the "html" keys, the profile and coin display, the block download into Bindex and
 * Bscript, and the forced update when admin/app/ver changes. They also cover buttons and icons
 * opening screens and links, New code and Open file handing text to the editor through the "dc"
 * preferences, and the exit dialog.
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
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.StorageUtils;

public class HomeTest extends AppTest {

	static AnotActivity home() {
		grantStorage();
		return launch(AnotActivity.class);
	}

	@Test
	public void firstStartSeedsTheProjectKeysAndOpensHome() {
		// An existing json+ list is kept unchanged, while jpid, Bindex and Bscript are seeded with
		// defaults.
		prefs("html").edit().putString("json+", "[{\"id\":\"4\"}]").commit();
		MainActivity launcher = launch(MainActivity.class);
		assertEquals(AnotActivity.class.getName(), screen(next(launcher)));
		assertTrue(launcher.isFinishing());
		assertEquals("[{\"id\":\"4\"}]", prefs("html").getString("json+", ""));
		assertEquals("0", prefs("html").getString("jpid", ""));
		assertEquals("[]", prefs("html").getString("Bindex", ""));
		assertEquals("[]", prefs("html").getString("Bscript", ""));
	}

	@Test
	public void showsProfileAndCoinsOnceStorageIsAnswered() {
		prefs("data").edit().putString("name", "Ada").putString("uid", "u1").commit();
		write("user/u1/coin", 42L);
		AnotActivity home = launch(AnotActivity.class);
		assertEquals(1000, shadowOf(home).getLastRequestedPermission().requestCode);
		// Even a denied answer lets the screen go on to show the name from "data" and the count
		// from user/<uid>/coin.
		home.onRequestPermissionsResult(1000, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		idle();
		assertEquals("Ada", home.nameText.getText().toString());
		assertEquals("42", home.coinText.getText().toString());
	}

	@Test
	public void coinsShowZeroWhenTheUserHasNone() {
		prefs("data").edit().putString("uid", "u2").commit();
		// The test relies on the sample database having no coin node for uid u2, so the count
		// shows "0".
		assertEquals("0", home().coinText.getText().toString());
	}

	@Test
	public void loadingDownloadsTheBlocks() {
		home();
		// The blocks are stored with a leading "[" before the sample block text, the same form
		// openProject in AppTest writes.
		assertEquals("[" + sample("block", "code", "HTM"), prefs("html").getString("Bindex", ""));
		assertEquals("[" + sample("block", "code", "JS"), prefs("html").getString("Bscript", ""));
	}

	@Test
	public void anotherVersionRequiresAnUpdate() {
		AnotActivity current = home();
		// The first launch shows no update dialog. Writing a different version before the second
		// launch forces one.
		assertNull(dialog());
		assertFalse(current.isFinishing());
		write("admin/app/ver", "1.1");
		AnotActivity home = home();
		AlertDialog update = dialog();
		assertEquals("Update Required", shadowOf(update).getTitle().toString());
		// The update dialog cannot be cancelled. Its negative button opens the sample's
		// admin/app/t link and finishes home.
		assertFalse(shadowOf(update).isCancelable());
		press(AlertDialog.BUTTON_NEGATIVE);
		Intent link = next(home);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(sample("admin", "app", "t"), link.getDataString());
		assertTrue(home.isFinishing());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		AnotActivity home = home();
		home.blockEditorButton.performClick();
		// blockEditorButton goes through VerifyEmailActivity rather than straight to an editor.
		// next() takes each started intent off the queue in turn.
		assertEquals(VerifyEmailActivity.class.getName(), screen(next(home)));
		home.continueButton.performClick();
		assertEquals(DceActivity.class.getName(), screen(next(home)));
		home.settingsButton.performClick();
		assertEquals(SettingActivity.class.getName(), screen(next(home)));
		home.consoleButton.performClick();
		assertEquals(CconActivity.class.getName(), screen(next(home)));
		home.notificationsButton.performClick();
		assertEquals(ScompiledActivity.class.getName(), screen(next(home)));
		home.headerView.performClick();
		assertEquals("About", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void iconsOpenTheLinksAndShareTheApp() {
		AnotActivity home = home();
		home.youtubeIcon.performClick();
		assertEquals("https://youtube.com/channel/EXAMPLE_CHANNEL_ID", next(home).getDataString());
		home.blogIcon.performClick();
		assertEquals("https://project-blog.example", next(home).getDataString());
		home.shareIcon.performClick();
		// The started intent wraps the share intent in EXTRA_INTENT, and its text comes from
		// admin/app/share.
		Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(sample("admin", "app", "share"), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void newCodeCreatesAnEmptyFileAndOpensTheEditor() {
		AnotActivity home = home();
		home.newCodeButton.performClick();
		((EditText) shadowOf(dialog()).getView()).setText("hello");
		// Positive runs SaveDialogClickListener, which creates an empty hello.html, sets dc type
		// "new", name "hello" and val "", and then starts the editor.
		press(AlertDialog.BUTTON_POSITIVE);
		File file = new File(StorageUtils.getExternalStorageDir() + "/JavaScript Block Editor/Edited Code/hello.html");
		assertTrue(file.exists());
		assertEquals(0, file.length());
		assertEquals("hello", prefs("dc").getString("new", ""));
		assertEquals("new", prefs("dc").getString("type", ""));
		assertEquals(DceActivity.class.getName(), screen(next(home)));
	}

	@Test
	public void openFileHandsThePickedFilesTextToTheEditor() throws Exception {
		File page = new File(StorageUtils.getExternalStorageDir(), "page.html");
		Files.write(page.toPath(), "<p>hi</p>".getBytes(StandardCharsets.UTF_8));
		AnotActivity home = home();
		home.openFileButton.performClick();
		ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(101, picker.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("text/html", picker.intent.getType());
		// The result carries a file: URI. The editor then receives the file's text as val, its
		// base name page as new, and type pick.
		shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(page)));
		assertEquals(DceActivity.class.getName(), screen(next(home)));
		assertEquals("<p>hi</p>", prefs("dc").getString("val", ""));
		assertEquals("page", prefs("dc").getString("new", ""));
		assertEquals("pick", prefs("dc").getString("type", ""));
	}

	@Test
	public void openFileIgnoresAPickWithoutAPath() {
		AnotActivity home = home();
		home.openFileButton.performClick();
		Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
		// A null result, an intent without data and a content URI that yields no path are each
		// ignored: nothing reaches the dc preferences and home stays open.
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, null);
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent());
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content:page")));
		assertEquals("", prefs("dc").getString("type", ""));
		assertFalse(home.isFinishing());
	}

	@Test
	public void backAsksBeforeExiting() {
		AnotActivity home = home();
		home.onBackPressed();
		assertEquals("Do you want to exit?", message(dialog()));
		// Neutral dismisses the dialog and keeps home open; positive finishes it.
		press(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(home.isFinishing());
		home.onBackPressed();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}
}
