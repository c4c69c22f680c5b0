/*
 * Checks ScompiledActivity, which fills its list from sample notification data, and
 * SettingActivity, whose switches write their choices at once to the "console" and "set"
 * preferences. The last test stores choices before launch. It checks that both SettingActivity and
 * CconActivity read them, so the values reach screens other than the one that set them.
 */
package luminous.organisation.JSBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/** ScompiledActivity lists the notifications; SettingActivity stores the choices that every screen applies. */
public class NotificationsAndSettingsTest extends AppTest {

	@Test
	public void listsTheNotifications() {
		ScompiledActivity notifications = launch(ScompiledActivity.class);
		// Two rows come from the sample data. Each shows a title in text1 and a message in text2,
		// and the progress bar is gone once the rows are in.
		assertEquals(2, notifications.notifList.getAdapter().getCount());
		View first = row(notifications.notifList, 0);
		assertEquals(sample("notif", "n1", "title"), ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(sample("notif", "n1", "message"), ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
		assertEquals(View.GONE, notifications.progressBar.getVisibility());
		notifications.onBackPressed();
		assertTrue(notifications.isFinishing());
	}

	@Test
	public void switchesStoreTheChoices() {
		SettingActivity settings = launch(SettingActivity.class);
		// Each click flips the switch and rewrites "view": "d" when on, "l" when off.
		settings.darkViewSwitch.performClick();
		assertEquals("d", prefs("console").getString("view", ""));
		settings.darkViewSwitch.performClick();
		assertEquals("l", prefs("console").getString("view", ""));
		// setChecked stores as well, so the listener reacts to any change, not only to clicks; the
		// stored values are "yes" and "no".
		settings.halloweenAnimSwitch.setChecked(true);
		assertEquals("yes", prefs("set").getString("halloween_anim", ""));
		settings.halloweenAnimSwitch.setChecked(false);
		assertEquals("no", prefs("set").getString("halloween_anim", ""));
		settings.onBackPressed();
		// Back leaves the settings for AnotActivity.
		assertEquals(AnotActivity.class.getName(), screen(next(settings)));
	}

	@Test
	public void storedChoicesAreRestoredAndApplied() {
		// commit() writes synchronously, so the values are in place before launch reads them.
		prefs("console").edit().putString("view", "d").commit();
		prefs("set").edit().putString("halloween_theme", "yes").putString("halloween_text", "yes").putString("halloween_anim", "no").commit();
		SettingActivity settings = launch(SettingActivity.class);
		assertTrue(settings.darkViewSwitch.isChecked());
		assertTrue(settings.halloweenThemeSwitch.isChecked());
		assertFalse(settings.halloweenAnimSwitch.isChecked());
		// With these stored choices, the switch text takes 0xFFFF7518. CconActivity, launched
		// after, shows the primary colour and background checked below.
		assertEquals(0xFFFF7518, settings.darkViewSwitch.getCurrentTextColor());
		CconActivity console = launch(CconActivity.class);
		TypedValue primary = new TypedValue();
		console.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
		assertEquals(0xFF455A64, primary.data);
		assertEquals(0xFF2B1B3D, ((ColorDrawable) console.themeLayout.getBackground()).getColor());
	}
}
