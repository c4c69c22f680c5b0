/*
 * Turns a block-based project stored in the "html" SharedPreferences into one HTML page and shows
 * it in a WebView. At startup initializeLogic calls _codeGen, which builds page markup and CSS and
 * uses _buildContainer for container blocks, and then _jsGen, which builds inline and external
 * scripts. Both leave their output in instance string fields, which initializeLogic joins into
 * TOTALSOURCE through _addToSource, then collapses blank lines and loads into the WebView. The
 * button shows TOTALSOURCE in a dialog that can copy it. Generation passes data through shared
 * index and buffer fields, so _buildContainer depends on containerIndex and thisTYPE being set
 * first.
 */
package luminous.organisation.JSBlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class CompiledActivity extends AppCompatActivity {
	
	/**
	 * Page markup built by _codeGen, one line per block; cssDo collects the CSS from the same
	 * pass.
	 */
	private String append = "";
	private String cssDo = "";
	/**
	 * Loop positions are doubles, cast to int for list lookups and to long when building keys.
	 * That keeps index 2 as "V2" or "%2$s" rather than "V2.0".
	 */
	private double blockIndex = 0;
	private double valueIndex = 0;
	private String sBuilder = "";
	private double searchIndex = 0;
	private boolean found = false;
	/**
	 * Position in blocks of the block a container names, set by the search in _codeGen and read by
	 * _buildContainer.
	 */
	private double containerIndex = 0;
	/**
	 * Container type handed from _codeGen to _buildContainer; it picks the child spacing and the
	 * wrapper element.
	 */
	private String thisTYPE = "";
	private String cssDo2 = "";
	/**
	 * Outputs of _buildContainer. append2 still holds a "%1$s" id placeholder for _codeGen to
	 * fill.
	 */
	private String append2 = "";
	private double containerBlockIndex = 0;
	private double containerValueIndex = 0;
	private String sBuilder2 = "";
	
	/**
	 * Parsed "index" list. Entry 0 holds the page's blocks, and entries that containers refer to
	 * are found by their "name".
	 */
	private ArrayList<HashMap<String, Object>> blocks = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> pageBlocks = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> containerBlocks = new ArrayList<>();
	/**
	 * Parsed "script" list. Each entry has a "type" that decides whether it becomes a src tag, raw
	 * code or a named function.
	 */
	private ArrayList<HashMap<String, Object>> scripts = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> scriptBlocks = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> jsonList = new ArrayList<>();
	private String inlineScript = "";
	private double scriptIndex = 0;
	private double scriptBlockIndex = 0;
	private String scriptCode = "";
	private double scriptValueIndex = 0;
	private String scriptLine = "";
	/**
	 * The complete generated page, also used by the dialog and the copy action.
	 */
	private String TOTALSOURCE = "";
	private String externalScripts = "";
	
	private ProgressDialog pd;
	private AlertDialog.Builder viewCode;
	
	private SharedPreferences prefs;
	
	private MaterialButton materialbutton1;
	private WebView webview1;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.compiled);
		// Runs before initializeLogic because generation reads prefs and the loaded page goes into
		// webview1.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		materialbutton1 = findViewById(R.id.materialbutton1);
		webview1 = findViewById(R.id.webview1);
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setSupportZoom(true);
		// This preferences file supplies "index", "script", "json+" and "jsonp", all read during
		// generation.
		prefs = getSharedPreferences("html", Activity.MODE_PRIVATE);
		viewCode = new AlertDialog.Builder(this);
		
		materialbutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				viewCode.setTitle("Source Code");
				// TOTALSOURCE is read at click time, so the dialog shows the page as last
				// generated.
				viewCode.setMessage(TOTALSOURCE);
				viewCode.setPositiveButton("Copy", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						((android.content.ClipboardManager)getSystemService(
						Context.CLIPBOARD_SERVICE)).setPrimaryClip(
						ClipData.newPlainText("clipboard", TOTALSOURCE));
					}
				});
				viewCode.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
					}
				});
				viewCode.create().show();
			}
		});
		
		webview1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView _view, String _url, Bitmap _favicon) {
				super.onPageStarted(_view, _url, _favicon);
			}
			
			@Override
			public void onPageFinished(WebView _view, String _url) {
				super.onPageFinished(_view, _url);
			}
		});
	}
	
	private void initializeLogic() {
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.setWebChromeClient(new WebChromeClient());
		webview1.getSettings().setBuiltInZoomControls(true);
		pd = new ProgressDialog(this);
		pd.setTitle("Compiling …");
		pd.setMessage("Getting ready to build …");
		pd.setCancelable(false);
		// Every step below runs synchronously in this method, and the dialog is dismissed only
		// after the page is loaded.
		pd.show();
		pd.setMessage("Generating HTML & CSS code from blocks …");
		_codeGen();
		pd.setMessage("Generating JavaScript code from blocks …");
		_jsGen();
		pd.setMessage("Concatenating resources …");
		// _codeGen and _jsGen must run before this point. The page is put together from the
		// append, cssDo, externalScripts and inlineScript strings they fill.
		TOTALSOURCE = "<!DOCTYPE html>\n<html>\n<head><title>";
		// "json+" is the project list and "jsonp" the selected position, parsed through Double so
		// "2" and "2.0" both pick index 2. That entry's "project" value becomes the title.
		jsonList = new Gson().fromJson(prefs.getString("json+", ""),
		new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType());
		_addToSource(jsonList.get((int)(Double.parseDouble(prefs.getString("jsonp", "")))).get("project").toString());
		// onload calls a JavaScript function named onCreate, which the helper functions added
		// below do not define.
		_addToSource("</title></head>\n<body onload=\"onCreate();\">\n");
		// This element is the target that orgLuminous_Toast fills and shows.
		_addToSource("\n<div id=\"orgLuminous_snackbar\">✪ Sample Workshop</div>\n");
		_addToSource(append);
		_addToSource("\n<style>\n#orgLuminous_snackbar {\n  visibility: hidden;\n  min-width: 250px;\n  margin-left: -125px;\n  background-color: #333;\n  color: #fff;\n  text-align: center;\n  border-radius: 2px;\n  padding: 16px;\n  position: fixed;\n  z-index: 1;\n  left: 50%;\n  bottom: 30px;\n  font-size: 17px;\n}\n\n#orgLuminous_snackbar.orgLuminous_show {\n  visibility: visible;\n  -webkit-animation: fadein 0.5s, fadeout 0.5s 2.5s;\n  animation: fadein 0.5s, fadeout 0.5s 2.5s;\n}\n\n@-webkit-keyframes fadein {\n  from {bottom: 0; opacity: 0;} \n  to {bottom: 30px; opacity: 1;}\n}\n\n@keyframes fadein {\n  from {bottom: 0; opacity: 0;}\n  to {bottom: 30px; opacity: 1;}\n}\n\n@-webkit-keyframes fadeout {\n  from {bottom: 30px; opacity: 1;} \n  to {bottom: 0; opacity: 0;}\n}\n\n@keyframes fadeout {\n  from {bottom: 30px; opacity: 1;}\n  to {bottom: 0; opacity: 0;}\n}\n");
		_addToSource(cssDo);
		_addToSource("\n</style>\n");
		// External script tags go before the inline script. inlineScript begins with "<script>", and
		// the literal below adds the helper functions and then the closing "</script>".
		_addToSource(externalScripts);
		_addToSource(inlineScript);
		// orgLuminous_Toast breaks the text into 20-character lines joined by <br>. For example,
		// 45 characters gives 45/20 = 2.25, rounded up to 3 lines of 20, 20 and 5, and the
		// trailing <br> is then cut off. The class is removed after 3000 ms, which matches the CSS
		// fadeout that starts at 2.5s and lasts 0.5s.
		_addToSource("\n\nfunction orgLuminous_Toast(myVal) {\n\nvar orgLuminous_nn = myVal.length /20;\nif (orgLuminous_nn == Math.trunc(orgLuminous_nn)) {\norgLuminous_nn = Math.trunc(orgLuminous_nn);\n} else {\norgLuminous_nn = Math.trunc(orgLuminous_nn) + 1;\n}\nvar orgLuminous_sB = \"\";\nfor (var orgLuminous_ni = 0; orgLuminous_ni < orgLuminous_nn; orgLuminous_ni++) {\nif ((orgLuminous_ni + 1) == orgLuminous_nn) {\norgLuminous_sB = orgLuminous_sB+myVal.slice(0, myVal.length)+\"<br>\";\n} else {\norgLuminous_sB = orgLuminous_sB+ myVal.slice(0, 20)+\"<br>\";\nmyVal = myVal.slice(20, myVal.length);\n}}\norgLuminous_sB = orgLuminous_sB.slice(0, (orgLuminous_sB.length)-4);\n  document.getElementById(\"orgLuminous_snackbar\").innerHTML = orgLuminous_sB;\n  document.getElementById(\"orgLuminous_snackbar\").className = \"orgLuminous_show\";\n  setTimeout(function(){ document.getElementById(\"orgLuminous_snackbar\").className = document.getElementById(\"orgLuminous_snackbar\").className.replace(\"orgLuminous_show\", \"\"); }, 3000);\n}\nfunction orgLuminous_getRandom(minV, maxV) {\nreturn Math.floor(Math.random() * (maxV - minV + 1)) + minV;\n}\nfunction orgLuminous_SetSpinnerArray(id, array) {\nvar orgLuminous_gc = \"\";\nfor (var orgLuminous_sa = 0; orgLuminous_sa < array.length; orgLuminous_sa++) {\norgLuminous_gc = orgLuminous_gc + \"<option value=\\\"\" + array[orgLuminous_sa] + \"\\\">\" + array[orgLuminous_sa] + \"</option>\";\n}\ndocument.getElementById(id).innerHTML = orgLuminous_gc;\n}\nfunction orgLuminous_CopyToClipboard(text) {\nvar orgLuminous_input = document.body.appendChild(document.createElement(\"input\"));\norgLuminous_input.value = text;\norgLuminous_input.focus();\norgLuminous_input.select();\ndocument.execCommand('copy');\norgLuminous_input.parentNode.removeChild(orgLuminous_input);\n}\n</script>\n");
		_addToSource("</body>\n</html>");
		pd.setMessage("Finishing up …");
		// Runs on the finished page, so the loaded source and the copied source are the same.
		_collapseBlankLines();
		webview1.loadDataWithBaseURL(null, TOTALSOURCE, "text/html", "utf-8", null);
		pd.dismiss();
	}
	
	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		// Steps back through the WebView history first and leaves the activity only when there is
		// none.
		if (webview1.canGoBack()) {
			webview1.goBack();
		}
		else {
			finish();
		}
	}
	/**
	 * Each block has a CODE template, a VAL count, and for each k from 1 to VAL a slot type Sk and
	 * value Vk. A plain slot replaces "%k$s" in CODE with Vk. For example, CODE "<b>%1$s</b>" with
	 * V1 "Hi" gives "<b>Hi</b>". A slot of type CSS instead appends the block's CSS template, with
	 * %1$s set to V1, to cssDo.
	 */
	public void _codeGen() {
		blocks = new Gson().fromJson(prefs.getString("index", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		append = "";
		cssDo = "";
		// Starts empty, so an empty blocks list leaves append and cssDo as "".
		pageBlocks = new Gson().fromJson("[]", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		if (blocks.size() != 0) {
			pageBlocks = new Gson().fromJson(blocks.get(0).get("JSON").toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			blockIndex = 0;
			for(int _blockRepeat = 0; _blockRepeat < pageBlocks.size(); _blockRepeat++) {
				valueIndex = 1;
				sBuilder = pageBlocks.get((int)(blockIndex)).get("CODE").toString();
				// Numbers from Gson maps arrive as Double, so VAL is read through toString and
				// parseDouble; 2.0 gives two slot passes.
				if (Double.parseDouble(pageBlocks.get((int)(blockIndex)).get("VAL").toString()) != 0) {
					for(int _valueRepeat = 0; _valueRepeat < (int)(Double.parseDouble(pageBlocks.get((int)(blockIndex)).get("VAL").toString())); _valueRepeat++) {
						// Every CSS slot uses V1 whatever its own index k is.
						if (pageBlocks.get((int)(blockIndex)).get("S".concat(String.valueOf((long)(valueIndex)))).toString().equals("CSS")) {
							cssDo = cssDo.concat("\n".concat(pageBlocks.get((int)(blockIndex)).get("CSS").toString().replace("%1$s", pageBlocks.get((int)(blockIndex)).get("V1").toString()).concat("")));
						}
						else {
							// For the three container types, V2 names another entry in blocks
							// whose content is placed inline, and V1 becomes the wrapper's id.
							if (pageBlocks.get((int)(blockIndex)).get("TYPE").toString().equals("VContainer") || (pageBlocks.get((int)(blockIndex)).get("TYPE").toString().equals("HContainer") || pageBlocks.get((int)(blockIndex)).get("TYPE").toString().equals("HScroller"))) {
								searchIndex = 0;
								found = false;
								// The loop does not stop on a match, so if several entries share
								// the name, the last one is used.
								for(int _searchRepeat = 0; _searchRepeat < (int)(blocks.size()); _searchRepeat++) {
									if (blocks.get((int)(searchIndex)).get("name").toString().equals(pageBlocks.get((int)(blockIndex)).get("V2").toString())) {
										containerIndex = searchIndex;
										found = true;
									}
									searchIndex++;
								}
								// When no entry has the name, sBuilder keeps the raw CODE
								// template.
								if (found) {
									thisTYPE = pageBlocks.get((int)(blockIndex)).get("TYPE").toString();
									_buildContainer();
									// The container's CSS goes into the page CSS, and its markup
									// replaces this block's template.
									cssDo = cssDo.concat("\n".concat(cssDo2));
									sBuilder = append2.replace("%1$s", pageBlocks.get((int)(blockIndex)).get("V1").toString());
								}
							}
							else {
								sBuilder = sBuilder.replace("%".concat(String.valueOf((long)(valueIndex)).concat("$s")), pageBlocks.get((int)(blockIndex)).get("V".concat(String.valueOf((long)(valueIndex)))).toString());
							}
						}
						valueIndex++;
					}
				}
				// Blocks are emitted in list order, each on a new line.
				append = append.concat("\n".concat(sBuilder));
				blockIndex++;
			}
		}
	}
	
	
	/**
	 * Renders blocks[containerIndex] into append2 and cssDo2. Containers inside it are treated as plain
	 * blocks, so nesting goes only one level deep.
	 */
	public void _buildContainer() {
		append2 = "";
		cssDo2 = "";
		containerBlocks = new Gson().fromJson("[]", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		containerBlocks = new Gson().fromJson(blocks.get((int)containerIndex).get("JSON").toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		containerBlockIndex = 0;
		for(int _containerBlockRepeat = 0; _containerBlockRepeat < containerBlocks.size(); _containerBlockRepeat++) {
			containerValueIndex = 1;
			sBuilder2 = containerBlocks.get((int)(containerBlockIndex)).get("CODE").toString();
			// A child with VAL 0 keeps its CODE unchanged and gets no <br> prefix.
			if (Double.parseDouble(containerBlocks.get((int)(containerBlockIndex)).get("VAL").toString()) != 0) {
				for(int _containerValueRepeat = 0; _containerValueRepeat < (int)(Double.parseDouble(containerBlocks.get((int)(containerBlockIndex)).get("VAL").toString())); _containerValueRepeat++) {
					if (containerBlocks.get((int)(containerBlockIndex)).get("S".concat(String.valueOf((long)(containerValueIndex)))).toString().equals("CSS")) {
						cssDo2 = cssDo2.concat("\n".concat(containerBlocks.get((int)(containerBlockIndex)).get("CSS").toString().replace("%1$s", containerBlocks.get((int)(containerBlockIndex)).get("V1").toString()).concat("")));
					}
					else {
						sBuilder2 = sBuilder2.replace("%".concat(String.valueOf((long)(containerValueIndex)).concat("$s")), containerBlocks.get((int)(containerBlockIndex)).get("V".concat(String.valueOf((long)(containerValueIndex)))).toString());
					}
					containerValueIndex++;
				}
				if (thisTYPE.equals("VContainer")) {
					// In a vertical container the <br> before each child stacks the children.
					sBuilder2 = "<br>".concat(sBuilder2);
				}
			}
			append2 = append2.concat("\n".concat(sBuilder2));
			containerBlockIndex++;
		}
		// VContainer gets a span ending in <br>, HContainer a span with <br> at both ends, and any
		// other type, such as HScroller, a div. Each wrapper keeps "%1$s" as its id.
		if (thisTYPE.equals("VContainer")) {
			append2 = "<span id=\"%1$s\">".concat(append2.concat("<br></span>"));
		}
		else {
			if (thisTYPE.equals("HContainer")) {
				append2 = "<span id=\"%1$s\"><br>".concat(append2.concat("<br></span>"));
			}
			else {
				append2 = "<div id=\"%1$s\">".concat(append2.concat("</div>"));
			}
		}
	}
	
	
	/**
	 * Entries of type "url" become script tags pointing at their "src". All other entries have
	 * their blocks filled in like page blocks, but every slot is substituted and there are no CSS
	 * slots. Type "script" adds the code as it is, and any other type wraps it as a function. For
	 * example, name "add", param "a, b" and one block "return a+b;" give "function add(a, b)
	 * {\nreturn a+b;\n}".
	 */
	public void _jsGen() {
		inlineScript = "";
		externalScripts = "";
		scripts = new Gson().fromJson(prefs.getString("script", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		scriptIndex = 0;
		for(int _scriptRepeat = 0; _scriptRepeat < scripts.size(); _scriptRepeat++) {
			if (!scripts.get((int)(scriptIndex)).get("type").toString().equals("url")) {
				scriptBlockIndex = 0;
				scriptBlocks = new Gson().fromJson(scripts.get((int)(scriptIndex)).get("JSON").toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				scriptCode = "";
				for(int _scriptBlockRepeat = 0; _scriptBlockRepeat < (int)(scriptBlocks.size()); _scriptBlockRepeat++) {
					scriptValueIndex = 1;
					scriptLine = scriptBlocks.get((int)(scriptBlockIndex)).get("CODE").toString();
					if (Double.parseDouble(scriptBlocks.get((int)(scriptBlockIndex)).get("VAL").toString()) != 0) {
						for(int _scriptValueRepeat = 0; _scriptValueRepeat < (int)(Double.parseDouble(scriptBlocks.get((int)(scriptBlockIndex)).get("VAL").toString())); _scriptValueRepeat++) {
							scriptLine = scriptLine.replace("%".concat(String.valueOf((long)(scriptValueIndex)).concat("$s")), scriptBlocks.get((int)(scriptBlockIndex)).get("V".concat(String.valueOf((long)(scriptValueIndex)))).toString());
							scriptValueIndex++;
						}
					}
					scriptCode = scriptCode.concat("\n".concat(scriptLine));
					scriptBlockIndex++;
				}
				if (scripts.get((int)(scriptIndex)).get("type").toString().equals("script")) {
					inlineScript = inlineScript.concat("\n\n".concat(scriptCode.concat("\n")));
				}
				else {
					inlineScript = inlineScript.concat("\n\nfunction ".concat(scripts.get((int)(scriptIndex)).get("name").toString().concat("(".concat(scripts.get((int)(scriptIndex)).get("param").toString().concat(") {\n".concat(scriptCode.concat("\n}\n")))))));
				}
			}
			else {
				// External scripts stay in list order, apart from the inline code.
				externalScripts = externalScripts.concat("\n<script src=\"".concat(scripts.get((int)(scriptIndex)).get("src").toString().concat("\">".concat("\n</script>"))));
			}
			scriptIndex++;
		}
		// The opening tag is added after the loop, so it appears once even when there are no
		// scripts.
		inlineScript = "<script>\n".concat(inlineScript.concat("\n"));
	}
	
	
	public void _addToSource(final String _l) {
		// Pieces are appended in call order, so the order of calls in initializeLogic is the page
		// layout.
		TOTALSOURCE = TOTALSOURCE.concat(_l);
	}
	
	
	public void _collapseBlankLines() {
		// Collapse blank lines in the generated source
		while (TOTALSOURCE.contains("\n\n")) {
			TOTALSOURCE = TOTALSOURCE.replace("\n\n", "\n");
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		final SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for(int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if(_arr.valueAt(_iIdx)) 
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	@Deprecated
	public float getDip(int _input){
		// Converts a dp value to pixels using the current display density.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
}
