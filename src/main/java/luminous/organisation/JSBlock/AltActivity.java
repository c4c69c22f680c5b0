/*
 * Edits the blocks of one room at a time in a list-based block editor and saves them to shared
 * preferences. On start the palette is read from "Bindex" and the rooms from "index" in the "html"
 * preferences, and room 0 is opened. The open room's blocks live in currentData and are shown by
 * listview1. Tapping a palette entry inserts a copy of that spec after the cursor held in
 * selector, and tapping a value opens an edit dialog or, for CSS slots, another screen. The
 * insert, delete and value-save paths end in _saveBlocks, which writes currentData back into
 * functions at currentFunc, stores the room list, and copies it into the project entry chosen by
 * "jsonp" inside "json+".
 */
package luminous.organisation.JSBlock;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * Each block map keeps string values. VAL is a slot count written as a number. CODE, HINT, TYPE,
 * SPEC and CSS are copied from the palette spec, and slot k has label Sk and value Vk. For
 * example, a spec with VAL "2" yields keys S1, V1, S2 and V2 in a copy inserted from the palette.
 */
public class AltActivity extends AppCompatActivity {
	
	
	/**
	 * Tapping this floating button hides it and shows linear_bottom; onBackPressed reverses the
	 * swap.
	 */
	private FloatingActionButton _fab;
	
	private boolean cssEditorOpen = false;
	/**
	 * This is the list position _refreshBlocks scrolls to.
	 */
	private double scroller = 0;
	/**
	 * This is the list position _refreshLibrary scrolls the room list to.
	 */
	private double LIBpos = 0;
	/**
	 * A room map with "name" and "JSON"; a new room starts with "JSON" set to the string "[]",
	 * which decodes to an empty block list.
	 */
	private HashMap<String, Object> newFunction = new HashMap<>();
	/**
	 * This is the index into functions of the room being edited. _saveBlocks overwrites that
	 * room's "JSON".
	 */
	private double currentFunc = 0;
	/**
	 * Insertion cursor: the index of the block after which the next palette tap inserts, shown
	 * one-based in hange. -1 means before the first block, so on an empty list a tap appends
	 * because -1 equals size - 1. Example: with 4 blocks and selector 1, the new block lands at
	 * index 2 and selector becomes 2.
	 */
	private double selector = 0;
	/**
	 * Slot counter shared by the copy loops. Each loop resets it to 1 and raises it once per slot,
	 * so for VAL 3 it visits 1, 2 and 3.
	 */
	private double copyIndex = 0;
	private HashMap<String, Object> newBlock = new HashMap<>();
	/**
	 * True while the floating button shows and linear_bottom is hidden. onBackPressed uses it to
	 * choose between leaving for VerifyEmailActivity and collapsing the bottom bar.
	 */
	private boolean FabShown = false;
	/**
	 * Mirrors whether the room list panel linear_func is visible; textview20 flips both together.
	 */
	private boolean LibraryShown = false;
	/**
	 * Row counters for the mid-list insert in Listview2Adapter. srcIndex walks the rows up to the
	 * cursor and tailIndex the rows after it, while headBlock and tailBlock hold the copies being
	 * built.
	 */
	private double srcIndex = 0;
	private HashMap<String, Object> headBlock = new HashMap<>();
	private double tailIndex = 0;
	private HashMap<String, Object> tailBlock = new HashMap<>();
	/**
	 * Blocks of the open room. listview1's adapter holds this same list object, so code that
	 * replaces the field calls _refreshBlocks to rebind the view.
	 */
	private ArrayList<HashMap<String, Object>> currentData = new ArrayList<>();
	/**
	 * Rooms, each a map with "name" and "JSON", the latter being that room's block list as a JSON
	 * string. _saveBlocks stores the whole list under "index".
	 */
	private ArrayList<HashMap<String, Object>> functions = new ArrayList<>();
	/**
	 * Project list decoded from "json+" during _saveBlocks. Only its entry at the position named
	 * by "jsonp" is changed before it is written back.
	 */
	private ArrayList<HashMap<String, Object>> jsonList = new ArrayList<>();
	/**
	 * Palette entries from "Bindex". Each one that is tapped needs VAL, CODE, HINT, TYPE, SPEC,
	 * CSS and S/V keys for slots 1 to VAL, because insertion calls toString on each of them.
	 */
	private ArrayList<HashMap<String, Object>> blockSpecs = new ArrayList<>();
	/**
	 * Scratch list for the mid-list insert, rebuilt from "[]" on each use and then copied into
	 * currentData through JSON.
	 */
	private ArrayList<HashMap<String, Object>> newList = new ArrayList<>();
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear_top;
	private MaterialButton materialbutton1;
	private LinearLayout linear_bottom;
	private TextView funcShow;
	private MaterialButton materialbutton2;
	private TextView textview50;
	private TextView textview60;
	private LinearLayout linear3;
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
	private ListView listview2;
	
	/**
	 * The dialog builders are reused across calls. Each use sets the message and buttons again
	 * before create, replacing the listeners from the previous use.
	 */
	private AlertDialog.Builder deleteDialog;
	/**
	 * The "html" preferences hold "Bindex" (palette), "index" (room list), "json+" (project list)
	 * and "jsonp" (a number string naming the position _saveBlocks updates in that list).
	 */
	private SharedPreferences htmlPrefs;
	private AlertDialog.Builder addDialog;
	private AlertDialog.Builder popupDialog;
	/**
	 * One Intent serves every navigation here, so extras put on it by _editValue remain on it
	 * afterwards.
	 */
	private Intent intent = new Intent();
	/**
	 * Read only for its "gen" entry in onStart, the block list reloaded on return from the CSS
	 * screen.
	 */
	private SharedPreferences perm;
	
	/**
	 * initialize binds the views before initializeLogic reads them, and Firebase is initialized
	 * between the two steps.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.alt);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	/**
	 * Looks up the views by id, creates the dialog builders and preference handles, and attaches
	 * click handlers; no block or room data is loaded here.
	 */
	private void initialize(Bundle _savedInstanceState) {
		_fab = findViewById(R.id._fab);
		linear1 = findViewById(R.id.linear1);
		linear2 = findViewById(R.id.linear2);
		linear_top = findViewById(R.id.linear_top);
		materialbutton1 = findViewById(R.id.materialbutton1);
		linear_bottom = findViewById(R.id.linear_bottom);
		funcShow = findViewById(R.id.funcShow);
		materialbutton2 = findViewById(R.id.materialbutton2);
		textview50 = findViewById(R.id.textview50);
		textview60 = findViewById(R.id.textview60);
		linear3 = findViewById(R.id.linear3);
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
		listview2 = findViewById(R.id.listview2);
		deleteDialog = new AlertDialog.Builder(this);
		htmlPrefs = getSharedPreferences("html", Activity.MODE_PRIVATE);
		addDialog = new AlertDialog.Builder(this);
		popupDialog = new AlertDialog.Builder(this);
		perm = getSharedPreferences("perm", Activity.MODE_PRIVATE);
		
		// Both navigation buttons reuse the shared intent, so any extras left by the last CSS edit
		// travel with it.
		materialbutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), IgcActivity.class);
				startActivity(intent);
			}
		});
		
		materialbutton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), CompiledActivity.class);
				startActivity(intent);
			}
		});
		
		// Jumps to the first block. The size check avoids scrolling an empty list.
		textview50.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (1 <= currentData.size()) {
					listview1.smoothScrollToPosition(0);
				}
			}
		});
		
		// Jumps to the last block at index size - 1; with 5 blocks that is position 4. The size
		// check keeps the index from being -1.
		textview60.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (1 <= currentData.size()) {
					listview1.smoothScrollToPosition((int)(currentData.size() - 1));
				}
			}
		});
		
		// Shows or hides the room list panel and keeps LibraryShown in step with it.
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
		
		// Opens the dialog that adds a new child room.
		textview40.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_showAddDialog();
			}
		});
		
		// Hides the floating button and shows the bottom bar; FabShown goes false so the next Back
		// collapses the bar.
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_fab.setVisibility(View.GONE);
				FabShown = false;
				linear_bottom.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * The palette and rooms are read and their adapters bound first. Then the empty placeholder
	 * list is shown, and only after that does _openMain load room 0 and save.
	 */
	private void initializeLogic() {
		FabShown = true;
		LibraryShown = false;
		cssEditorOpen = false;
		// A cursor of -1 puts the first insert at the top of the list.
		selector = (double)-1;
		linear_bottom.setVisibility(View.GONE);
		linear_func.setVisibility(View.GONE);
		// This placeholder list is replaced by room 0 when _openMain runs below.
		currentData = new Gson().fromJson("[]", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		// "Bindex" and "index" in the "html" preferences must each hold a JSON array. Gson maps an
		// empty string to null, and _openMain calls functions.size().
		blockSpecs = new Gson().fromJson(htmlPrefs.getString("Bindex", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		functions = new Gson().fromJson(htmlPrefs.getString("index", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		// Rows fill from the bottom of listview1, so a short list sits against its lower edge.
		listview1.setStackFromBottom(true);
		// The palette adapter is built over blockSpecs, the same list its getView reads from the
		// field.
		listview2.setAdapter(new Listview2Adapter(blockSpecs));
		((BaseAdapter)listview2.getAdapter()).notifyDataSetChanged();
		listview4.setAdapter(new Listview4Adapter(functions));
		((BaseAdapter)listview4.getAdapter()).notifyDataSetChanged();
		// The placeholder is empty, so scroller is 0 here.
		scroller = currentData.size();
		_refreshBlocks();
		_openMain();
	}
	
	/**
	 * Only forwards to the superclass. Screens here are opened with startActivity, and the CSS
	 * edit is picked up in onStart.
	 */
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	/**
	 * With the bar collapsed, Back opens VerifyEmailActivity through the shared intent without
	 * finishing this screen. With the bar open, Back only collapses it and shows the floating
	 * button again.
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
	
	@Override
	public void onStart() {
		super.onStart();
		// cssEditorOpen is set only by _editValue when it opens the CSS editor. This reload therefore runs
		// on the return from that screen, not on the first start.
		if (cssEditorOpen) {
			// The "gen" entry in "perm" must be a JSON array of block maps. It replaces the list
			// of the open room, whose index currentFunc still holds.
			currentData = new Gson().fromJson(perm.getString("gen", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			// _refreshBlocks runs while the flag is still set, so its scroll to scroller is skipped. The
			// flag is cleared afterwards and the reloaded list is then persisted.
			_refreshBlocks();
			cssEditorOpen = false;
			_saveBlocks();
		}
	}
	
	
	/**
	 * Binds a fresh adapter to the current currentData object, scrolls to scroller and shows the
	 * cursor. Callers set scroller and selector first; for example, after an insert that leaves
	 * selector at 3, the list scrolls to row 3 and hange reads 4.
	 */
	public void _refreshBlocks() {
		listview1.setAdapter(new Listview1Adapter(currentData));
		((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
		// The scroll is skipped while cssEditorOpen is set, which happens only during the reload in
		// onStart.
		if (!cssEditorOpen) {
			listview1.smoothScrollToPosition((int)(scroller));
		}
		// hange shows the cursor one-based, so selector -1 appears as 0.
		hange.setText(String.valueOf((long)(selector + 1)));
	}
	
	
	/**
	 * Edits slot _childPosition of block _posEdit, which must be a valid row of currentData. A
	 * label containing "css" in any letter case sends the block list to LmpActivity and sets
	 * cssEditorOpen so that onStart reloads on return. Any other label opens a dialog whose Save
	 * writes the slot, refreshes and saves.
	 */
	public void _editValue(final double _posEdit, final String _key, final String _value, final String _childPosition) {
		if (_key.toLowerCase().contains("css")) {
			// Extras: "type" is the block's TYPE, "1" the row as a whole number, "2" the slot
			// number, "json" the whole list and "css" the slot value.
			intent.putExtra("type", currentData.get((int)_posEdit).get("TYPE").toString());
			intent.putExtra("1", String.valueOf((long)(_posEdit)));
			intent.putExtra("2", _childPosition);
			// The list is serialized here, before an empty slot is set to "{}" below, so "json"
			// carries the slot as it was.
			intent.putExtra("json", new Gson().toJson(currentData));
			// An empty CSS slot is set to "{}" in currentData and sent as "{}"; for example, V3 =
			// "" becomes "{}".
			if (currentData.get((int)_posEdit).get("V".concat(_childPosition)).toString().equals("")) {
				currentData.get((int)_posEdit).put("V".concat(_childPosition),"{}");
				intent.putExtra("css", "{}");
			}
			else {
				intent.putExtra("css", currentData.get((int)_posEdit).get("V".concat(_childPosition)).toString());
			}
			intent.setClass(getApplicationContext(), LmpActivity.class);
			startActivity(intent);
			// The onStart of this screen runs again only after the user returns from the new one,
			// and by then the flag is set.
			cssEditorOpen = true;
		}
		else {
			popupDialog.setMessage(_key);
			// This local layout shadows the linear1 field; it only holds the checkbox and text
			// field for the dialog.
			LinearLayout linear1 = (LinearLayout) new LinearLayout(this);
			LinearLayout.LayoutParams linear1Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linear1.setLayoutParams(linear1Param);
			linear1.setOrientation(LinearLayout.VERTICAL);
			final CheckBox isQu = new CheckBox(this);
			isQu.setLayoutParams(linear1Param);
			isQu.setText("Quoted");
			// A value counts as quoted only when it is at least two characters long and both its
			// first and last characters are a double quote. For example, "hi" wrapped in quotes
			// ticks the box and shows hi, while a lone quote character stays unticked and is shown
			// as is.
			if(_value.length() > 1){
				if(_value.substring((int)(0), (int)(1)).equals("\"") && _value.substring((int)(_value.length()-1), (int)(_value.length())).equals("\"")){
					isQu.setChecked(true);
				}
				else{
					isQu.setChecked(false);
				}
			}
			else{
				isQu.setChecked(false);
			}
			linear1.addView(isQu);
			final EditText editx = new EditText(this);
			editx.setLayoutParams(linear1Param);
			if(isQu.isChecked()){
				// The first and last characters, the two quotes, are stripped for editing.
				editx.setText(_value.substring((int)(1), (int)(_value.length()-1)));
			}
			else{
				editx.setText(_value);
			}
			editx.setHint("Value");
			linear1.addView(editx);
			popupDialog.setView(linear1);
			// Save adds the quotes back when the box is ticked, so editing hi with Quoted set
			// stores hi wrapped in double quotes. Text typed with its own quotes while the box is
			// ticked gets a second pair.
			popupDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					if(isQu.isChecked()){
						currentData.get((int)(_posEdit)).put("V".concat(_childPosition), "\"".concat(editx.getText().toString().concat("\"")));
					}
					else{
						currentData.get((int)(_posEdit)).put("V".concat(_childPosition), editx.getText().toString());
					}
					// The list scrolls back to the edited row after the refresh, and the cursor is
					// left where it was.
					scroller = _posEdit;
					_refreshBlocks();
					_saveBlocks();
				}
			});
			// Cancel does nothing, leaving the slot unchanged.
			popupDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			// On the reused builder, setView replaces the view from an earlier edit.
			popupDialog.create().show();
		}
	}
	
	
	/**
	 * Rebinds listview4 to the current functions object and scrolls to LIBpos, which _saveBlocks
	 * sets to the open room.
	 */
	public void _refreshLibrary() {
		listview4.setAdapter(new Listview4Adapter(functions));
		((BaseAdapter)listview4.getAdapter()).notifyDataSetChanged();
		listview4.smoothScrollToPosition((int)(LIBpos));
	}
	
	
	/**
	 * Asks for a new room name. Blank names and "main", judged after trimming, are refused with a
	 * message. Any other name is appended as an empty room, opened at once and saved.
	 */
	public void _showAddDialog() {
		addDialog.setMessage("Add Child Room");
		LinearLayout.LayoutParams editx1Param;
		editx1Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);	final EditText editx1 = new EditText(this);
		editx1.setLayoutParams(editx1Param);
		editx1.setText("");
		editx1.setHint("Enter child room name");
		addDialog.setView(editx1);
		addDialog.setPositiveButton("Add", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				// Trimming applies only to the check; the name is stored as typed, so a name with
				// surrounding spaces keeps them. Duplicate names other than "main" are accepted.
				if (editx1.getText().toString().trim().equals("") || editx1.getText().toString().trim().equals("main")) {
					SketchwareUtil.showMessage(getApplicationContext(), "Failed to add child room");
				}
				else {
					newFunction = new HashMap<>();
					newFunction.put("name", editx1.getText().toString());
					newFunction.put("JSON", "[]");
					functions.add(newFunction);
					// The new room is the last entry, so currentFunc becomes size - 1; with 2
					// rooms before the add, it becomes 2.
					currentFunc = functions.size() - 1;
					currentData = new Gson().fromJson(functions.get((int)currentFunc).get("JSON").toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					funcShow.setText(functions.get((int)currentFunc).get("name").toString());
					// The room is empty, so scroller and selector become -1 and the first insert
					// goes to the top.
					scroller = currentData.size() - 1;
					selector = scroller;
					_refreshBlocks();
					_refreshLibrary();
					_saveBlocks();
				}
			}
		});
		addDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				
			}
		});
		// Only the two buttons close this dialog; touching outside or Back does not.
		addDialog.setCancelable(false);
		addDialog.create().show();
	}
	
	
	/**
	 * Opens room 0 and shows "main" as its title, first creating a "main" room when the list is
	 * empty, then saves. It runs after start and after a room is deleted.
	 */
	public void _openMain() {
		if (functions.size() == 0) {
			newFunction = new HashMap<>();
			newFunction.put("name", "main");
			newFunction.put("JSON", "[]");
			functions.add(newFunction);
			// The new room is empty, so the cursor and scroll target are -1.
			scroller = (double)-1;
			currentFunc = 0;
			currentData = new Gson().fromJson(functions.get((int)0).get("JSON").toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			selector = scroller;
			_refreshBlocks();
			funcShow.setText("main");
			_refreshLibrary();
		}
		else {
			currentData = new Gson().fromJson(functions.get((int)0).get("JSON").toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			// The cursor sits on the last block so the next palette tap appends; with 6 blocks it
			// is 5.
			scroller = currentData.size() - 1;
			currentFunc = 0;
			selector = scroller;
			_refreshBlocks();
			// The title is set to "main" whatever room 0's name is, and the palette compares
			// against this title.
			funcShow.setText("main");
			_refreshLibrary();
		}
		// Saving here writes the new "main" room on the first run and, after a delete, stores the
		// shortened room list.
		_saveBlocks();
	}
	
	
	// Stores the current room's blocks and writes the room index back into the project list
	public void _saveBlocks() {
		functions.get((int)currentFunc).put("JSON", new Gson().toJson(currentData));
		// commit writes synchronously, so the getString("index") call below reads the value just
		// stored.
		htmlPrefs.edit().putString("index", new Gson().toJson(functions)).commit();
		jsonList = new Gson().fromJson(htmlPrefs.getString("json+", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		// "jsonp" is parsed as a double and cut to an int, so "2" and "2.0" both select position
		// 2.
		jsonList.get((int)Double.parseDouble(htmlPrefs.getString("jsonp", ""))).put("index", htmlPrefs.getString("index", ""));
		htmlPrefs.edit().putString("json+", new Gson().toJson(jsonList)).commit();
		// The room list is then redrawn, scrolled to the open room.
		LIBpos = currentFunc;
		_refreshLibrary();
	}
	
	/**
	 * Rows of listview1, one per block of the open room. Row views are recycled, so each VAL
	 * branch in getView sets the visibility of all the slot views it handles.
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
			LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.cstm, null);
			}
			
			final HorizontalScrollView hscroll1 = _view.findViewById(R.id.hscroll1);
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final TextView delete = _view.findViewById(R.id.delete);
			final TextView blockNumber = _view.findViewById(R.id.blockNumber);
			final TextView selectdown = _view.findViewById(R.id.selectdown);
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final TextView edittext1 = _view.findViewById(R.id.edittext1);
			final TextView textview2 = _view.findViewById(R.id.textview2);
			final TextView edittext2 = _view.findViewById(R.id.edittext2);
			final TextView textview3 = _view.findViewById(R.id.textview3);
			final TextView edittext3 = _view.findViewById(R.id.edittext3);
			final TextView textview4 = _view.findViewById(R.id.textview4);
			final TextView edittext4 = _view.findViewById(R.id.edittext4);
			final TextView textview5 = _view.findViewById(R.id.textview5);
			final TextView edittext5 = _view.findViewById(R.id.edittext5);
			final TextView textview6 = _view.findViewById(R.id.textview6);
			final TextView edittext6 = _view.findViewById(R.id.edittext6);
			final TextView textview7 = _view.findViewById(R.id.textview7);
			final TextView edittext7 = _view.findViewById(R.id.edittext7);
			final TextView textview8 = _view.findViewById(R.id.textview8);
			final TextView edittext8 = _view.findViewById(R.id.edittext8);
			final TextView textview9 = _view.findViewById(R.id.textview9);
			final TextView edittext9 = _view.findViewById(R.id.edittext9);
			final TextView textview10 = _view.findViewById(R.id.textview10);
			final TextView edittext10 = _view.findViewById(R.id.edittext10);
			
			// Block numbers are one-based: row 0 shows 1.
			blockNumber.setText(String.valueOf((long)(_position + 1)));
			// VAL k shows slot pairs 1 to k and hides the rest. For VAL "3", labels and values 1
			// to 3 show and 4 to 10 are gone. VAL is parsed as a double, so "3.0" matches too. A
			// VAL outside 0 to 10 matches no branch, and the recycled row keeps its previous
			// visibility and text.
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
													// VAL 0 shows the label S1 alone. Its value field is
													// hidden, so there is nothing to tap for editing.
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
			
			// Each value field calls _editValue with its own slot number as a string. _position is the
			// row index captured when this row was bound.
			edittext1.setOnClickListener(new View.OnClickListener() {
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
			
			// Deletes this row, moves the cursor so that it stays on the same block where
			// possible, then saves.
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Deleting the only block resets the list to empty, with the cursor at -1 and
					// the scroll target at 0.
					if (_data.size() == 1) {
						currentData = new Gson().fromJson("[]", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						scroller = (double)0;
						selector = (double)-1;
						hange.setText("0");
						_refreshBlocks();
					}
					else {
						// A row after the cursor leaves selector as is; a row at or before it
						// shifts the cursor down by one. With selector 2, deleting row 4 keeps 2,
						// while deleting row 1 or row 2 gives 1.
						if (_position > selector) {
							scroller = selector;
						}
						else {
							selector = selector - 1;
							scroller = selector;
						}
						// _data is the same list object as currentData, because every replacement
						// of currentData is followed by _refreshBlocks, which builds a new adapter from
						// it. Removing here therefore updates both.
						currentData.remove((int)(_position));
						hange.setText(String.valueOf((long)(selector + 1)));
						_refreshBlocks();
					}
					// Both branches are saved, including the reset to an empty list.
					_saveBlocks();
				}
			});
			
			// Moves the cursor onto this row without changing or saving data. The new scroller
			// applies at the next refresh.
			selectdown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					selector = _position;
					scroller = selector;
					hange.setText(String.valueOf((long)(selector + 1)));
				}
			});
			
			return _view;
		}
	}
	
	/**
	 * Palette rows, one per spec. A tap inserts a copy of that spec after the cursor in the open
	 * room.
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
			LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.hblock, null);
			}
			
			final TextView materialxxx = _view.findViewById(R.id.materialxxx);
			
			// Reads blockSpecs rather than _data; initializeLogic builds this adapter over
			// blockSpecs, so both name the same list.
			materialxxx.setText(blockSpecs.get((int)_position).get("SPEC").toString());
			materialxxx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// The room check compares the shown title with "main". Outside main, palette
					// positions 0, 1 and 2 are refused with a message.
					if (!funcShow.getText().toString().equals("main")) {
						if (_position == 0 || _position == 1 || _position == 2) {
							SketchwareUtil.showMessage(getApplicationContext(), "No Parent in Child Room");
						}
						else {
							// If the cursor is on the last block, or at -1 on an empty list, the
							// copy is appended.
							if (selector == currentData.size() - 1) {
								newBlock = new HashMap<>();
								newBlock.put("VAL", blockSpecs.get((int)_position).get("VAL").toString());
								newBlock.put("CODE", blockSpecs.get((int)_position).get("CODE").toString());
								newBlock.put("HINT", blockSpecs.get((int)_position).get("HINT").toString());
								newBlock.put("TYPE", blockSpecs.get((int)_position).get("TYPE").toString());
								newBlock.put("SPEC", blockSpecs.get((int)_position).get("SPEC").toString());
								newBlock.put("CSS", blockSpecs.get((int)_position).get("CSS").toString());
								copyIndex = (double)1;
								// Copies labels and values for slots 1 to VAL; for VAL "2" that is
								// S1, V1, S2 and V2. Each spec slot key read here must exist.
								for(int _repeat75 = 0; _repeat75 < (int)(Double.parseDouble(blockSpecs.get((int)_position).get("VAL").toString())); _repeat75++) {
									newBlock.put("S".concat(String.valueOf((long)(copyIndex))), blockSpecs.get((int)_position).get("S".concat(String.valueOf((long)(copyIndex)))).toString());
									newBlock.put("V".concat(String.valueOf((long)(copyIndex))), blockSpecs.get((int)_position).get("V".concat(String.valueOf((long)(copyIndex)))).toString());
									copyIndex++;
								}
								currentData.add(newBlock);
								// The cursor moves onto the new block, so repeated taps add blocks
								// one after another.
								selector = selector + 1;
								scroller = selector;
								hange.setText(String.valueOf((long)(selector + 1)));
								_refreshBlocks();
							}
							else {
								// With the cursor in the middle, the list is rebuilt from copies
								// of rows 0 to selector, then the new block, then copies of the
								// rest. Example: 5 rows with selector 1 copies rows 0 and 1, adds
								// the block at index 2, then copies rows 2, 3 and 4 to indexes 3,
								// 4 and 5.
								newList = new Gson().fromJson("[]", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
								srcIndex = (double)0;
								for(int _repeat77 = 0; _repeat77 < (int)(selector + 1); _repeat77++) {
									headBlock = new HashMap<>();
									headBlock.put("VAL", currentData.get((int)(srcIndex)).get("VAL").toString());
									headBlock.put("CODE", currentData.get((int)(srcIndex)).get("CODE").toString());
									headBlock.put("HINT", currentData.get((int)(srcIndex)).get("HINT").toString());
									headBlock.put("TYPE", currentData.get((int)(srcIndex)).get("TYPE").toString());
									headBlock.put("SPEC", currentData.get((int)(srcIndex)).get("SPEC").toString());
									headBlock.put("CSS", currentData.get((int)(srcIndex)).get("CSS").toString());
									copyIndex = (double)1;
									// Only the fixed keys and slots 1 to VAL are copied, so other
									// keys in a row are left out of the rebuilt list.
									for(int _repeat80 = 0; _repeat80 < (int)(Double.parseDouble(currentData.get((int)(srcIndex)).get("VAL").toString())); _repeat80++) {
										headBlock.put("S".concat(String.valueOf((long)(copyIndex))), currentData.get((int)(srcIndex)).get("S".concat(String.valueOf((long)(copyIndex)))).toString());
										headBlock.put("V".concat(String.valueOf((long)(copyIndex))), currentData.get((int)(srcIndex)).get("V".concat(String.valueOf((long)(copyIndex)))).toString());
										copyIndex++;
									}
									newList.add(headBlock);
									srcIndex++;
								}
								// The new block is built from the spec in the same way as on the
								// append path.
								newBlock = new HashMap<>();
								newBlock.put("VAL", blockSpecs.get((int)_position).get("VAL").toString());
								newBlock.put("CODE", blockSpecs.get((int)_position).get("CODE").toString());
								newBlock.put("HINT", blockSpecs.get((int)_position).get("HINT").toString());
								newBlock.put("TYPE", blockSpecs.get((int)_position).get("TYPE").toString());
								newBlock.put("SPEC", blockSpecs.get((int)_position).get("SPEC").toString());
								newBlock.put("CSS", blockSpecs.get((int)_position).get("CSS").toString());
								copyIndex = (double)1;
								for(int _repeat94 = 0; _repeat94 < (int)(Double.parseDouble(blockSpecs.get((int)_position).get("VAL").toString())); _repeat94++) {
									newBlock.put("S".concat(String.valueOf((long)(copyIndex))), blockSpecs.get((int)_position).get("S".concat(String.valueOf((long)(copyIndex)))).toString());
									newBlock.put("V".concat(String.valueOf((long)(copyIndex))), blockSpecs.get((int)_position).get("V".concat(String.valueOf((long)(copyIndex)))).toString());
									copyIndex++;
								}
								newList.add(newBlock);
								tailIndex = selector + 1;
								// The tail count is size - selector - 1; with 5 rows and selector
								// 1 that is 3. With selector -1 the head loop runs zero times and
								// the whole list becomes the tail.
								for(int _repeat96 = 0; _repeat96 < (int)(currentData.size() - selector - 1); _repeat96++) {
									tailBlock = new HashMap<>();
									tailBlock.put("VAL", currentData.get((int)(tailIndex)).get("VAL").toString());
									tailBlock.put("CODE", currentData.get((int)(tailIndex)).get("CODE").toString());
									tailBlock.put("HINT", currentData.get((int)(tailIndex)).get("HINT").toString());
									tailBlock.put("TYPE", currentData.get((int)(tailIndex)).get("TYPE").toString());
									tailBlock.put("SPEC", currentData.get((int)(tailIndex)).get("SPEC").toString());
									tailBlock.put("CSS", currentData.get((int)(tailIndex)).get("CSS").toString());
									copyIndex = (double)1;
									for(int _repeat99 = 0; _repeat99 < (int)(Double.parseDouble(currentData.get((int)(tailIndex)).get("VAL").toString())); _repeat99++) {
										tailBlock.put("S".concat(String.valueOf((long)(copyIndex))), currentData.get((int)(tailIndex)).get("S".concat(String.valueOf((long)(copyIndex)))).toString());
										tailBlock.put("V".concat(String.valueOf((long)(copyIndex))), currentData.get((int)(tailIndex)).get("V".concat(String.valueOf((long)(copyIndex)))).toString());
										copyIndex++;
									}
									newList.add(tailBlock);
									tailIndex++;
								}
								// The Gson round trip gives currentData a list built afresh from
								// JSON. It no longer shares objects with newList or the maps that
								// later taps reuse.
								currentData = new Gson().fromJson(new Gson().toJson(newList), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
								selector = selector + 1;
								scroller = selector;
								hange.setText(String.valueOf((long)(selector + 1)));
								_refreshBlocks();
							}
							// Both insert paths are saved here.
							_saveBlocks();
						}
					}
					else {
						// In main every palette entry is allowed; the append and rebuild steps
						// match the child-room branch above.
						if (selector == currentData.size() - 1) {
							newBlock = new HashMap<>();
							newBlock.put("VAL", blockSpecs.get((int)_position).get("VAL").toString());
							newBlock.put("CODE", blockSpecs.get((int)_position).get("CODE").toString());
							newBlock.put("HINT", blockSpecs.get((int)_position).get("HINT").toString());
							newBlock.put("TYPE", blockSpecs.get((int)_position).get("TYPE").toString());
							newBlock.put("SPEC", blockSpecs.get((int)_position).get("SPEC").toString());
							newBlock.put("CSS", blockSpecs.get((int)_position).get("CSS").toString());
							copyIndex = (double)1;
							for(int _repeat107 = 0; _repeat107 < (int)(Double.parseDouble(blockSpecs.get((int)_position).get("VAL").toString())); _repeat107++) {
								newBlock.put("S".concat(String.valueOf((long)(copyIndex))), blockSpecs.get((int)_position).get("S".concat(String.valueOf((long)(copyIndex)))).toString());
								newBlock.put("V".concat(String.valueOf((long)(copyIndex))), blockSpecs.get((int)_position).get("V".concat(String.valueOf((long)(copyIndex)))).toString());
								copyIndex++;
							}
							currentData.add(newBlock);
							selector = selector + 1;
							scroller = selector;
							hange.setText(String.valueOf((long)(selector + 1)));
							_refreshBlocks();
						}
						else {
							newList = new Gson().fromJson("[]", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
							srcIndex = (double)0;
							for(int _repeat109 = 0; _repeat109 < (int)(selector + 1); _repeat109++) {
								headBlock = new HashMap<>();
								headBlock.put("VAL", currentData.get((int)(srcIndex)).get("VAL").toString());
								headBlock.put("CODE", currentData.get((int)(srcIndex)).get("CODE").toString());
								headBlock.put("HINT", currentData.get((int)(srcIndex)).get("HINT").toString());
								headBlock.put("TYPE", currentData.get((int)(srcIndex)).get("TYPE").toString());
								headBlock.put("SPEC", currentData.get((int)(srcIndex)).get("SPEC").toString());
								headBlock.put("CSS", currentData.get((int)(srcIndex)).get("CSS").toString());
								copyIndex = (double)1;
								for(int _repeat112 = 0; _repeat112 < (int)(Double.parseDouble(currentData.get((int)(srcIndex)).get("VAL").toString())); _repeat112++) {
									headBlock.put("S".concat(String.valueOf((long)(copyIndex))), currentData.get((int)(srcIndex)).get("S".concat(String.valueOf((long)(copyIndex)))).toString());
									headBlock.put("V".concat(String.valueOf((long)(copyIndex))), currentData.get((int)(srcIndex)).get("V".concat(String.valueOf((long)(copyIndex)))).toString());
									copyIndex++;
								}
								newList.add(headBlock);
								srcIndex++;
							}
							newBlock = new HashMap<>();
							newBlock.put("VAL", blockSpecs.get((int)_position).get("VAL").toString());
							newBlock.put("CODE", blockSpecs.get((int)_position).get("CODE").toString());
							newBlock.put("HINT", blockSpecs.get((int)_position).get("HINT").toString());
							newBlock.put("TYPE", blockSpecs.get((int)_position).get("TYPE").toString());
							newBlock.put("SPEC", blockSpecs.get((int)_position).get("SPEC").toString());
							newBlock.put("CSS", blockSpecs.get((int)_position).get("CSS").toString());
							copyIndex = (double)1;
							for(int _repeat126 = 0; _repeat126 < (int)(Double.parseDouble(blockSpecs.get((int)_position).get("VAL").toString())); _repeat126++) {
								newBlock.put("S".concat(String.valueOf((long)(copyIndex))), blockSpecs.get((int)_position).get("S".concat(String.valueOf((long)(copyIndex)))).toString());
								newBlock.put("V".concat(String.valueOf((long)(copyIndex))), blockSpecs.get((int)_position).get("V".concat(String.valueOf((long)(copyIndex)))).toString());
								copyIndex++;
							}
							newList.add(newBlock);
							tailIndex = selector + 1;
							for(int _repeat128 = 0; _repeat128 < (int)(currentData.size() - selector - 1); _repeat128++) {
								tailBlock = new HashMap<>();
								tailBlock.put("VAL", currentData.get((int)(tailIndex)).get("VAL").toString());
								tailBlock.put("CODE", currentData.get((int)(tailIndex)).get("CODE").toString());
								tailBlock.put("HINT", currentData.get((int)(tailIndex)).get("HINT").toString());
								tailBlock.put("TYPE", currentData.get((int)(tailIndex)).get("TYPE").toString());
								tailBlock.put("SPEC", currentData.get((int)(tailIndex)).get("SPEC").toString());
								tailBlock.put("CSS", currentData.get((int)(tailIndex)).get("CSS").toString());
								copyIndex = (double)1;
								for(int _repeat131 = 0; _repeat131 < (int)(Double.parseDouble(currentData.get((int)(tailIndex)).get("VAL").toString())); _repeat131++) {
									tailBlock.put("S".concat(String.valueOf((long)(copyIndex))), currentData.get((int)(tailIndex)).get("S".concat(String.valueOf((long)(copyIndex)))).toString());
									tailBlock.put("V".concat(String.valueOf((long)(copyIndex))), currentData.get((int)(tailIndex)).get("V".concat(String.valueOf((long)(copyIndex)))).toString());
									copyIndex++;
								}
								newList.add(tailBlock);
								tailIndex++;
							}
							currentData = new Gson().fromJson(new Gson().toJson(newList), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
							selector = selector + 1;
							scroller = selector;
							hange.setText(String.valueOf((long)(selector + 1)));
							_refreshBlocks();
						}
						_saveBlocks();
					}
				}
			});
			
			return _view;
		}
	}
	
	/**
	 * Rows of the room list. A tap opens that room, and a long press offers to delete it unless it
	 * is named "main".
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
			LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.libss, null);
			}
			
			final TextView textview_forlibss = _view.findViewById(R.id.textview_forlibss);
			
			// Names are read from functions, not _data, so the two must be the same list. _refreshLibrary
			// keeps them in step by building a new adapter whenever functions is replaced.
			textview_forlibss.setText(functions.get((int)_position).get("name").toString());
			textview_forlibss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Opening a room changes currentFunc, so the next _saveBlocks writes into this
					// room, and the cursor goes to its last block. Nothing is saved by the switch
					// itself.
					currentFunc = _position;
					// The room's "JSON" string must decode to a block list; an empty room holds
					// "[]" and gives a cursor of -1.
					currentData = new Gson().fromJson(functions.get((int)_position).get("JSON").toString(), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					funcShow.setText(functions.get((int)_position).get("name").toString());
					scroller = currentData.size() - 1;
					selector = scroller;
					_refreshBlocks();
				}
			});
			
			textview_forlibss.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View _view) {
					// Protection is by name, so a room called "main" is refused wherever it sits
					// in the list.
					if (functions.get((int)_position).get("name").toString().equals("main")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Couldn’t delete main HTML");
					}
					else {
						deleteDialog.setMessage("Do you want to delete this spec?");
						deleteDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								// Removing the only room leaves an empty list, which _openMain then
								// refills with a fresh "main" room.
								if (functions.size() == 1) {
									functions = new Gson().fromJson("[]", new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
									LIBpos = (double)0;
									_refreshLibrary();
									_openMain();
								}
								else {
									// LIBpos points at the row above the deleted one, for example
									// 2 after deleting row 3. The _saveBlocks call inside
									// _openMain then sets it to currentFunc, which is 0.
									LIBpos = _position - 1;
									functions.remove((int)(_position));
									_refreshLibrary();
									// _openMain reopens room 0 under the title "main" and persists the
									// shortened list through _saveBlocks.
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
					// Returning true consumes the long press, so the click handler does not also
					// open the room.
					return true;
				}
			});
			
			return _view;
		}
	}
	
	
	/**
	 * Shows a short toast with the given text, using the application context.
	 */
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns the view's X position within its window, in pixels; getLocationY returns the Y from
	 * the same array.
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
	 * Both bounds are inclusive: nextInt(_max - _min + 1) gives 0 to the span, shifted by _min.
	 * For 1 and 6 the result is 1 to 6. If _max is below _min, the bound is zero or negative and
	 * nextInt throws.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * Collects, as doubles, the positions whose checked flag is true; entries stored as false in
	 * the sparse array are skipped.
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
	 * Converts density-independent pixels to pixels with the screen's display metrics; at a
	 * density of 2, 8 dp gives 16.
	 */
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	/**
	 * Screen width in pixels from the current display metrics; the height getter below reads the
	 * same metrics.
	 */
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
