/*
 * Settings screen whose four switches mirror string preferences: the dark view switch is on when
 * "view" in the "console" file equals "d", and the three halloween switches are on when their keys
 * in the "set" file equal "yes". Stored states are applied before any listener is attached and
 * before setupDone becomes true. The halloween switches are hidden but still restored and wired.
 * Back opens AnotActivity.
 */
package luminous.organisation.JSBlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.google.android.gms.ads.MobileAds;

import unnamed.ActivityHelper;
import unnamed.AdsInitializer;
import unnamed.BaseActivity;
import unnamed.SwitchCheckListener;

public class SettingActivity extends BaseActivity {
    public SharedPreferences settingsPrefs;
    public SharedPreferences consolePrefs;

    public LinearLayout themeLayout;
    public Switch darkViewSwitch;
    public Switch halloweenThemeSwitch;
    public Switch halloweenTextSwitch;
    public Switch halloweenAnimSwitch;
    public FrameLayout adContainer;

    /**
     * Turns true only once every switch holds its stored state, before any SwitchCheckListener is
     * attached.
     */
    public Boolean setupDone = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.prepareWindow(this);
        ActivityHelper.prepareTheme(this);

        setContentView(R.layout.setting);

        themeLayout = findViewById(R.id.halloween);
        darkViewSwitch = findViewById(R.id.switch1);
        halloweenThemeSwitch = findViewById(R.id.switch2);
        halloweenTextSwitch = findViewById(R.id.switch3);
        halloweenAnimSwitch = findViewById(R.id.switch4);

        LinearLayout nadLayout = findViewById(R.id.linear_nad);
        adContainer = findViewById(R.id.nativeAdContainer);

        settingsPrefs = getSharedPreferences("set", Activity.MODE_PRIVATE);
        consolePrefs = getSharedPreferences("console", Activity.MODE_PRIVATE);

        // Hidden switches are still restored and given listeners below, so their stored values
        // stay reflected.
        halloweenThemeSwitch.setVisibility(View.GONE);
        halloweenTextSwitch.setVisibility(View.GONE);
        halloweenAnimSwitch.setVisibility(View.GONE);

        ActivityHelper.applyHalloweenLayout(this, themeLayout);
        ActivityHelper.finishSetup(this);
        AdsInitializer.initialize(this);
        MobileAds.initialize(this);

        // Only an exact "d" checks the switch; any other value, or a missing key, leaves it as the
        // layout set it.
        if (consolePrefs.getString("view", "").equals("d")) {
            darkViewSwitch.setChecked(true);
        }
        // Only an exact "yes" turns a halloween switch on.
        if (settingsPrefs.getString("halloween_theme", "").equals("yes")) {
            halloweenThemeSwitch.setChecked(true);
        }
        if (settingsPrefs.getString("halloween_text", "").equals("yes")) {
            halloweenTextSwitch.setChecked(true);
        }
        if (settingsPrefs.getString("halloween_anim", "").equals("yes")) {
            halloweenAnimSwitch.setChecked(true);
        }
        setupDone = true;
        // Listeners are attached after every setChecked call, so restoring stored values does not
        // fire them; indices 0 to 3 follow switch1 to switch4.
        darkViewSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this, 0));

        halloweenThemeSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this, 1));

        halloweenTextSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this, 2));

        halloweenAnimSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this, 3));
    }

    @Override
    public final void onBackPressed() {
        // Builds a fresh explicit intent for AnotActivity and calls neither finish nor
        // super.onBackPressed, so this screen is not closed here.
        Intent launchIntent = new Intent();
        launchIntent.setClass(getApplicationContext(), AnotActivity.class);
        startActivity(launchIntent);
    }
}
