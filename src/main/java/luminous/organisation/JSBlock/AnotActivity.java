/*
 * Runs the home screen, wiring the buttons and icons to ButtonClickListener action codes and
 * keeping child listeners on the "user", "block" and "admin" database roots from onCreate until
 * onDestroy. Storage permissions are checked first, and loadProfile runs only once they are
 * already held or the request has returned. loadProfile starts one-shot reads of the three roots
 * and shows the name and picture saved in the "data" preferences. showSaveDialog asks for a file
 * name that defaults to a timestamp. onActivityResult reads a picked HTML file into the "dc"
 * preferences and opens DceActivity to edit it.
 */
package luminous.organisation.JSBlock;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import unnamed.ActivityHelper;
import unnamed.AdsInitializer;
import unnamed.BaseActivity;
import unnamed.ButtonClickListener;
import unnamed.DialogCancelListener;
import unnamed.DialogClickListener;
import unnamed.MapUtils;
import unnamed.SaveDialogClickListener;
import unnamed.StorageUtils;

public class AnotActivity extends BaseActivity {

	/**
	 * showSaveDialog refreshes calendar and timeStamp on each call, and timeStamp becomes the
	 * default file name.
	 */
	public Calendar calendar = Calendar.getInstance();
	public String timeStamp= "";

	public MaterialButton newCodeButton;
	public ImageView youtubeIcon;
	public ImageView blogIcon;
	public MaterialButton blockEditorButton;
	public ImageView shareIcon;
	public MaterialButton openFileButton;
	public TextView coinText;
	public MaterialButton continueButton;
	public TextView headerView;
	public MaterialButton settingsButton;
	public MaterialButton consoleButton;
	public MaterialButton notificationsButton;

	public String name = "";
	public String id = "";
	public String path = "";
	public String type = "";
	public String share = "";
	public String uri1 = "";
	public String uri2 = "";

	public SharedPreferences dcPrefs;
	public AlertDialog.Builder updateDialog;
	public AlertDialog.Builder aboutDialog;
	public AlertDialog.Builder dialogBuilderThree;

	public ArrayList<HashMap<String, Object>> userItems = new ArrayList<>();
	public ArrayList<HashMap<String, Object>> blockItems = new ArrayList<>();
	public ArrayList<HashMap<String, Object>> adminItems = new ArrayList<>();
	/**
	 * The same Intent is reused for each launch, and setClass replaces its target each time.
	 */
	public final Intent nextIntent = new Intent();
	/**
	 * onCreate sets this up to pick HTML documents and allows more than one to be selected at
	 * once.
	 */
	public final Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
	public SharedPreferences htmlPrefs;
	public AlertDialog.Builder exitDialog;
	public AlertDialog.Builder saveDialog;
	public final Intent spareIntent = new Intent();
	public SharedPreferences uruPrefs;

	/**
	 * The listener fields are final, so onDestroy removes the very instances that onCreate added.
	 */
	public final DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("user");
	public final DatabaseReference blockRef = FirebaseDatabase.getInstance().getReference("block");
	public final DatabaseReference adminRef = FirebaseDatabase.getInstance().getReference("admin");
	public final ChildEventListener userListener = new UserChildListener();
	public final ChildEventListener blockListener = new BlockChildListener();
	public final ChildEventListener adminListener = new AdminChildListener();
	public SharedPreferences dataPrefs;
	public LinearLayout halloweenLayout;
	public CircleImageView profileImage;
	public TextView nameText;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.prepareWindow(this);
		ActivityHelper.prepareTheme(this);
		setContentView(R.layout.anot);

		halloweenLayout = findViewById(R.id.halloween);
		headerView = findViewById(R.id.textview3);
		profileImage = findViewById(R.id.ppView);
		coinText = findViewById(R.id.coinView);
		nameText = findViewById(R.id.nameView);
		youtubeIcon = findViewById(R.id.imageview3);
		blogIcon = findViewById(R.id.imageview4);
		shareIcon = findViewById(R.id.imageview5);
		newCodeButton = findViewById(R.id.materialbutton2);
		blockEditorButton = findViewById(R.id.materialbutton1);
		openFileButton = findViewById(R.id.materialbutton3);
		continueButton = findViewById(R.id.materialbutton7);
		settingsButton = findViewById(R.id.materialbutton6);
		consoleButton = findViewById(R.id.materialbutton4);
		notificationsButton = findViewById(R.id.materialbutton5);
		new AlertDialog.Builder(this);
		dcPrefs = getSharedPreferences("dc", Activity.MODE_PRIVATE);
		updateDialog = new AlertDialog.Builder(this);
		aboutDialog = new AlertDialog.Builder(this);
		contentIntent.setType("text/html");
		contentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		dataPrefs = getSharedPreferences("data", Activity.MODE_PRIVATE);
		dialogBuilderThree = new AlertDialog.Builder(this);
		htmlPrefs = getSharedPreferences("html", Activity.MODE_PRIVATE);
		exitDialog = new AlertDialog.Builder(this);
		saveDialog = new AlertDialog.Builder(this);
		uruPrefs = getSharedPreferences("uru", Activity.MODE_PRIVATE);
		
		// Each ButtonClickListener gets this activity and an integer that selects its action:
		// codes 3 to 10 are assigned here and 0 to 2 in loadProfile.
		headerView.setOnClickListener(new ButtonClickListener(this, 3));
		
		newCodeButton.setOnClickListener(new ButtonClickListener(this, 4));
		
		blockEditorButton.setOnClickListener(new ButtonClickListener(this, 5));
		
		openFileButton.setOnClickListener(new ButtonClickListener(this, 6));
		
		continueButton.setOnClickListener(new ButtonClickListener(this, 7));
		
		settingsButton.setOnClickListener(new ButtonClickListener(this, 8));
		
		consoleButton.setOnClickListener(new ButtonClickListener(this, 9));
		
		notificationsButton.setOnClickListener(new ButtonClickListener(this, 10));

		// Child listeners report every existing child of each root node first, then later
		// additions, changes and removals, until onDestroy removes them.
		userRef.addChildEventListener(userListener);
		blockRef.addChildEventListener(blockListener);
		adminRef.addChildEventListener(adminListener);

		ActivityHelper.applyHalloweenLayout(this, halloweenLayout);
		ActivityHelper.finishSetup(this);
		AdsInitializer.initialize(this);
		
		MobileAds.initialize(this);
		// If either storage permission is denied, both are requested under code 1000, and loading
		// the profile waits for onRequestPermissionsResult.
		if (StorageUtils.checkSelfPermission(AnotActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED || StorageUtils.checkSelfPermission(AnotActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
			StorageUtils.requestPermissions(AnotActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE ,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		} else {
			loadProfile();
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Each time the activity becomes visible, the "uru" flag is reset to "0".
		MapUtils.putString(uruPrefs, "uru", "0");
	}

	@Override
	public final void onDestroy() {
		// Removing the listeners stops database callbacks from reaching this activity after it is
		// destroyed.
		userRef.removeEventListener(userListener);
		blockRef.removeEventListener(blockListener);
		adminRef.removeEventListener(adminListener);
		super.onDestroy();
	}

	@Override
	public final void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
		super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
		// The grant results are not checked, so the profile loads once the request returns,
		// whatever the user chose.
		if (_requestCode == 1000) {
			loadProfile();
		}
	}

	public final void loadProfile() {
		// Each one-shot read gets this activity so its listener can act on it when the data
		// arrives.
		blockRef.addListenerForSingleValueEvent(new BlockOnceListener(this));
		adminRef.addListenerForSingleValueEvent(new AdminSingleListener(this));

	// These icons get their listeners here, so they do nothing until loadProfile has run.
	youtubeIcon.setOnClickListener(new ButtonClickListener(this, 0));

	blogIcon.setOnClickListener(new ButtonClickListener(this, 1));

	shareIcon.setOnClickListener(new ButtonClickListener(this, 2));

		// Load the saved profile picture
		Glide.with(getApplicationContext()).load(Uri.parse(dataPrefs.getString("image", ""))).into(profileImage);
		// A marquee only scrolls when the view is selected and single-line, so all three settings
		// are needed for long names to scroll.
		nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		nameText.setSelected(true);
		nameText.setSingleLine(true);
		// When no name has been saved, the text is empty.
		nameText.setText(dataPrefs.getString("name", ""));
		// The user read is issued after the locally saved name and picture are on screen.
		userRef.addListenerForSingleValueEvent(new UserOnceListener(this));
	}

	public final void showSaveDialog() {
			calendar = Calendar.getInstance();
			// The pattern gives 17 digits: four for the year, two each for month, day, hour,
			// minute and second, then three for milliseconds.
			timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(calendar.getTime());
			// Both branches build the same dialog. The else branch first creates the folder, and
			// it passes 1 and 7 instead of 0 and 6 to the save and cancel listeners.
			if (new File((StorageUtils.getExternalStorageDir().concat("/JavaScript Block Editor/Edited Code"))).exists()) {
					saveDialog.setIcon(R.drawable.ic_edit_black);
					saveDialog.setMessage("Save as");
					final EditText _inputET = new EditText(AnotActivity.this);
					_inputET.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
					_inputET.setHint("Set file name");
					_inputET.setMaxLines(1);
					// The box is pre-filled with the timestamp and selected, so typing a name
					// replaces it.
					_inputET.setText(timeStamp);
					saveDialog.setView(_inputET);
					_inputET.selectAll();
					saveDialog.setPositiveButton("Save",
						new SaveDialogClickListener(this, _inputET, 0));
					saveDialog.setNeutralButton("Cancel",
						new DialogCancelListener(6));
					saveDialog.create().show();
				} else {
					// The folder is created before the dialog is shown, so a save can write into
					// it.
					StorageUtils.makeDir((StorageUtils.getExternalStorageDir().concat("/JavaScript Block Editor/Edited Code")));
					saveDialog.setIcon(R.drawable.ic_edit_black);
					saveDialog.setMessage("Save as");
					final EditText _inputET = new EditText(AnotActivity.this);
					_inputET.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
					_inputET.setHint("Set file name");
					_inputET.setMaxLines(1);
					_inputET.setText(timeStamp);
					saveDialog.setView(_inputET);
					_inputET.selectAll();
					saveDialog.setPositiveButton("Save",
						new SaveDialogClickListener(this, _inputET, 1));
					saveDialog.setNeutralButton("Cancel",
						new DialogCancelListener(7));
					saveDialog.create().show();
				}
    }

	@Override
	public final void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		switch (_requestCode) {
			// Code 101 carries the result of a file pick; any other request code is ignored.
			case 101:
				if (_resultCode == Activity.RESULT_OK) {
					ArrayList<String> _filePath = new ArrayList<>();
					if (_data != null) {
						// A multiple pick returns ClipData and a single pick returns getData.
						// ClipData is checked first, and each URI is turned into a file path.
						if (_data.getClipData() != null) {
							for (int _index = 0; _index < _data.getClipData().getItemCount(); _index++) {
								ClipData.Item _item = _data.getClipData().getItemAt(_index);
								_filePath.add(StorageUtils.getFilePath(getApplicationContext(), _item.getUri()));
							}
						}
						else if (_data.getData() != null) {
							_filePath.add(StorageUtils.getFilePath(getApplicationContext(), _data.getData()));
						}
					}
					// A pick with no file, or one whose path cannot be resolved, opens nothing.
					if (_filePath.isEmpty() || _filePath.get(0) == null) {
						break;
					}
					// Only the first picked file is used. commit writes synchronously, so the
					// values are stored before DceActivity starts.
					dcPrefs.edit().putString("val", StorageUtils.readFile(_filePath.get(0))).commit();
					// The file name is the text after the last "/" with ".html" removed, for
					// example "/sdcard/a/page.html" becomes "page". replace removes every
					// occurrence, not just the suffix.
					dcPrefs.edit().putString("new", _filePath.get((int)(0)).substring(_filePath.get((int)(0)).lastIndexOf("/") + (int)(1), _filePath.get((int)(0)).length()).replace(".html", "")).commit();
					// Setting "type" to "pick" records that the code came from a picked file.
					MapUtils.putString(dcPrefs, "type", "pick");
					nextIntent.setClass(getApplicationContext(), DceActivity.class);
					startActivity(nextIntent);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public final void onBackPressed() {
			// super is not called, so Back only shows this confirmation. DialogClickListener code
			// 2 handles "Yes".
			exitDialog.setTitle("JS Studio");
			exitDialog.setIcon(R.drawable.app_icon);
			exitDialog.setMessage("Do you want to exit?");
			exitDialog.setPositiveButton("Yes",
				new DialogClickListener(this, 2));
			exitDialog.setNeutralButton("Cancel",
				new DialogCancelListener(5));
			exitDialog.create().show();
    }
}
