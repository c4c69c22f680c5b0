/*
 * Tests that CompiledActivity assembles one HTML page from the "html" preferences. There, "index"
 * holds named rooms of blocks and "script" holds script entries. Each block is a map whose CODE is
 * a format string filled from its V slot values, and each entry wraps its block list as JSON text,
 * in the same form the editors store. The page is read from the WebView's last loadDataWithBaseURL
 * call, and the copy button's dialog and the clipboard must both carry that same text.
 */
package luminous.organisation.JSBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** CompiledActivity builds the page from the project's "index" and "script". */
public class CompileTest extends AppTest {

	/** A block: its CODE, TYPE and CSS, then slot label and value pairs. */
	static Map<String, Object> block(String code, String type, String css, String... slots) {
		Map<String, Object> block = new HashMap<>();
		block.put("CODE", code);
		block.put("TYPE", type);
		block.put("CSS", css);
		// VAL counts the slot pairs. For example, four strings give "2" together with S1/V1 and
		// S2/V2.
		block.put("VAL", String.valueOf(slots.length / 2));
		for (int i = 0; i < slots.length; i += 2) {
			block.put("S" + (i / 2 + 1), slots[i]);
			block.put("V" + (i / 2 + 1), slots[i + 1]);
		}
		return block;
	}

	static Map<String, Object> entry(String key, String value, Object... blocks) {
		Map<String, Object> entry = new HashMap<>();
		entry.put(key, value);
		// The block list is stored as a JSON string inside the entry, not as a nested array, so it
		// is serialised here.
		entry.put("JSON", new Gson().toJson(Arrays.asList(blocks)));
		return entry;
	}

	static String page(CompiledActivity compiled) {
		return shadowOf((WebView) compiled.findViewById(R.id.webview1)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void buildsThePageFromBlocksRoomsAndScripts() {
		Map<String, Object> url = new HashMap<>();
		url.put("type", "url");
		url.put("src", "lib.js");
		Map<String, Object> script = entry("type", "script", block("var a = %1$s;\n\n\n", "regular", null, "value", "1"));
		Map<String, Object> function = entry("type", "function", block("alert(%1$s);", "regular", null, "text", "\"hi\""));
		// A function entry named onCreate appears twice: as the body's onload call and as a
		// JavaScript function definition.
		function.put("name", "onCreate");
		function.put("param", "");
		prefs("html").edit().putString("json+", "[{\"project\":\"Demo\"}]").putString("jsonp", "0")
				.putString("index", new Gson().toJson(Arrays.asList(
						entry("name", "main",
								block("<h1 id=\"%1$s\">%2$s</h1>", "Text", "", "id", "title", "text", "Hello"),
								block("", "VContainer", "", "id", "column1", "room", "child"),
								block("<p id=\"%1$s\">%2$s</p>", "Text", "#%1$s{color: red;}", "id", "text1", "text", "Red", "CSS", "{color: red;}")),
						entry("name", "child", block("<i>%1$s</i>", "Text", "", "text", "Inside")))))
				.putString("script", new Gson().toJson(Arrays.asList(url, script, function))).commit();
		CompiledActivity compiled = launch(CompiledActivity.class);
		String page = page(compiled);
		assertTrue(page.startsWith("<!DOCTYPE html>\n<html>\n<head><title>Demo</title></head>\n<body onload=\"onCreate();\">"));
		assertTrue(page.contains("\n<h1 id=\"title\">Hello</h1>\n<span id=\"column1\">\n<br><i>Inside</i><br></span>\n<p id=\"text1\">Red</p>\n"));
		assertTrue(page.contains("\n#text1{color: red;}\n</style>\n<script src=\"lib.js\">\n</script><script>\nvar a = 1;\nfunction onCreate() {\nalert(\"hi\");\n}\n"));
		// The triple newline in the script code must be collapsed, so no blank line survives
		// anywhere in the page.
		assertFalse(page.contains("\n\n"));
		compiled.findViewById(R.id.materialbutton1).performClick();
		assertEquals(page, message(dialog()));
		press(AlertDialog.BUTTON_POSITIVE);
		ClipboardManager clipboard = (ClipboardManager) compiled.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		compiled.onBackPressed();
		assertTrue(compiled.isFinishing());
	}

	@Test
	public void aContainerNamingNoRoomKeepsItsOwnCode() {
		prefs("html").edit().putString("json+", "[{\"project\":\"Demo\"}]").putString("jsonp", "0").putString("script", "[]")
				.putString("index", new Gson().toJson(Arrays.asList(entry("name", "main",
						block("<hr>", "HScroller", "", "id", "row", "room", "missing"))))).commit();
		// With no room of that name, the HScroller keeps its own CODE, <hr>, which lands after the
		// closing div and before the style block.
		assertTrue(page(launch(CompiledActivity.class)).contains("</div>\n<hr>\n<style>"));
	}
}
