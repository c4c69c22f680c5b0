/*
 * Runs a code editor screen whose text is restored from key "val" of the "dc" preferences, with
 * three buttons wired to ButtonClickListener by index. Setup is split by storage permissions:
 * onCreate calls initEditor at once when read and write access are both granted, and otherwise
 * requests both and lets onRequestPermissionsResult call it for request code 1000. initEditor also
 * settles ad state and the admin layout from the stored uid, starting one-shot reads of the
 * "admin" node when the uid does not match. A child listener on that node lives from onCreate to
 * onDestroy. Back presses open an exit dialog, showSaveAsDialog builds the Save as prompt with a
 * default file name, and _askPermission opens the system folder picker.
 */
package luminous.organisation.JSBlock;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import unnamed.AdHelper;
import unnamed.ActivityHelper;
import unnamed.AdsInitializer;
import unnamed.BaseActivity;
import unnamed.DefaultSdkInitListener;
import unnamed.DialogCancelListener;
import unnamed.EditTextStyler;
import unnamed.ButtonClickListener;
import unnamed.ExitDialogListener;
import unnamed.SaveAsClickListener;
import unnamed.StorageUtils;

public class DceActivity extends BaseActivity {

    /**
     * Default name shown in the save dialog; showSaveAsDialog overwrites it on every call before
     * the dialog is built.
     */
    public String fileName = "";

    public LinearLayout themeLayout;
    public LinearLayout adminLayout;
    public MaterialButton pickFolderButton;
    public MaterialButton saveButton;
    public MaterialButton cancelButton;
    public EditText codeEditor;
    public final Intent intent = new Intent();
    public SharedPreferences editorPrefs;
    /**
     * Reused across calls, so each showSaveAsDialog call replaces its icon, message, view and
     * buttons before creating a new dialog.
     */
    public AlertDialog.Builder saveDialogBuilder;
    /**
     * Refreshed in showSaveAsDialog, so a timestamp name reflects when the dialog opens rather
     * than when the activity was created.
     */
    public Calendar calendar = Calendar.getInstance();
    public SharedPreferences dataPrefs;
    public AlertDialog.Builder pickDialogBuilder;
    public AlertDialog.Builder exitDialogBuilder;
    /**
     * Reused on every _askPermission call; addFlags ORs into the same object each time, which
     * leaves the same two grant flags set.
     */
    public final Intent openTreeIntent = new Intent();
    /**
     * Used in three ways: a child listener for the activity's lifetime and, for a non-matching
     * uid, two separate one-shot reads in initEditor.
     */
    public final DatabaseReference adminRef = FirebaseDatabase.getInstance().getReference("admin");
    /**
     * Kept in a field so onDestroy removes the same object that onCreate added.
     */
    public final ChildEventListener childListener = new DceChildListener();

    public MaxInterstitialAd interstitialAd;
    public AdHelper adHelper;
    public boolean isAdmin = false;
    public boolean adLoaded = false;

    public ArrayList<Object> pendingItems = new ArrayList<>();

    public DceActivity() {
        new Intent();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.prepareWindow(this);
        ActivityHelper.prepareTheme(this);

        setContentView(R.layout.dce);

        themeLayout = findViewById(R.id.halloween);
        MaterialButton alertButton = findViewById(R.id.materialbutton1);
        codeEditor = findViewById(R.id.edittext1);
        adminLayout = findViewById(R.id.linear2);
        LinearLayout actionBar = findViewById(R.id.linear1);
        pickFolderButton = findViewById(R.id.materialbutton2);
        saveButton = findViewById(R.id.materialbutton3);
        cancelButton = findViewById(R.id.materialbutton4);

        // The "dc" preferences carry the editor state: "val" for the code text, and "type" and
        // "new" for the save-name choice.
        editorPrefs = getSharedPreferences("dc", Activity.MODE_PRIVATE);
        saveDialogBuilder = new AlertDialog.Builder(this);
        dataPrefs = getSharedPreferences("data", Activity.MODE_PRIVATE);
        pickDialogBuilder = new AlertDialog.Builder(this);
        exitDialogBuilder = new AlertDialog.Builder(this);

        new HashMap<>();
        new HashMap<>();

        // Indices 0, 1 and 2 are the only thing that separates the three ButtonClickListener
        // instances.
        pickFolderButton.setOnClickListener(new ButtonClickListener(this, 0));

        saveButton.setOnClickListener(new ButtonClickListener(this, 1));

        cancelButton.setOnClickListener(new ButtonClickListener(this, 2));

        // Registered before the permission check, so the admin node is watched even while a
        // permission request is pending.
        adminRef.addChildEventListener(childListener);
        ActivityHelper.applyHalloweenLayout(this, themeLayout);
        ActivityHelper.finishSetup(this);
        AdsInitializer.initialize(this);
        MobileAds.initialize(this);
        // Either permission being denied triggers a request for both; for example, read granted
        // but write denied still asks for both, and initEditor then waits for the result.
        if (StorageUtils.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED || StorageUtils.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            // Code 1000 is the value onRequestPermissionsResult matches to continue setup.
            StorageUtils.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        } else {
            initEditor();
        }
    }

    @Override
    public final void onDestroy() {
        adminRef.removeEventListener(childListener);
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // The dialog is rebuilt on every back press and this method never calls finish itself;
        // leaving depends on the button chosen, with EXIT and SAVE going to ExitDialogListener as
        // indices 0 and 1.
        exitDialogBuilder.setMessage("If you click EXIT, your changes won't be saved.");
        exitDialogBuilder.setPositiveButton("EXIT", new ExitDialogListener(this, 0));
        exitDialogBuilder.setNegativeButton("SAVE", new ExitDialogListener(this, 1));
        exitDialogBuilder.setNeutralButton("CANCEL", new DialogCancelListener(10));
        exitDialogBuilder.create().show();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // initEditor runs for code 1000 whatever grantResults holds, so a refused request still
        // loads the editor.
        if (requestCode == 1000) {
            initEditor();
        }
    }

    /**
     * Can run from onCreate or from the permission result; each run restores the saved code,
     * resets isAdmin and adLoaded, and, for a non-matching uid, starts new one-shot reads.
     */
    public final void initEditor() {
        EditTextStyler styler = new EditTextStyler(codeEditor);
        editorPrefs.getString("type", "").equals("pro");
        codeEditor.setText(editorPrefs.getString("val", ""));
        isAdmin = false;
        adLoaded = false;
        // The mediation provider is set before initializeSdk is called, keeping that order for the
        // SDK.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new DefaultSdkInitListener());

        // A matching uid hides the admin layout with no read; otherwise DceFileListener receives
        // one snapshot of the admin node.
        if (dataPrefs.getString("uid", "").equals("ADMIN_UID_PLACEHOLDER")) {
            adminLayout.setVisibility(View.GONE);
        } else {
            adminRef.addListenerForSingleValueEvent(new DceFileListener(this));
        }

        // The admin account is shown no ads
        if (dataPrefs.getString("uid", "").equals("ADMIN_UID_PLACEHOLDER")) {
            // The same uid test runs a second time for ad state, so a non-matching uid causes two
            // separate single reads, one for each listener.
            isAdmin = true;
        } else {
            adminRef.addListenerForSingleValueEvent(new DceAdminListener(this));
        }
    }

    /**
     * Opens the system directory picker with read and write grant flags and no initial location,
     * using request code 43 for the result.
     */
    public void _askPermission(View view) {
        openTreeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        openTreeIntent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
        openTreeIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, (Parcelable) null);
        startActivityForResult(openTreeIntent, 43);
    }

    /**
     * Picks the default name and then shows a Save as dialog: types "new" and "pick" reuse the
     * stored "new" name, and any other type, a missing one included, gets a timestamp.
     */
    public final void showSaveAsDialog() {
        calendar = Calendar.getInstance();
        if (editorPrefs.getString("type", "").equals("new") || editorPrefs.getString("type", "").equals("pick")) {
            fileName = editorPrefs.getString("new", "");
        } else {
            // The pattern yields 17 digits from year down to milliseconds, so two calls in the
            // same millisecond produce the same name.
            fileName = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(calendar.getTime());
        }
        // The folder test only decides whether makeDir runs first; both branches build the same
        // dialog, differing in the SaveAsClickListener index (0 or 1) and the DialogCancelListener
        // code (11 or 12).
        if (new File(StorageUtils.getExternalStorageDir().concat("/JavaScript Block Editor/Edited Code")).exists()) {
            saveDialogBuilder.setIcon(R.drawable.ic_edit_black);
            saveDialogBuilder.setMessage("Save as");
            // A new EditText is made on each call rather than kept in a field, so every dialog
            // gets its own input.
            final EditText fileNameInput = new EditText(this);
            fileNameInput.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            fileNameInput.setHint("Set file name");
            fileNameInput.setMaxLines(1);
            fileNameInput.setText(fileName);
            saveDialogBuilder.setView(fileNameInput);
            // Selecting the whole suggested name lets typing replace it in one step.
            fileNameInput.selectAll();
            saveDialogBuilder.setPositiveButton("Save", new SaveAsClickListener(this, fileNameInput, 0));
            saveDialogBuilder.setNeutralButton("Cancel", new DialogCancelListener(11));
            saveDialogBuilder.create().show();
        } else {
            // Called with the same path the exists() test checked, before the dialog is built.
            StorageUtils.makeDir(StorageUtils.getExternalStorageDir().concat("/JavaScript Block Editor/Edited Code"));
            saveDialogBuilder.setIcon(R.drawable.ic_edit_black);
            saveDialogBuilder.setMessage("Save as");
            final EditText fileNameInput2 = new EditText(this);
            fileNameInput2.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            fileNameInput2.setHint("Set file name");
            fileNameInput2.setMaxLines(1);
            fileNameInput2.setText(fileName);
            saveDialogBuilder.setView(fileNameInput2);
            fileNameInput2.selectAll();
            saveDialogBuilder.setPositiveButton("Save", new SaveAsClickListener(this, fileNameInput2, 1));
            saveDialogBuilder.setNeutralButton("Cancel", new DialogCancelListener(12));
            saveDialogBuilder.create().show();
        }
    }
}
