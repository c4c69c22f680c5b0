package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import luminous.organisation.JSBlock.R;

/**
 * Screen set-up shared by every BaseActivity screen. prepareWindow and prepareTheme run before
 * setContentView, applyHalloweenLayout and finishSetup after the views are bound.
 */
public class ActivityHelper {

	/** The keyboard resizes the screen rather than covering the code fields. */
	public static void prepareWindow(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/** Dark view ("console" view = "d") switches the screen to the dark theme. */
	public static void prepareTheme(Activity activity) {
		if (activity.getSharedPreferences("console", Activity.MODE_PRIVATE).getString("view", "").equals("d")) {
			activity.setTheme(R.style.AppTheme_Dark);
		}
	}

	/** The three Halloween settings in "set" act on the screen's root layout. */
	public static void applyHalloweenLayout(Activity activity, LinearLayout layout) {
		SharedPreferences set = activity.getSharedPreferences("set", Activity.MODE_PRIVATE);
		if (set.getString("halloween_theme", "").equals("yes")) {
			layout.setBackgroundColor(0xFF2B1B3D);
		}
		if (set.getString("halloween_text", "").equals("yes")) {
			colourText(layout, 0xFFFF7518);
		}
		if (set.getString("halloween_anim", "").equals("yes")) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(800);
			layout.startAnimation(fade);
		}
	}

	private static void colourText(View view, int colour) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(colour);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				colourText(((ViewGroup) view).getChildAt(i), colour);
			}
		}
	}

	public static void finishSetup(Activity activity) {
		FirebaseApp.initializeApp(activity);
	}
}
