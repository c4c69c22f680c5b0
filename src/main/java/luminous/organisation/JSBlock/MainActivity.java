package luminous.organisation.JSBlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher. On the first run it seeds the "html" keys that VerifyEmailActivity, AltActivity and
 * IgcActivity read before anything else writes them, then opens the home screen.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		SharedPreferences htmlPrefs = getSharedPreferences("html", Activity.MODE_PRIVATE);
		// "[]" in Bindex or Bscript makes VerifyEmailActivity download the blocks at once.
		for (String key : new String[] {"json+", "Bindex", "Bscript"}) {
			if (!htmlPrefs.contains(key)) {
				htmlPrefs.edit().putString(key, "[]").commit();
			}
		}
		if (!htmlPrefs.contains("jpid")) {
			htmlPrefs.edit().putString("jpid", "0").commit();
		}
		startActivity(new Intent(getApplicationContext(), AnotActivity.class));
		finish();
	}
}
