package unnamed;

import android.widget.CompoundButton;

import luminous.organisation.JSBlock.SettingActivity;

/**
 * The settings switches: 0 Dark view ("console" view "d" or "l"), 1/2/3 the Halloween theme, text
 * and animation ("set", "yes" or "no").
 */
public class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingActivity settings;
	private final int index;

	public SwitchCheckListener(SettingActivity _settings, int _index) {
		settings = _settings;
		index = _index;
	}

	@Override
	public void onCheckedChanged(CompoundButton _button, boolean _isChecked) {
		if (index == 0) {
			MapUtils.putString(settings.consolePrefs, "view", _isChecked ? "d" : "l");
		} else {
			MapUtils.putString(settings.settingsPrefs, new String[] {"halloween_theme", "halloween_text", "halloween_anim"}[index - 1], _isChecked ? "yes" : "no");
		}
	}
}
