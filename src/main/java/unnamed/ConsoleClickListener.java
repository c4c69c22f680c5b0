package unnamed;

import android.view.View;

import luminous.organisation.JSBlock.CconActivity;
import luminous.organisation.JSBlock.R;

/**
 * The console's controls: 0 the code panel, 1 the preview panel, 2 run, 3/4/5 the code panel on
 * the HTML, CSS or JavaScript field alone.
 */
public class ConsoleClickListener implements View.OnClickListener {
	private final CconActivity console;
	private final int index;

	public ConsoleClickListener(CconActivity _console, int _index) {
		console = _console;
		index = _index;
	}

	@Override
	public void onClick(View _view) {
		if (index == 2) {
			// The CSS goes into a style tag and the JavaScript into a script tag after the HTML.
			console.webView.loadDataWithBaseURL(null, "<!DOCTYPE html>\n<html>\n<head>\n<style>\n".concat(console.codeInput.getText().toString())
					.concat("\n</style>\n</head>\n<body>\n").concat(console.hashInput.getText().toString())
					.concat("\n<script>\n").concat(console.nameInput.getText().toString()).concat("\n</script>\n</body>\n</html>"),
					"text/html", "utf-8", null);
		}
		console.panelLayout1.setVisibility(index == 0 || index > 2 ? View.VISIBLE : View.GONE);
		console.panelLayout2.setVisibility(index == 1 || index == 2 ? View.VISIBLE : View.GONE);
		final int[] fields = {R.id.vscroll1, R.id.vscroll2, R.id.vscroll3};
		for (int i = 0; i < fields.length; i++) {
			console.findViewById(fields[i]).setVisibility(index < 3 || index == i + 3 ? View.VISIBLE : View.GONE);
		}
	}
}
