package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import luminous.organisation.JSBlock.CconActivity;

/**
 * Stores a console field in "console" after each change: 0 the JavaScript as "j", 1 the HTML as
 * "h", 2 the CSS as "c".
 */
public class FieldWatcher implements TextWatcher {
	private final CconActivity console;
	private final int index;

	public FieldWatcher(CconActivity _console, int _index) {
		console = _console;
		index = _index;
	}

	@Override
	public void beforeTextChanged(CharSequence _text, int _start, int _count, int _after) {
	}

	@Override
	public void onTextChanged(CharSequence _text, int _start, int _before, int _count) {
	}

	@Override
	public void afterTextChanged(Editable _text) {
		MapUtils.putString(console.consolePrefs, new String[] {"j", "h", "c"}[index], _text.toString());
	}
}
