/*
 * Shared base for the Robolectric screen tests. Its helpers launch activities and drain the main
 * looper, find the dialog and list rows on screen, open the SharedPreferences the screens use, and
 * read or write the Firebase database and the sample stubs/database.json. Before each test the
 * FirebaseDatabase static instance field is cleared, so getInstance cannot return the previous
 * test's database. Helpers whose result depends on posted work call idle() before returning, so
 * queued main-thread tasks and database callbacks have run.
 */
package luminous.organisation.JSBlock;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** What the screen tests share: a fresh sample database, the main looper, dialogs and lists. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Both storage permissions, in the order grantStorage grants them and the tests pass them to
	 * onRequestPermissionsResult.
	 */
	static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Before
	public void freshDatabase() throws Exception {
		// setAccessible lets the test write the field whatever its access. The null target works
		// because the field is static.
		Field instance = FirebaseDatabase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	static void idle() {
		// Runs every task queued on the main looper, so posted UI work and listener callbacks
		// finish before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
	}

	static <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		// setup() drives create, start, post-create, resume and visible; idle() then runs whatever
		// those steps posted.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** The alert dialog on screen, null when none is. */
	static AlertDialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks backwards from the most recently shown dialog, so a dialog opened from another
		// dialog wins over the one beneath it. Dismissed dialogs are skipped.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	static void press(int button) {
		// Clicks the button on the topmost alert dialog; idle() lets the click handler's posted
		// work, and any dialog it opens, settle.
		dialog().getButton(button).performClick();
		idle();
	}

	/** A row of a list as the list shows it to the user. */
	static View row(ListView list, int position) {
		// Asks the adapter for a new view with no recycled view, so the row carries the listeners
		// the adapter binds, even if the list was never laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/** Writes one value into the database at a path such as "admin/app/ver". */
	static void write(String path, Object value) {
		// updateChildren on the root with a slash path writes only that leaf and leaves the
		// sibling values of the sample database in place.
		FirebaseDatabase.getInstance().getReference("").updateChildren(Collections.singletonMap(path, value));
	}

	static Object read(String path) {
		// A one-element array lets the anonymous listener store the value. idle() lets the
		// callback run, and null is returned if onCancelled fires instead or no data arrives.
		final Object[] value = new Object[1];
		FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				value[0] = snapshot.getValue();
			}

			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
		idle();
		return value[0];
	}

	/** A value of the sample database, stubs/database.json. */
	static String sample(String... path) {
		try (FileReader file = new FileReader("stubs/database.json")) {
			// Gson parses JSON objects into nested maps, so each key steps one level down. An
			// IOException becomes an AssertionError, so the test fails.
			Object node = new Gson().fromJson(file, Map.class);
			for (String key : path) {
				node = ((Map<?, ?>) node).get(key);
			}
			return (String) node;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** One open project "Demo" with no blocks yet, and the sample palettes, as the projects screen leaves them. */
	static void openProject() {
		// Bindex and Bscript store the sample block text with a leading "[", the same form
		// HomeTest expects the home screen to store after downloading the blocks.
		prefs("html").edit().putString("json+", "[{\"project\":\"Demo\",\"id\":\"1\",\"star\":\"0\",\"index\":\"[]\",\"script\":\"[]\"}]")
				.putString("jpid", "1").putString("jsonp", "0").putString("index", "[]").putString("script", "[]")
				.putString("Bindex", "[" + sample("block", "code", "HTM")).putString("Bscript", "[" + sample("block", "code", "JS")).commit();
	}
}
