/*
 * Runs a block-based script editor. Choosing a palette in listview3 fills listview2 with block
 * specs, and tapping a spec inserts a copy of it into currentData, the blocks of the entry being
 * edited shown in listview1, right after selectedPos. Functions, free scripts and script URLs
 * share the functions list shown in listview4; choosing one loads its stored JSON into
 * currentData, and currentFunc records where to write it back. Block edits end in _saveBlocks,
 * which serialises currentData into that entry, stores the whole list under "script" and copies it
 * into the project entry picked by "jsonp" in "json+". Values are edited in a text dialog or, for
 * labels containing colour, an RGB picker, and a source view joins the blocks by filling each CODE
 * template's %N$s placeholders.
 */
package luminous.organisation.JSBlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Activity holding all editor state in fields shared by the dialog callbacks and the four inner
 * adapters; the adapters read and replace currentData, functions, blockSpecs and the position
 * fields directly, so a change made in one handler is seen by every other.
 */
public class IgcActivity extends AppCompatActivity {
	
	/**
	 * Row that _refreshBlocks scrolls listview1 to; most edits set it next to selectedPos, and it
	 * can be -1 after an empty entry is loaded.
	 */
	private double scrollPos = 0;
	/**
	 * Index of the block after which the next palette block is inserted; -1 means insert at the
	 * top. hange shows it plus one, so a label of 0 means top and 3 means after the third block.
	 */
	private double selectedPos = 0;
	/**
	 * editPos, childName, childValue and childPosition carry the block index, slot label, current
	 * value and slot number from _editValue to _colorPicker, which takes no arguments; the
	 * picker's Save handler reads editPos and childPosition.
	 */
	private double editPos = 0;
	private String childName = "";
	private String childValue = "";
	private String childPosition = "";
	/**
	 * Row that _refreshLibrary scrolls listview4 to; _saveBlocks sets it to currentFunc.
	 */
	private double libraryPos = 0;
	/**
	 * Entry kind chosen in _showAddDialog: 1 free script, 2 URL, 3 function. It is set to 3 each
	 * time the dialog opens, matching the highlighted Function option.
	 */
	private double addType = 0;
	/**
	 * Entry being built for the functions list; it is replaced with a new map before each add, so
	 * entries already in the list are not shared.
	 */
	private HashMap<String, Object> newFunction = new HashMap<>();
	/**
	 * Index in functions of the entry whose blocks are in currentData. _saveBlocks writes
	 * currentData back to this index, so it has to change whenever currentData is loaded from
	 * another entry.
	 */
	private double currentFunc = 0;
	/**
	 * red, green and blue hold the picker's channel values from 0 to 255, parsed from an rgb(...)
	 * value or reset to 0, and read by _buildSwatch and the picker's Save handler.
	 */
	private double red = 0;
	private double green = 0;
	private double blue = 0;
	/**
	 * Value saved by the colour picker, in the form rgb(r,g,b) with no spaces.
	 */
	private String rgbValue = "";
	/**
	 * HTML rebuilt by _buildSwatch and loaded into the picker's WebView to preview the colour.
	 */
	private String swatchHtml = "";
	/**
	 * 1-based slot counter reused by every block-copy loop to form the keys S1, V1, S2, V2 and so
	 * on; each loop resets it to 1 before starting.
	 */
	private double copyIndex = 0;
	/**
	 * Copy of the tapped block spec that is inserted into currentData.
	 */
	private HashMap<String, Object> newBlock = new HashMap<>();
	/**
	 * urlPos and urlText remember the URL entry being edited and its src, so the Save handler
	 * writes to the entry that was tapped.
	 */
	private double urlPos = 0;
	private String urlText = "";
	/**
	 * True while the bottom panel is hidden and the floating button shows; onBackPressed uses it
	 * to choose between closing the panel and opening VerifyEmailActivity.
	 */
	private boolean FabShown = false;
	/**
	 * Tracks whether linear_func is visible; the textview20 handler flips it together with the
	 * panel's visibility.
	 */
	private boolean LibraryShown = false;
	/**
	 * append, codeLine, valueIndex and rowIndex are the working state of the source build in the
	 * textview30 handler; append keeps the last built text for the Copy button.
	 */
	private String append = "";
	private String codeLine = "";
	private double valueIndex = 0;
	private double rowIndex = 0;
	/**
	 * srcIndex, tailIndex, headBlock and tailBlock are used only while a block is inserted in the
	 * middle of currentData, to copy the blocks before and after the insertion point into newList.
	 */
	private double srcIndex = 0;
	private double tailIndex = 0;
	private HashMap<String, Object> headBlock = new HashMap<>();
	private HashMap<String, Object> tailBlock = new HashMap<>();
	
	/**
	 * Blocks of the entry being edited. Each block map holds VAL (slot count as text), CODE
	 * (template), HINT, TYPE, SPEC and, for k from 1 to VAL, the label Sk and the value Vk.
	 */
	private ArrayList<HashMap<String, Object>> currentData = new ArrayList<>();
	/**
	 * Library entries loaded from the "script" preference. Each has a type of function, script or
	 * url; function entries add name and param, function and script entries keep their blocks as a
	 * JSON string under JSON, and url entries keep src.
	 */
	private ArrayList<HashMap<String, Object>> functions = new ArrayList<>();
	/**
	 * Project list read from the "json+" preference in _saveBlocks, updated there and written
	 * back.
	 */
	private ArrayList<HashMap<String, Object>> jsonList = new ArrayList<>();
	/**
	 * Block specs of the palette last tapped in listview3; empty until a palette is chosen.
	 */
	private ArrayList<HashMap<String, Object>> blockSpecs = new ArrayList<>();
	/**
	 * Palettes loaded from the "Bscript" preference; each has NAME and RES, a JSON string of block
	 * specs.
	 */
	private ArrayList<HashMap<String, Object>> palette = new ArrayList<>();
	/**
	 * Rebuilt block list used when a block is inserted in the middle of currentData.
	 */
	private ArrayList<HashMap<String, Object>> newList = new ArrayList<>();
	
	private FloatingActionButton _fab;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear_top;
	private MaterialButton materialbutton2;
	private LinearLayout linear_bottom;
	private TextView funcShow;
	private MaterialButton materialbutton1;
	private TextView textview50;
	private TextView textview60;
	private LinearLayout linear3;
	private TextView textview30;
	private TextView textview20;
	private TextView textview80;
	private TextView hange;
	private TextView textview81;
	private LinearLayout linear_editor;
	private LinearLayout linear_func;
	private ListView listview1;
	private TextView textview40;
	private ListView listview4;
	private LinearLayout linear_blocks;
	private LinearLayout linear_pallette;
	private ListView listview2;
	private ListView listview3;
	
	/**
	 * The dialog builders are created once and reused; every use calls setView and the button
	 * setters again, so each shown dialog gets the views and callbacks of its own call.
	 */
	private AlertDialog.Builder popupDialog;
	private AlertDialog.Builder colorDialog;
	private AlertDialog.Builder addDialog;
	private AlertDialog.Builder deleteDialog;
	private AlertDialog.Builder editDialog;
	private AlertDialog.Builder viewCode;
	/**
	 * Preferences file "html"; this class reads and writes the keys script, Bscript, json+ and
	 * jsonp in it.
	 */
	private SharedPreferences prefs;
	/**
	 * One Intent reused for every navigation; only its target class is changed before each
	 * startActivity.
	 */
	private Intent intent = new Intent();
	
	/**
	 * setContentView must run before initialize, whose findViewById calls look views up in that
	 * layout; initializeLogic comes last because it uses the views, dialog builders and
	 * preferences set up there.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.igc);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_fab = findViewById(R.id._fab);
		linear1 = findViewById(R.id.linear1);
		linear2 = findViewById(R.id.linear2);
		linear_top = findViewById(R.id.linear_top);
		materialbutton2 = findViewById(R.id.materialbutton2);
		linear_bottom = findViewById(R.id.linear_bottom);
		funcShow = findViewById(R.id.funcShow);
		materialbutton1 = findViewById(R.id.materialbutton1);
		textview50 = findViewById(R.id.textview50);
		textview60 = findViewById(R.id.textview60);
		linear3 = findViewById(R.id.linear3);
		textview30 = findViewById(R.id.textview30);
		textview20 = findViewById(R.id.textview20);
		textview80 = findViewById(R.id.textview80);
		hange = findViewById(R.id.hange);
		textview81 = findViewById(R.id.textview81);
		linear_editor = findViewById(R.id.linear_editor);
		linear_func = findViewById(R.id.linear_func);
		listview1 = findViewById(R.id.listview1);
		textview40 = findViewById(R.id.textview40);
		listview4 = findViewById(R.id.listview4);
		linear_blocks = findViewById(R.id.linear_blocks);
		linear_pallette = findViewById(R.id.linear_pallette);
		listview2 = findViewById(R.id.listview2);
		listview3 = findViewById(R.id.listview3);
		deleteDialog = new AlertDialog.Builder(this);
		editDialog = new AlertDialog.Builder(this);
		colorDialog = new AlertDialog.Builder(this);
		// The preferences are opened here so they exist before initializeLogic reads palettes and
		// functions from them.
		prefs = getSharedPreferences("html", Activity.MODE_PRIVATE);
		addDialog = new AlertDialog.Builder(this);
		popupDialog = new AlertDialog.Builder(this);
		viewCode = new AlertDialog.Builder(this);
		
		materialbutton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), AltActivity.class);
				startActivity(intent);
			}
		});
		
		materialbutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), CompiledActivity.class);
				startActivity(intent);
			}
		});
		
		textview50.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The size check stops scrolling when there are no rows; in the bottom button
				// below it also keeps size() - 1 from being -1.
				if (1 <= currentData.size()) {
					listview1.smoothScrollToPosition((int)(0));
				}
			}
		});
		
		textview60.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (1 <= currentData.size()) {
					listview1.smoothScrollToPosition((int)(currentData.size() - 1));
				}
			}
		});
		
		// Builds the source text of the current entry's blocks and shows it in a dialog with a
		// Copy button.
		textview30.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Build the source by filling each block's %N$s placeholders with its values
				rowIndex = 0;
				append = "";
				// Each row adds a newline and then its filled CODE line, so the text starts with a
				// newline that trim removes before display and copy.
				for(int _repeat29 = 0; _repeat29 < (int)(currentData.size()); _repeat29++) {
					// Slots are numbered from 1, matching the keys V1 to Vn and the placeholders
					// %1$s to %n$s.
					valueIndex = 1;
					codeLine = currentData.get((int)rowIndex).get("CODE").toString();
					// A VAL of 0 leaves CODE unchanged. Otherwise placeholder k is replaced by Vk
					// for k from 1 to VAL, every occurrence at once: CODE alert(%1$s); with V1
					// "hi" in quotes gives alert("hi");. Replacing %1$s leaves %10$s alone,
					// because there the 1 is followed by 0.
					if (Double.parseDouble(currentData.get((int)rowIndex).get("VAL").toString()) != 0) {
						for(int _repeat37 = 0; _repeat37 < (int)(Double.parseDouble(currentData.get((int)rowIndex).get("VAL").toString())); _repeat37++) {
							codeLine = codeLine.replace("%".concat(String.valueOf((long)(valueIndex)).concat("$s")), currentData.get((int)rowIndex).get("V".concat(String.valueOf((long)(valueIndex)))).toString());
							valueIndex = valueIndex + 1;
						}
					}
					append = append.concat("\n".concat(codeLine));
					rowIndex = rowIndex + 1;
				}
				// The dialog shows the trimmed text, and Copy puts the same text on the clipboard
				// under the label clipboard.
				viewCode.setTitle("Source Code");
				viewCode.setMessage(append.trim());
				viewCode.setPositiveButton("Copy", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", append.trim()));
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
		
		textview20.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (LibraryShown) {
					LibraryShown = false;
					linear_func.setVisibility(View.GONE);
				}
				else {
					LibraryShown = true;
					linear_func.setVisibility(View.VISIBLE);
				}
			}
		});
		
		textview40.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_showAddDialog();
			}
		});
		
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Hides the button and shows linear_bottom; a back press reverses this while
				// FabShown is false.
				_fab.setVisibility(View.GONE);
				FabShown = false;
				linear_bottom.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void initializeLogic() {
		// Starting UI: the bottom panel and library are hidden and nothing is selected, so
		// selectedPos -1 sends new blocks to the top.
		FabShown = true;
		LibraryShown = false;
		selectedPos = -1;
		linear_bottom.setVisibility(View.GONE);
		linear_func.setVisibility(View.GONE);
		// currentData and blockSpecs start as empty lists parsed from []; palette and functions
		// are read from preferences.
		currentData = new Gson().fromJson("[]", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		blockSpecs = new Gson().fromJson("[]", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		// Gson reads JSON numbers into Object-valued maps as Double, so code that reads counts
		// goes through toString and Double.parseDouble, which accepts both "3" and "3.0".
		palette = new Gson().fromJson(prefs.getString("Bscript", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		functions = new Gson().fromJson(prefs.getString("script", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		// Rows are stacked from the bottom, so a short block list sits at the bottom of listview1.
		listview1.setStackFromBottom(true);
		// Each list gets an adapter over the list object current at this moment; when a field is
		// later replaced, the matching adapter has to be set again, as _refreshBlocks,
		// _refreshLibrary and the palette handler do.
		listview2.setAdapter(new Listview2Adapter(blockSpecs));
		((BaseAdapter)listview2.getAdapter()).notifyDataSetChanged();
		listview3.setAdapter(new Listview3Adapter(palette));
		((BaseAdapter)listview3.getAdapter()).notifyDataSetChanged();
		listview4.setAdapter(new Listview4Adapter(functions));
		((BaseAdapter)listview4.getAdapter()).notifyDataSetChanged();
		// currentData is empty here, so scrollPos starts at 0.
		scrollPos = currentData.size();
		// _openMain replaces currentData and the positions set above, so it has to run after the
		// adapters exist.
		_refreshBlocks();
		_openMain();
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	/**
	 * Back closes the bottom panel first; only when it is already closed does it open
	 * VerifyEmailActivity. super.onBackPressed is not called, so this method does not finish the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if (FabShown) {
			intent.setClass(getApplicationContext(), VerifyEmailActivity.class);
			startActivity(intent);
		}
		else {
			FabShown = true;
			linear_bottom.setVisibility(View.GONE);
			_fab.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Rebinds listview1 to the current currentData object, because edits often replace currentData
	 * with a new list from a Gson parse rather than changing the old one. It then scrolls to
	 * scrollPos and shows selectedPos + 1 in hange, so selectedPos -1 shows 0.
	 */
	public void _refreshBlocks() {
		listview1.setAdapter(new Listview1Adapter(currentData));
		((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
		listview1.smoothScrollToPosition((int)(scrollPos));
		hange.setText(String.valueOf((long)(selectedPos + 1)));
	}
	
	
	/**
	 * Opens an editor for value slot _childPosition of block _posEdit. Labels containing colour go
	 * to the RGB picker; others get a text field with a Quoted checkbox. Both paths store the
	 * result under V plus the slot number, then redraw and save.
	 */
	public void _editValue(final double _posEdit, final String _name, final String _value, final String _childPosition) {
		// The label is lowercased first, so Colour, COLOUR and Background colour all open the
		// picker.
		if (_name.toLowerCase().contains("colour")) {
			// _colorPicker takes no parameters, so the block, slot and value are handed over in
			// fields.
			editPos = _posEdit;
			childName = _name;
			childValue = _value;
			childPosition = _childPosition;
			_colorPicker();
		}
		else {
			popupDialog.setMessage(_name);
			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);
			final CheckBox isQu = new CheckBox(this);
			isQu.setLayoutParams(params);
			isQu.setText("Quoted");
			// Quoted starts checked only when the value has at least two characters and both
			// starts and ends with a double quote; a value of two quote characters counts, a lone
			// quote does not.
			if (_value.length() > 1) {
				if (_value.substring((int)(0), (int)(1)).equals("\"") && _value.substring((int)(_value.length() - 1), (int)(_value.length())).equals("\"")) {
					isQu.setChecked(true);
				}
				else {
					isQu.setChecked(false);
				}
			}
			else {
				isQu.setChecked(false);
			}
			layout.addView(isQu);
			final EditText editx = new EditText(this);
			editx.setLayoutParams(params);
			// When quoted, the field shows the value without its outer quotes, so "abc" in quotes
			// shows abc and an empty pair shows an empty field.
			if (isQu.isChecked()) {
				editx.setText(_value.substring((int)(1), (int)(_value.length() - 1)));
			}
			else {
				editx.setText(_value);
			}
			editx.setHint("Value");
			layout.addView(editx);
			popupDialog.setView(layout);
			popupDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					// Save adds the quotes back when Quoted is checked, so the user edits only the
					// inner text; unchecked, the raw text is stored. The edited block is then
					// scrolled to, redrawn and saved.
					if (isQu.isChecked()) {
						currentData.get((int)_posEdit).put("V".concat(_childPosition), "\"".concat(editx.getText().toString().concat("\"")));
					}
					else {
						currentData.get((int)_posEdit).put("V".concat(_childPosition), editx.getText().toString());
					}
					scrollPos = _posEdit;
					_refreshBlocks();
					_saveBlocks();
				}
			});
			popupDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			popupDialog.create().show();
		}
	}
	
	
	/**
	 * Rebinds listview4 to the current functions object, which the delete handler can replace, and
	 * scrolls to libraryPos.
	 */
	public void _refreshLibrary() {
		listview4.setAdapter(new Listview4Adapter(functions));
		((BaseAdapter)listview4.getAdapter()).notifyDataSetChanged();
		listview4.smoothScrollToPosition((int)(libraryPos));
	}
	
	
	/**
	 * Builds the dialog each time with three labels acting as a single choice (the chosen one
	 * purple, the others white) and fields that show or hide per choice: the URL field for Inject
	 * URL, name and parameters for Function, none for Free Script. Add acts on the choice kept in
	 * addType.
	 */
	public void _showAddDialog() {
		addDialog.setMessage("Add script or function");
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Function is the starting choice, matching cb3's purple background and the visible name
		// and parameter fields.
		addType = 3;
		TextView header = new TextView(this);
		header.setLayoutParams(params);
		header.setText("Type:");
		layout.addView(header);
		final TextView cb1 = new TextView(this);
		cb1.setLayoutParams(params);
		cb1.setText("Free Script");
		cb1.setBackgroundColor(0xFFFFFFFF);
		layout.addView(cb1);
		final TextView cb2 = new TextView(this);
		cb2.setLayoutParams(params);
		cb2.setText("Inject URL");
		cb2.setBackgroundColor(0xFFFFFFFF);
		layout.addView(cb2);
		final TextView cb3 = new TextView(this);
		cb3.setLayoutParams(params);
		cb3.setText("Function");
		cb3.setBackgroundColor(0xFF9C27B0);
		layout.addView(cb3);
		final EditText editx1 = new EditText(this);
		editx1.setLayoutParams(params);
		editx1.setText("");
		editx1.setHint("JavaScript Full URL (required)");
		layout.addView(editx1);
		editx1.setVisibility(View.GONE);
		final EditText editx2 = new EditText(this);
		editx2.setLayoutParams(params);
		editx2.setText("");
		editx2.setHint("Function Name (required)");
		layout.addView(editx2);
		editx2.setVisibility(View.VISIBLE);
		final EditText editx3 = new EditText(this);
		editx3.setLayoutParams(params);
		editx3.setText("");
		editx3.setHint("Custom Parameters");
		layout.addView(editx3);
		editx3.setVisibility(View.VISIBLE);
		cb1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				cb1.setBackgroundColor(0xFF9C27B0);
				cb2.setBackgroundColor(0xFFFFFFFF);
				cb3.setBackgroundColor(0xFFFFFFFF);
				addType = 1;
				editx1.setVisibility(View.GONE);
				editx2.setVisibility(View.GONE);
				editx3.setVisibility(View.GONE);
			}
		});
		cb2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				cb2.setBackgroundColor(0xFF9C27B0);
				cb1.setBackgroundColor(0xFFFFFFFF);
				cb3.setBackgroundColor(0xFFFFFFFF);
				addType = 2;
				editx1.setVisibility(View.VISIBLE);
				editx2.setVisibility(View.GONE);
				editx3.setVisibility(View.GONE);
			}
		});
		cb3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				cb3.setBackgroundColor(0xFF9C27B0);
				cb2.setBackgroundColor(0xFFFFFFFF);
				cb1.setBackgroundColor(0xFFFFFFFF);
				addType = 3;
				editx1.setVisibility(View.GONE);
				editx2.setVisibility(View.VISIBLE);
				editx3.setVisibility(View.VISIBLE);
			}
		});
		addDialog.setView(layout);
		addDialog.setPositiveButton("Add", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				// Free script: appended with an empty block list and made current, so the editor
				// switches to it at once; scrollPos and selectedPos become -1 for its empty list.
				if (addType == 1) {
					newFunction = new HashMap<>();
					newFunction.put("type", "script");
					newFunction.put("JSON", "[]");
					functions.add(newFunction);
					currentFunc = functions.size() - 1;
					currentData = new Gson().fromJson(functions.get((int)currentFunc).get("JSON").toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					funcShow.setText("script");
					scrollPos = currentData.size() - 1;
					selectedPos = scrollPos;
					_refreshBlocks();
					_refreshLibrary();
				}
				else {
					// URL entries are appended without blocks and do not change currentFunc, so
					// the editor stays on the entry it was showing.
					if (addType == 2) {
						// An empty URL or an empty function name shows Failed and adds nothing.
						if (editx1.getText().toString().equals("")) {
							showMessage("Failed");
						}
						else {
							newFunction = new HashMap<>();
							newFunction.put("type", "url");
							newFunction.put("src", editx1.getText().toString());
							functions.add(newFunction);
							scrollPos = currentData.size() - 1;
							_refreshBlocks();
						}
					}
					else {
						if (editx2.getText().toString().equals("")) {
							showMessage("Failed");
						}
						else {
							// Function: stores the name and the optional parameter text and
							// becomes current; funcShow shows name(param), so draw with x, y gives
							// draw(x, y).
							newFunction = new HashMap<>();
							newFunction.put("type", "function");
							newFunction.put("name", editx2.getText().toString());
							newFunction.put("param", editx3.getText().toString());
							newFunction.put("JSON", "[]");
							functions.add(newFunction);
							currentFunc = functions.size() - 1;
							currentData = new Gson().fromJson(functions.get((int)currentFunc).get("JSON").toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
							funcShow.setText(editx2.getText().toString().concat("(".concat(editx3.getText().toString().concat(")"))));
							scrollPos = currentData.size() - 1;
							selectedPos = scrollPos;
							_refreshBlocks();
							_refreshLibrary();
						}
					}
				}
				// Runs for every choice, including a refused one. It writes currentData to the
				// entry at currentFunc (the new empty entry after a script or function add) and
				// stores the whole list, which is what saves a new URL entry.
				_saveBlocks();
			}
		});
		addDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				
			}
		});
		// The dialog closes only through Add or Cancel; back presses and outside taps do not
		// dismiss it.
		addDialog.setCancelable(false);
		addDialog.create().show();
	}
	
	
	/**
	 * Guarantees an "onCreate" function at index 0 when the list is empty. Whether new or
	 * existing, index 0 is then loaded into the editor and titled onCreate(). The final
	 * _saveBlocks persists with currentFunc 0, which is what saves a deletion made just before
	 * this call.
	 */
	public void _openMain() {
		if (functions.size() == 0) {
			newFunction = new HashMap<>();
			newFunction.put("type", "function");
			newFunction.put("JSON", "[]");
			newFunction.put("name", "onCreate");
			newFunction.put("param", "");
			functions.add(newFunction);
			// For the new empty entry both positions are -1, so the first block inserted goes to
			// index 0.
			scrollPos = -1;
			currentFunc = 0;
			currentData = new Gson().fromJson(functions.get((int)0).get("JSON").toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			selectedPos = scrollPos;
			_refreshBlocks();
			funcShow.setText("onCreate()");
			_refreshLibrary();
		}
		else {
			currentData = new Gson().fromJson(functions.get((int)0).get("JSON").toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			// For an existing entry 0 the insertion point is its last block, so new blocks are
			// appended.
			scrollPos = currentData.size() - 1;
			currentFunc = 0;
			selectedPos = scrollPos;
			_refreshBlocks();
			funcShow.setText("onCreate()");
			_refreshLibrary();
		}
		_saveBlocks();
	}
	
	
	/**
	 * Saves the editor state in two places. The project list in json+ is read as a list of maps,
	 * and the entry whose index is stored in jsonp, parsed through Double so "2" and "2.0" both
	 * give 2, gets the script text in its script field. commit finishes each write before
	 * returning.
	 */
	public void _saveBlocks() {
		// Store the blocks in the current function, then write the script into the project entry at "jsonp"
		functions.get((int)currentFunc).put("JSON", new Gson().toJson(currentData));
		// The whole functions list is written, not only the current entry, so changes held in
		// memory for other entries, such as an edited URL, are saved as well.
		prefs.edit().putString("script", new Gson().toJson(functions)).commit();
		jsonList = new Gson().fromJson(prefs.getString("json+", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		jsonList.get((int)Double.parseDouble(prefs.getString("jsonp", ""))).put("script", prefs.getString("script", ""));
		prefs.edit().putString("json+", new Gson().toJson(jsonList)).commit();
		// The library list then scrolls to the entry just saved.
		libraryPos = currentFunc;
		_refreshLibrary();
	}
	
	
	/**
	 * Shows red, green and blue sliders from 0 to 255 above a WebView swatch. Starting values come
	 * from childValue when it contains rgb, otherwise all zero. Each slider move updates its
	 * channel and reloads the swatch; Save writes rgb(r,g,b) into slot childPosition of block
	 * editPos, then redraws and saves, and Cancel leaves the block unchanged.
	 */
	public void _colorPicker() {
		colorDialog.setMessage(childName);
		if (childValue.contains("rgb")) {
			// childValue is overwritten while parsing. It is set again on every _editValue call, so the
			// original value is not needed afterwards.
			childValue = childValue.replace("rgb(", "").replace(")", "");
			// After stripping, rgb(12,34,56) is 12,34,56: red is read up to the first comma (12),
			// the rest 34,56 is kept, green is read up to its comma (34) and blue after it (56).
			// Double.parseDouble trims spaces, so rgb(12, 34, 56) gives the same values.
			red = Double.parseDouble(childValue.substring((int)(0), (int)(childValue.indexOf(","))));
			childValue = childValue.substring((int)(childValue.indexOf(",") + 1), (int)(childValue.length()));
			green = Double.parseDouble(childValue.substring((int)(0), (int)(childValue.indexOf(","))));
			blue = Double.parseDouble(childValue.substring((int)(childValue.indexOf(",") + 1), (int)(childValue.length())));
		}
		else {
			// Without rgb in the value the picker starts at black; the stored value changes only
			// if Save is pressed.
			red = 0;
			green = 0;
			blue = 0;
		}
		// The swatch is built before the WebView exists, so its first load shows the starting
		// colour.
		_buildSwatch();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView labelRed = new TextView(this);
		labelRed.setLayoutParams(params);
		labelRed.setText("Red");
		layout.addView(labelRed);
		SeekBar bar = new SeekBar(this);
		bar.setLayoutParams(params);
		// A maximum of 255 gives one byte per channel; setProgress then places each slider at its
		// starting value.
		bar.setMax(255);
		bar.setProgress((int)(red));
		layout.addView(bar);
		TextView labelGreen = new TextView(this);
		labelGreen.setLayoutParams(params);
		labelGreen.setText("Green");
		layout.addView(labelGreen);
		SeekBar bar1 = new SeekBar(this);
		bar1.setLayoutParams(params);
		bar1.setMax(255);
		bar1.setProgress((int)(green));
		layout.addView(bar1);
		TextView labelBlue = new TextView(this);
		labelBlue.setLayoutParams(params);
		labelBlue.setText("Blue");
		layout.addView(labelBlue);
		SeekBar bar2 = new SeekBar(this);
		bar2.setLayoutParams(params);
		bar2.setMax(255);
		bar2.setProgress((int)(blue));
		layout.addView(bar2);
		final WebView wcc = new WebView(this);
		// The height 76 is in pixels, since LayoutParams takes raw pixel sizes.
		wcc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 76));
		wcc.loadDataWithBaseURL(null, swatchHtml, "text/html", "utf-8", null);
		layout.addView(wcc);
		// The listeners are attached after setProgress, so setting the starting positions does not
		// run them.
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar _param1) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar _param1) {
				
			}
			@Override
			public void onProgressChanged(SeekBar _param1, int _param2, boolean _param3) {
				final int _progressValue = _param2;
				red = _progressValue;
				_buildSwatch();
				wcc.loadDataWithBaseURL(null, swatchHtml, "text/html", "utf-8", null);
			}
		});
		bar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar _param1) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar _param1) {
				
			}
			@Override
			public void onProgressChanged(SeekBar _param1, int _param2, boolean _param3) {
				final int _progressValue = _param2;
				green = _progressValue;
				_buildSwatch();
				wcc.loadDataWithBaseURL(null, swatchHtml, "text/html", "utf-8", null);
			}
		});
		bar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar _param1) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar _param1) {
				
			}
			@Override
			public void onProgressChanged(SeekBar _param1, int _param2, boolean _param3) {
				final int _progressValue = _param2;
				blue = _progressValue;
				_buildSwatch();
				wcc.loadDataWithBaseURL(null, swatchHtml, "text/html", "utf-8", null);
			}
		});
		colorDialog.setView(layout);
		colorDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				// Red 255, green 128 and blue 0 give rgb(255,128,0); the long casts drop the
				// fraction, so no .0 appears.
				rgbValue = "rgb(".concat(String.valueOf((long)(red)).concat(",".concat(String.valueOf((long)(green)).concat(",".concat(String.valueOf((long)(blue)).concat(")"))))));
				currentData.get((int)editPos).put("V".concat(childPosition), rgbValue);
				scrollPos = editPos;
				_refreshBlocks();
				_saveBlocks();
			}
		});
		colorDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				
			}
		});
		colorDialog.create().show();
	}
	
	
	/**
	 * Produces a small HTML page with a bold run of bar characters whose text colour is the
	 * current channels, so red 10, green 20, blue 30 gives color: rgb(10,20,30);. It has to be
	 * called after red, green or blue change and before swatchHtml is loaded.
	 */
	public void _buildSwatch() {
		swatchHtml = "<b>▬▬▬▬▬▬▬▬▬▬▬▬</b>\n<style>\nb {\nheight: 100%;\ncolor: rgb(";
		swatchHtml = swatchHtml.concat(String.valueOf((long)(red)).concat(","));
		swatchHtml = swatchHtml.concat(String.valueOf((long)(green)).concat(","));
		swatchHtml = swatchHtml.concat(String.valueOf((long)(blue)).concat(");\n}\n</style>"));
	}
	
	
	/**
	 * Shows a short toast; the add and URL dialogs use it for Failed.
	 */
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns the view's x position in its window in pixels; getLocationY below returns y the same
	 * way.
	 */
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
	
	/**
	 * Returns a value from _min to _max inclusive: nextInt(_max - _min + 1) gives 0 up to the span
	 * and _min is added, so 1 and 6 give 1 to 6.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * Collects the positions whose checked flag is true, as Double; the array can also hold
	 * positions set back to false, which the valueAt test skips.
	 */
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions() ;
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	/**
	 * Converts dp to pixels for the display's density, so 10 dp at a density of 2 gives 20.
	 */
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	/**
	 * Display width in pixels; getDisplayHeightPixels below returns the height.
	 */
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Draws each block as a row of up to ten label and value pairs with delete and select
	 * controls. Display and value edits read through _data, while delete and select change
	 * currentData and the position fields and redraw through _refreshBlocks.
	 */
	public class Listview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			// Rows are recycled: a passed-in view is reused, so everything set below has to be set
			// for every block, not only where it differs.
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.cstm, null);
			}
			
			final HorizontalScrollView hscroll1 = (HorizontalScrollView) _view.findViewById(R.id.hscroll1);
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final TextView delete = (TextView) _view.findViewById(R.id.delete);
			final TextView blockNumber = (TextView) _view.findViewById(R.id.blockNumber);
			final TextView selectDown = (TextView) _view.findViewById(R.id.selectdown);
			final TextView textview1 = (TextView) _view.findViewById(R.id.textview1);
			final TextView edittext1 = (TextView) _view.findViewById(R.id.edittext1);
			final TextView textview2 = (TextView) _view.findViewById(R.id.textview2);
			final TextView edittext2 = (TextView) _view.findViewById(R.id.edittext2);
			final TextView textview3 = (TextView) _view.findViewById(R.id.textview3);
			final TextView edittext3 = (TextView) _view.findViewById(R.id.edittext3);
			final TextView textview4 = (TextView) _view.findViewById(R.id.textview4);
			final TextView edittext4 = (TextView) _view.findViewById(R.id.edittext4);
			final TextView textview5 = (TextView) _view.findViewById(R.id.textview5);
			final TextView edittext5 = (TextView) _view.findViewById(R.id.edittext5);
			final TextView textview6 = (TextView) _view.findViewById(R.id.textview6);
			final TextView edittext6 = (TextView) _view.findViewById(R.id.edittext6);
			final TextView textview7 = (TextView) _view.findViewById(R.id.textview7);
			final TextView edittext7 = (TextView) _view.findViewById(R.id.edittext7);
			final TextView textview8 = (TextView) _view.findViewById(R.id.textview8);
			final TextView edittext8 = (TextView) _view.findViewById(R.id.edittext8);
			final TextView textview9 = (TextView) _view.findViewById(R.id.textview9);
			final TextView edittext9 = (TextView) _view.findViewById(R.id.edittext9);
			final TextView textview10 = (TextView) _view.findViewById(R.id.textview10);
			final TextView edittext10 = (TextView) _view.findViewById(R.id.edittext10);
			
			// Rows are numbered from 1, the same scale as hange, so the row showing 3 is the
			// insertion point when hange shows 3.
			blockNumber.setText(String.valueOf((long)(_position + 1)));
			// VAL picks how many slots show: for VAL n from 1 to 10, pairs 1 to n are visible with
			// labels Sk and values Vk and the rest are hidden. Every branch sets all twenty
			// visibilities because a recycled row may come from a block with a different count.
			if (Double.parseDouble(_data.get((int)_position).get("VAL").toString()) == 10) {
				textview10.setVisibility(View.VISIBLE);
				edittext10.setVisibility(View.VISIBLE);
				textview9.setVisibility(View.VISIBLE);
				edittext9.setVisibility(View.VISIBLE);
				textview8.setVisibility(View.VISIBLE);
				edittext8.setVisibility(View.VISIBLE);
				textview7.setVisibility(View.VISIBLE);
				edittext7.setVisibility(View.VISIBLE);
				textview6.setVisibility(View.VISIBLE);
				edittext6.setVisibility(View.VISIBLE);
				textview5.setVisibility(View.VISIBLE);
				edittext5.setVisibility(View.VISIBLE);
				textview4.setVisibility(View.VISIBLE);
				edittext4.setVisibility(View.VISIBLE);
				textview3.setVisibility(View.VISIBLE);
				edittext3.setVisibility(View.VISIBLE);
				textview2.setVisibility(View.VISIBLE);
				edittext2.setVisibility(View.VISIBLE);
				textview1.setVisibility(View.VISIBLE);
				edittext1.setVisibility(View.VISIBLE);
				textview10.setText(_data.get((int)_position).get("S10").toString());
				edittext10.setText(_data.get((int)_position).get("V10").toString());
				textview9.setText(_data.get((int)_position).get("S9").toString());
				edittext9.setText(_data.get((int)_position).get("V9").toString());
				textview8.setText(_data.get((int)_position).get("S8").toString());
				edittext8.setText(_data.get((int)_position).get("V8").toString());
				textview7.setText(_data.get((int)_position).get("S7").toString());
				edittext7.setText(_data.get((int)_position).get("V7").toString());
				textview6.setText(_data.get((int)_position).get("S6").toString());
				edittext6.setText(_data.get((int)_position).get("V6").toString());
				textview5.setText(_data.get((int)_position).get("S5").toString());
				edittext5.setText(_data.get((int)_position).get("V5").toString());
				textview4.setText(_data.get((int)_position).get("S4").toString());
				edittext4.setText(_data.get((int)_position).get("V4").toString());
				textview3.setText(_data.get((int)_position).get("S3").toString());
				edittext3.setText(_data.get((int)_position).get("V3").toString());
				textview2.setText(_data.get((int)_position).get("S2").toString());
				edittext2.setText(_data.get((int)_position).get("V2").toString());
				textview1.setText(_data.get((int)_position).get("S1").toString());
				edittext1.setText(_data.get((int)_position).get("V1").toString());
			}
			else {
				if (Double.parseDouble(_data.get((int)_position).get("VAL").toString()) == 9) {
					textview10.setVisibility(View.GONE);
					edittext10.setVisibility(View.GONE);
					textview9.setVisibility(View.VISIBLE);
					edittext9.setVisibility(View.VISIBLE);
					textview8.setVisibility(View.VISIBLE);
					edittext8.setVisibility(View.VISIBLE);
					textview7.setVisibility(View.VISIBLE);
					edittext7.setVisibility(View.VISIBLE);
					textview6.setVisibility(View.VISIBLE);
					edittext6.setVisibility(View.VISIBLE);
					textview5.setVisibility(View.VISIBLE);
					edittext5.setVisibility(View.VISIBLE);
					textview4.setVisibility(View.VISIBLE);
					edittext4.setVisibility(View.VISIBLE);
					textview3.setVisibility(View.VISIBLE);
					edittext3.setVisibility(View.VISIBLE);
					textview2.setVisibility(View.VISIBLE);
					edittext2.setVisibility(View.VISIBLE);
					textview1.setVisibility(View.VISIBLE);
					edittext1.setVisibility(View.VISIBLE);
					textview9.setText(_data.get((int)_position).get("S9").toString());
					edittext9.setText(_data.get((int)_position).get("V9").toString());
					textview8.setText(_data.get((int)_position).get("S8").toString());
					edittext8.setText(_data.get((int)_position).get("V8").toString());
					textview7.setText(_data.get((int)_position).get("S7").toString());
					edittext7.setText(_data.get((int)_position).get("V7").toString());
					textview6.setText(_data.get((int)_position).get("S6").toString());
					edittext6.setText(_data.get((int)_position).get("V6").toString());
					textview5.setText(_data.get((int)_position).get("S5").toString());
					edittext5.setText(_data.get((int)_position).get("V5").toString());
					textview4.setText(_data.get((int)_position).get("S4").toString());
					edittext4.setText(_data.get((int)_position).get("V4").toString());
					textview3.setText(_data.get((int)_position).get("S3").toString());
					edittext3.setText(_data.get((int)_position).get("V3").toString());
					textview2.setText(_data.get((int)_position).get("S2").toString());
					edittext2.setText(_data.get((int)_position).get("V2").toString());
					textview1.setText(_data.get((int)_position).get("S1").toString());
					edittext1.setText(_data.get((int)_position).get("V1").toString());
				}
				else {
					if (Double.parseDouble(_data.get((int)_position).get("VAL").toString()) == 8) {
						textview10.setVisibility(View.GONE);
						edittext10.setVisibility(View.GONE);
						textview9.setVisibility(View.GONE);
						edittext9.setVisibility(View.GONE);
						textview8.setVisibility(View.VISIBLE);
						edittext8.setVisibility(View.VISIBLE);
						textview7.setVisibility(View.VISIBLE);
						edittext7.setVisibility(View.VISIBLE);
						textview6.setVisibility(View.VISIBLE);
						edittext6.setVisibility(View.VISIBLE);
						textview5.setVisibility(View.VISIBLE);
						edittext5.setVisibility(View.VISIBLE);
						textview4.setVisibility(View.VISIBLE);
						edittext4.setVisibility(View.VISIBLE);
						textview3.setVisibility(View.VISIBLE);
						edittext3.setVisibility(View.VISIBLE);
						textview2.setVisibility(View.VISIBLE);
						edittext2.setVisibility(View.VISIBLE);
						textview1.setVisibility(View.VISIBLE);
						edittext1.setVisibility(View.VISIBLE);
						textview8.setText(_data.get((int)_position).get("S8").toString());
						edittext8.setText(_data.get((int)_position).get("V8").toString());
						textview7.setText(_data.get((int)_position).get("S7").toString());
						edittext7.setText(_data.get((int)_position).get("V7").toString());
						textview6.setText(_data.get((int)_position).get("S6").toString());
						edittext6.setText(_data.get((int)_position).get("V6").toString());
						textview5.setText(_data.get((int)_position).get("S5").toString());
						edittext5.setText(_data.get((int)_position).get("V5").toString());
						textview4.setText(_data.get((int)_position).get("S4").toString());
						edittext4.setText(_data.get((int)_position).get("V4").toString());
						textview3.setText(_data.get((int)_position).get("S3").toString());
						edittext3.setText(_data.get((int)_position).get("V3").toString());
						textview2.setText(_data.get((int)_position).get("S2").toString());
						edittext2.setText(_data.get((int)_position).get("V2").toString());
						textview1.setText(_data.get((int)_position).get("S1").toString());
						edittext1.setText(_data.get((int)_position).get("V1").toString());
					}
					else {
						if (Double.parseDouble(_data.get((int)_position).get("VAL").toString()) == 7) {
							textview10.setVisibility(View.GONE);
							edittext10.setVisibility(View.GONE);
							textview9.setVisibility(View.GONE);
							edittext9.setVisibility(View.GONE);
							textview8.setVisibility(View.GONE);
							edittext8.setVisibility(View.GONE);
							textview7.setVisibility(View.VISIBLE);
							edittext7.setVisibility(View.VISIBLE);
							textview6.setVisibility(View.VISIBLE);
							edittext6.setVisibility(View.VISIBLE);
							textview5.setVisibility(View.VISIBLE);
							edittext5.setVisibility(View.VISIBLE);
							textview4.setVisibility(View.VISIBLE);
							edittext4.setVisibility(View.VISIBLE);
							textview3.setVisibility(View.VISIBLE);
							edittext3.setVisibility(View.VISIBLE);
							textview2.setVisibility(View.VISIBLE);
							edittext2.setVisibility(View.VISIBLE);
							textview1.setVisibility(View.VISIBLE);
							edittext1.setVisibility(View.VISIBLE);
							textview7.setText(_data.get((int)_position).get("S7").toString());
							edittext7.setText(_data.get((int)_position).get("V7").toString());
							textview6.setText(_data.get((int)_position).get("S6").toString());
							edittext6.setText(_data.get((int)_position).get("V6").toString());
							textview5.setText(_data.get((int)_position).get("S5").toString());
							edittext5.setText(_data.get((int)_position).get("V5").toString());
							textview4.setText(_data.get((int)_position).get("S4").toString());
							edittext4.setText(_data.get((int)_position).get("V4").toString());
							textview3.setText(_data.get((int)_position).get("S3").toString());
							edittext3.setText(_data.get((int)_position).get("V3").toString());
							textview2.setText(_data.get((int)_position).get("S2").toString());
							edittext2.setText(_data.get((int)_position).get("V2").toString());
							textview1.setText(_data.get((int)_position).get("S1").toString());
							edittext1.setText(_data.get((int)_position).get("V1").toString());
						}
						else {
							if (Double.parseDouble(_data.get((int)_position).get("VAL").toString()) == 6) {
								textview10.setVisibility(View.GONE);
								edittext10.setVisibility(View.GONE);
								textview9.setVisibility(View.GONE);
								edittext9.setVisibility(View.GONE);
								textview8.setVisibility(View.GONE);
								edittext8.setVisibility(View.GONE);
								textview7.setVisibility(View.GONE);
								edittext7.setVisibility(View.GONE);
								textview6.setVisibility(View.VISIBLE);
								edittext6.setVisibility(View.VISIBLE);
								textview5.setVisibility(View.VISIBLE);
								edittext5.setVisibility(View.VISIBLE);
								textview4.setVisibility(View.VISIBLE);
								edittext4.setVisibility(View.VISIBLE);
								textview3.setVisibility(View.VISIBLE);
								edittext3.setVisibility(View.VISIBLE);
								textview2.setVisibility(View.VISIBLE);
								edittext2.setVisibility(View.VISIBLE);
								textview1.setVisibility(View.VISIBLE);
								edittext1.setVisibility(View.VISIBLE);
								textview6.setText(_data.get((int)_position).get("S6").toString());
								edittext6.setText(_data.get((int)_position).get("V6").toString());
								textview5.setText(_data.get((int)_position).get("S5").toString());
								edittext5.setText(_data.get((int)_position).get("V5").toString());
								textview4.setText(_data.get((int)_position).get("S4").toString());
								edittext4.setText(_data.get((int)_position).get("V4").toString());
								textview3.setText(_data.get((int)_position).get("S3").toString());
								edittext3.setText(_data.get((int)_position).get("V3").toString());
								textview2.setText(_data.get((int)_position).get("S2").toString());
								edittext2.setText(_data.get((int)_position).get("V2").toString());
								textview1.setText(_data.get((int)_position).get("S1").toString());
								edittext1.setText(_data.get((int)_position).get("V1").toString());
							}
							else {
								if (Double.parseDouble(_data.get((int)_position).get("VAL").toString()) == 5) {
									textview10.setVisibility(View.GONE);
									edittext10.setVisibility(View.GONE);
									textview9.setVisibility(View.GONE);
									edittext9.setVisibility(View.GONE);
									textview8.setVisibility(View.GONE);
									edittext8.setVisibility(View.GONE);
									textview7.setVisibility(View.GONE);
									edittext7.setVisibility(View.GONE);
									textview6.setVisibility(View.GONE);
									edittext6.setVisibility(View.GONE);
									textview5.setVisibility(View.VISIBLE);
									edittext5.setVisibility(View.VISIBLE);
									textview4.setVisibility(View.VISIBLE);
									edittext4.setVisibility(View.VISIBLE);
									textview3.setVisibility(View.VISIBLE);
									edittext3.setVisibility(View.VISIBLE);
									textview2.setVisibility(View.VISIBLE);
									edittext2.setVisibility(View.VISIBLE);
									textview1.setVisibility(View.VISIBLE);
									edittext1.setVisibility(View.VISIBLE);
									textview5.setText(_data.get((int)_position).get("S5").toString());
									edittext5.setText(_data.get((int)_position).get("V5").toString());
									textview4.setText(_data.get((int)_position).get("S4").toString());
									edittext4.setText(_data.get((int)_position).get("V4").toString());
									textview3.setText(_data.get((int)_position).get("S3").toString());
									edittext3.setText(_data.get((int)_position).get("V3").toString());
									textview2.setText(_data.get((int)_position).get("S2").toString());
									edittext2.setText(_data.get((int)_position).get("V2").toString());
									textview1.setText(_data.get((int)_position).get("S1").toString());
									edittext1.setText(_data.get((int)_position).get("V1").toString());
								}
								else {
									if (Double.parseDouble(_data.get((int)_position).get("VAL").toString()) == 4) {
										textview10.setVisibility(View.GONE);
										edittext10.setVisibility(View.GONE);
										textview9.setVisibility(View.GONE);
										edittext9.setVisibility(View.GONE);
										textview8.setVisibility(View.GONE);
										edittext8.setVisibility(View.GONE);
										textview7.setVisibility(View.GONE);
										edittext7.setVisibility(View.GONE);
										textview6.setVisibility(View.GONE);
										edittext6.setVisibility(View.GONE);
										textview5.setVisibility(View.GONE);
										edittext5.setVisibility(View.GONE);
										textview4.setVisibility(View.VISIBLE);
										edittext4.setVisibility(View.VISIBLE);
										textview3.setVisibility(View.VISIBLE);
										edittext3.setVisibility(View.VISIBLE);
										textview2.setVisibility(View.VISIBLE);
										edittext2.setVisibility(View.VISIBLE);
										textview1.setVisibility(View.VISIBLE);
										edittext1.setVisibility(View.VISIBLE);
										textview4.setText(_data.get((int)_position).get("S4").toString());
										edittext4.setText(_data.get((int)_position).get("V4").toString());
										textview3.setText(_data.get((int)_position).get("S3").toString());
										edittext3.setText(_data.get((int)_position).get("V3").toString());
										textview2.setText(_data.get((int)_position).get("S2").toString());
										edittext2.setText(_data.get((int)_position).get("V2").toString());
										textview1.setText(_data.get((int)_position).get("S1").toString());
										edittext1.setText(_data.get((int)_position).get("V1").toString());
									}
									else {
										if (Double.parseDouble(_data.get((int)_position).get("VAL").toString()) == 3) {
											textview10.setVisibility(View.GONE);
											edittext10.setVisibility(View.GONE);
											textview9.setVisibility(View.GONE);
											edittext9.setVisibility(View.GONE);
											textview8.setVisibility(View.GONE);
											edittext8.setVisibility(View.GONE);
											textview7.setVisibility(View.GONE);
											edittext7.setVisibility(View.GONE);
											textview6.setVisibility(View.GONE);
											edittext6.setVisibility(View.GONE);
											textview5.setVisibility(View.GONE);
											edittext5.setVisibility(View.GONE);
											textview4.setVisibility(View.GONE);
											edittext4.setVisibility(View.GONE);
											textview3.setVisibility(View.VISIBLE);
											edittext3.setVisibility(View.VISIBLE);
											textview2.setVisibility(View.VISIBLE);
											edittext2.setVisibility(View.VISIBLE);
											textview1.setVisibility(View.VISIBLE);
											edittext1.setVisibility(View.VISIBLE);
											textview3.setText(_data.get((int)_position).get("S3").toString());
											edittext3.setText(_data.get((int)_position).get("V3").toString());
											textview2.setText(_data.get((int)_position).get("S2").toString());
											edittext2.setText(_data.get((int)_position).get("V2").toString());
											textview1.setText(_data.get((int)_position).get("S1").toString());
											edittext1.setText(_data.get((int)_position).get("V1").toString());
										}
										else {
											if (Double.parseDouble(_data.get((int)_position).get("VAL").toString()) == 2) {
												textview10.setVisibility(View.GONE);
												edittext10.setVisibility(View.GONE);
												textview9.setVisibility(View.GONE);
												edittext9.setVisibility(View.GONE);
												textview8.setVisibility(View.GONE);
												edittext8.setVisibility(View.GONE);
												textview7.setVisibility(View.GONE);
												edittext7.setVisibility(View.GONE);
												textview6.setVisibility(View.GONE);
												edittext6.setVisibility(View.GONE);
												textview5.setVisibility(View.GONE);
												edittext5.setVisibility(View.GONE);
												textview4.setVisibility(View.GONE);
												edittext4.setVisibility(View.GONE);
												textview3.setVisibility(View.GONE);
												edittext3.setVisibility(View.GONE);
												textview2.setVisibility(View.VISIBLE);
												edittext2.setVisibility(View.VISIBLE);
												textview1.setVisibility(View.VISIBLE);
												edittext1.setVisibility(View.VISIBLE);
												textview2.setText(_data.get((int)_position).get("S2").toString());
												edittext2.setText(_data.get((int)_position).get("V2").toString());
												textview1.setText(_data.get((int)_position).get("S1").toString());
												edittext1.setText(_data.get((int)_position).get("V1").toString());
											}
											else {
												if (Double.parseDouble(_data.get((int)_position).get("VAL").toString()) == 1) {
													textview10.setVisibility(View.GONE);
													edittext10.setVisibility(View.GONE);
													textview9.setVisibility(View.GONE);
													edittext9.setVisibility(View.GONE);
													textview8.setVisibility(View.GONE);
													edittext8.setVisibility(View.GONE);
													textview7.setVisibility(View.GONE);
													edittext7.setVisibility(View.GONE);
													textview6.setVisibility(View.GONE);
													edittext6.setVisibility(View.GONE);
													textview5.setVisibility(View.GONE);
													edittext5.setVisibility(View.GONE);
													textview4.setVisibility(View.GONE);
													edittext4.setVisibility(View.GONE);
													textview3.setVisibility(View.GONE);
													edittext3.setVisibility(View.GONE);
													textview2.setVisibility(View.GONE);
													edittext2.setVisibility(View.GONE);
													textview1.setVisibility(View.VISIBLE);
													edittext1.setVisibility(View.VISIBLE);
													textview1.setText(_data.get((int)_position).get("S1").toString());
													edittext1.setText(_data.get((int)_position).get("V1").toString());
												}
												else {
													// For VAL 0 every value field is hidden and only the
													// first label is shown.
													if (Double.parseDouble(_data.get((int)_position).get("VAL").toString()) == 0) {
														textview10.setVisibility(View.GONE);
														edittext10.setVisibility(View.GONE);
														textview9.setVisibility(View.GONE);
														edittext9.setVisibility(View.GONE);
														textview8.setVisibility(View.GONE);
														edittext8.setVisibility(View.GONE);
														textview7.setVisibility(View.GONE);
														edittext7.setVisibility(View.GONE);
														textview6.setVisibility(View.GONE);
														edittext6.setVisibility(View.GONE);
														textview5.setVisibility(View.GONE);
														edittext5.setVisibility(View.GONE);
														textview4.setVisibility(View.GONE);
														edittext4.setVisibility(View.GONE);
														textview3.setVisibility(View.GONE);
														edittext3.setVisibility(View.GONE);
														textview2.setVisibility(View.GONE);
														edittext2.setVisibility(View.GONE);
														edittext1.setVisibility(View.GONE);
														textview1.setVisibility(View.VISIBLE);
														textview1.setText(_data.get((int)_position).get("S1").toString());
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// The slot number is passed as a string so _editValue can form the key "V" + n.
			edittext1.setOnClickListener(new View.OnClickListener() {
				// Each value handler passes this row's position with its Sk label and Vk value;
				// _editValue uses the label to choose between text and colour editing.
				@Override
				public void onClick(View _view) {
					_editValue(_position, _data.get(_position).get("S1").toString(), _data.get(_position).get("V1").toString(), "1");
				}
			});
			
			edittext2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_editValue(_position, _data.get(_position).get("S2").toString(), _data.get(_position).get("V2").toString(), "2");
				}
			});
			
			edittext3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_editValue(_position, _data.get(_position).get("S3").toString(), _data.get(_position).get("V3").toString(), "3");
				}
			});
			
			edittext4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_editValue(_position, _data.get(_position).get("S4").toString(), _data.get(_position).get("V4").toString(), "4");
				}
			});
			
			edittext5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_editValue(_position, _data.get(_position).get("S5").toString(), _data.get(_position).get("V5").toString(), "5");
				}
			});
			
			edittext6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_editValue(_position, _data.get(_position).get("S6").toString(), _data.get(_position).get("V6").toString(), "6");
				}
			});
			
			edittext7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_editValue(_position, _data.get(_position).get("S7").toString(), _data.get(_position).get("V7").toString(), "7");
				}
			});
			
			edittext8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_editValue(_position, _data.get(_position).get("S8").toString(), _data.get(_position).get("V8").toString(), "8");
				}
			});
			
			edittext9.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_editValue(_position, _data.get(_position).get("S9").toString(), _data.get(_position).get("V9").toString(), "9");
				}
			});
			
			edittext10.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_editValue(_position, _data.get(_position).get("S10").toString(), _data.get(_position).get("V10").toString(), "10");
				}
			});
			
			// Removes this block and keeps the insertion point on the same block where it can.
			// With one block left, currentData becomes a new empty list and the selection resets
			// to -1, insert at top.
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					if (_data.size() == 1) {
						currentData = new Gson().fromJson("[]", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						scrollPos = 0;
						selectedPos = -1;
						hange.setText("0");
						_refreshBlocks();
					}
					else {
						// If the deleted row is after the insertion point, the selection keeps its
						// index. Otherwise it moves up one: with selectedPos 2, deleting row 1
						// gives 1, still the same block; deleting row 2 gives 1, the block before
						// it; deleting row 0 with selectedPos 0 gives -1, insert at top.
						if (_position > selectedPos) {
							scrollPos = selectedPos;
						}
						else {
							selectedPos = selectedPos - 1;
							scrollPos = selectedPos;
						}
						currentData.remove((int)(_position));
						hange.setText(String.valueOf((long)(selectedPos + 1)));
						_refreshBlocks();
					}
					// Both paths save, writing the shortened or emptied list into the current
					// entry.
					_saveBlocks();
				}
			});
			
			// Makes this block the insertion point, so the next palette block goes right after it;
			// only hange is updated and the list is not redrawn.
			selectDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					selectedPos = _position;
					scrollPos = selectedPos;
					hange.setText(String.valueOf((long)(selectedPos + 1)));
				}
			});
			
			return _view;
		}
	}
	
	/**
	 * Lists the chosen palette's block specs by their SPEC text; tapping one inserts a copy after
	 * selectedPos. Rows read the blockSpecs field, which the palette handler sets to the same list
	 * it builds this adapter over.
	 */
	public class Listview2Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview2Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.hblock, null);
			}
			
			final TextView materialxxx = (TextView) _view.findViewById(R.id.materialxxx);
			
			materialxxx.setText(blockSpecs.get((int)_position).get("SPEC").toString());
			materialxxx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Append path: when the insertion point is the last block, or -1 on an empty
					// list where size - 1 is also -1, the copy is added at the end.
					if (selectedPos == (currentData.size() - 1)) {
						newBlock = new HashMap<>();
						// The new block copies VAL, CODE, HINT, TYPE, SPEC and the Sk and Vk pairs
						// for k from 1 to VAL as strings into a new map, so editing the inserted
						// block leaves the spec unchanged.
						newBlock.put("VAL", blockSpecs.get((int)_position).get("VAL").toString());
						newBlock.put("CODE", blockSpecs.get((int)_position).get("CODE").toString());
						newBlock.put("HINT", blockSpecs.get((int)_position).get("HINT").toString());
						newBlock.put("TYPE", blockSpecs.get((int)_position).get("TYPE").toString());
						newBlock.put("SPEC", blockSpecs.get((int)_position).get("SPEC").toString());
						copyIndex = 1;
						for(int _repeat40 = 0; _repeat40 < (int)(Double.parseDouble(blockSpecs.get((int)_position).get("VAL").toString())); _repeat40++) {
							newBlock.put("S".concat(String.valueOf((long)(copyIndex))), blockSpecs.get((int)_position).get("S".concat(String.valueOf((long)(copyIndex)))).toString());
							newBlock.put("V".concat(String.valueOf((long)(copyIndex))), blockSpecs.get((int)_position).get("V".concat(String.valueOf((long)(copyIndex)))).toString());
							copyIndex = copyIndex + 1;
						}
						currentData.add(newBlock);
						// The inserted block becomes the new insertion point, so repeated taps add
						// blocks one after another in order.
						selectedPos = selectedPos + 1;
						scrollPos = selectedPos;
						hange.setText(String.valueOf((long)(selectedPos + 1)));
						_refreshBlocks();
					}
					else {
						// Middle insert rebuilds the list from copies of blocks 0 to selectedPos,
						// the new block, then copies of the rest. With five blocks and selectedPos
						// 1, blocks 0 and 1 are copied, the new block goes to index 2 and blocks 2
						// to 4 follow as 3 to 5; selectedPos becomes 2. With selectedPos -1 the
						// head is empty and the new block goes first.
						newList = new Gson().fromJson("[]", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						srcIndex = 0;
						for(int _repeat67 = 0; _repeat67 < (int)(selectedPos + 1); _repeat67++) {
							headBlock = new HashMap<>();
							headBlock.put("VAL", currentData.get((int)srcIndex).get("VAL").toString());
							headBlock.put("CODE", currentData.get((int)srcIndex).get("CODE").toString());
							headBlock.put("HINT", currentData.get((int)srcIndex).get("HINT").toString());
							headBlock.put("TYPE", currentData.get((int)srcIndex).get("TYPE").toString());
							headBlock.put("SPEC", currentData.get((int)srcIndex).get("SPEC").toString());
							copyIndex = 1;
							for(int _repeat78 = 0; _repeat78 < (int)(Double.parseDouble(currentData.get((int)srcIndex).get("VAL").toString())); _repeat78++) {
								headBlock.put("S".concat(String.valueOf((long)(copyIndex))), currentData.get((int)srcIndex).get("S".concat(String.valueOf((long)(copyIndex)))).toString());
								headBlock.put("V".concat(String.valueOf((long)(copyIndex))), currentData.get((int)srcIndex).get("V".concat(String.valueOf((long)(copyIndex)))).toString());
								copyIndex = copyIndex + 1;
							}
							newList.add(headBlock);
							srcIndex = srcIndex + 1;
						}
						newBlock = new HashMap<>();
						newBlock.put("VAL", blockSpecs.get((int)_position).get("VAL").toString());
						newBlock.put("CODE", blockSpecs.get((int)_position).get("CODE").toString());
						newBlock.put("HINT", blockSpecs.get((int)_position).get("HINT").toString());
						newBlock.put("TYPE", blockSpecs.get((int)_position).get("TYPE").toString());
						newBlock.put("SPEC", blockSpecs.get((int)_position).get("SPEC").toString());
						copyIndex = 1;
						for(int _repeat118 = 0; _repeat118 < (int)(Double.parseDouble(blockSpecs.get((int)_position).get("VAL").toString())); _repeat118++) {
							newBlock.put("S".concat(String.valueOf((long)(copyIndex))), blockSpecs.get((int)_position).get("S".concat(String.valueOf((long)(copyIndex)))).toString());
							newBlock.put("V".concat(String.valueOf((long)(copyIndex))), blockSpecs.get((int)_position).get("V".concat(String.valueOf((long)(copyIndex)))).toString());
							copyIndex = copyIndex + 1;
						}
						newList.add(newBlock);
						// The tail starts right after the insertion point and covers
						// currentData.size() - selectedPos - 1 blocks.
						tailIndex = selectedPos + 1;
						for(int _repeat135 = 0; _repeat135 < (int)(currentData.size() - selectedPos - 1); _repeat135++) {
							tailBlock = new HashMap<>();
							tailBlock.put("VAL", currentData.get((int)tailIndex).get("VAL").toString());
							tailBlock.put("CODE", currentData.get((int)tailIndex).get("CODE").toString());
							tailBlock.put("HINT", currentData.get((int)tailIndex).get("HINT").toString());
							tailBlock.put("TYPE", currentData.get((int)tailIndex).get("TYPE").toString());
							tailBlock.put("SPEC", currentData.get((int)tailIndex).get("SPEC").toString());
							copyIndex = 1;
							for(int _repeat146 = 0; _repeat146 < (int)(Double.parseDouble(currentData.get((int)tailIndex).get("VAL").toString())); _repeat146++) {
								tailBlock.put("S".concat(String.valueOf((long)(copyIndex))), currentData.get((int)tailIndex).get("S".concat(String.valueOf((long)(copyIndex)))).toString());
								tailBlock.put("V".concat(String.valueOf((long)(copyIndex))), currentData.get((int)tailIndex).get("V".concat(String.valueOf((long)(copyIndex)))).toString());
								copyIndex = copyIndex + 1;
							}
							newList.add(tailBlock);
							tailIndex = tailIndex + 1;
						}
						// Round-tripping newList through Gson gives currentData a freshly parsed
						// list, which _refreshBlocks then binds listview1 to.
						currentData = new Gson().fromJson(new Gson().toJson(newList), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						selectedPos = selectedPos + 1;
						scrollPos = selectedPos;
						hange.setText(String.valueOf((long)(selectedPos + 1)));
						_refreshBlocks();
					}
					// Runs after both paths, so every insertion is stored in the current entry.
					_saveBlocks();
				}
			});
			
			return _view;
		}
	}
	
	/**
	 * Lists palettes by NAME; tapping one parses its RES JSON into blockSpecs and rebinds
	 * listview2, replacing the specs shown there.
	 */
	public class Listview3Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview3Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.pelet, null);
			}
			
			final TextView textview_forpelete = (TextView) _view.findViewById(R.id.textview_forpelete);
			
			textview_forpelete.setText(palette.get((int)_position).get("NAME").toString());
			textview_forpelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// A new adapter is needed because blockSpecs now refers to a different list
					// object from the one the old adapter holds.
					blockSpecs = new Gson().fromJson(palette.get((int)_position).get("RES").toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					listview2.setAdapter(new Listview2Adapter(blockSpecs));
					((BaseAdapter)listview2.getAdapter()).notifyDataSetChanged();
				}
			});
			
			return _view;
		}
	}
	
	/**
	 * Lists the entries of functions. A tap opens a URL entry's src editor or loads a function or
	 * script into the editor; a long press offers deletion for any entry except index 0.
	 */
	public class Listview4Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview4Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.libss, null);
			}
			
			final TextView textview_forlibss = (TextView) _view.findViewById(R.id.textview_forlibss);
			
			// Function entries show name(param); script and url entries show their type word.
			if (functions.get((int)_position).get("type").toString().equals("function")) {
				textview_forlibss.setText(functions.get((int)_position).get("name").toString().concat("(".concat(functions.get((int)_position).get("param").toString().concat(")"))));
			}
			else {
				textview_forlibss.setText(functions.get((int)_position).get("type").toString());
			}
			textview_forlibss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// URL entries have no blocks, so a tap edits their src instead of switching
					// the editor.
					if (functions.get((int)_position).get("type").toString().equals("url")) {
						urlPos = _position;
						urlText = functions.get((int)_position).get("src").toString();
						editDialog.setMessage("Change JavaScript URL");
						// The field is built with IgcActivity.this because a plain this inside the
						// listener refers to the listener, not a Context.
						final EditText editxyz = new EditText(IgcActivity.this);
						editxyz.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						editxyz.setText(urlText);
						editxyz.setHint("Change JS URL");
						editDialog.setView(editxyz);
						editDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								// An empty URL is refused. The new src is only kept in memory
								// until the next _saveBlocks call writes the list.
								if (!editxyz.getText().toString().equals("")) {
									functions.get((int)urlPos).put("src", editxyz.getText().toString());
									libraryPos = urlPos;
									_refreshLibrary();
								}
								else {
									showMessage("Failed");
								}
							}
						});
						editDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
						// Like the add dialog, it closes only through its buttons.
						editDialog.setCancelable(false);
						editDialog.create().show();
					}
					else {
						// Switching loads the entry's stored JSON; the block edits in this class
						// each end with _saveBlocks, so the entry being left already holds its
						// latest blocks. currentFunc is set first so the next save goes to the new
						// entry.
						currentFunc = _position;
						currentData = new Gson().fromJson(functions.get((int)_position).get("JSON").toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						if (functions.get((int)_position).get("type").toString().equals("function")) {
							funcShow.setText(functions.get((int)_position).get("name").toString().concat("(".concat(functions.get((int)_position).get("param").toString().concat(")"))));
						}
						else {
							funcShow.setText("script");
						}
						// The insertion point starts after the last block, or at -1 for an empty
						// entry.
						scrollPos = currentData.size() - 1;
						selectedPos = scrollPos;
						_refreshBlocks();
					}
				}
			});
			
			textview_forlibss.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View _view) {
					// Index 0 cannot be deleted. _openMain and the title it sets both treat index 0 as
					// onCreate().
					if (_position == 0) {
						SketchwareUtil.showMessage(getApplicationContext(), "Couldn’t delete onCreate() function");
					}
					else {
						deleteDialog.setMessage("Do you want to delete this spec?");
						deleteDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								// This branch replaces functions with a new empty list, and
								// _openMain then adds a fresh onCreate entry to it.
								if (functions.size() == 1) {
									functions = new Gson().fromJson("[]", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
									libraryPos = 0;
									_refreshLibrary();
									_openMain();
								}
								else {
									// After removal, _openMain reloads entry 0 and persists, so the
									// shortened list is written to prefs.
									libraryPos = (double)(_position - 1);
									functions.remove((int)(_position));
									_refreshLibrary();
									_openMain();
								}
							}
						});
						deleteDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
						deleteDialog.create().show();
					}
					// Returning true consumes the long press, so the tap handler does not also
					// run.
					return true;
				}
			});
			
			return _view;
		}
	}
}
