package unnamed;

import android.graphics.Typeface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Styles a field as a code field: monospace, several lines, no suggestions.
 */
public class EditTextStyler {
	public EditTextStyler(EditText field) {
		field.setTypeface(Typeface.MONOSPACE);
		field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		field.setHorizontallyScrolling(false);
	}
}
