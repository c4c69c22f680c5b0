/*
 * Builds a console screen around a WebView and three text inputs whose contents are restored in
 * onCreate from keys h, c and j of the "console" preferences. Six views get ConsoleClickListener
 * instances and the three inputs get FieldWatcher instances, told apart only by the index each
 * receives. A ChildEventListener on the "admin" database node stays registered from onCreate until
 * onDestroy. Ad state is settled once per creation: a stored uid equal to a fixed value marks the
 * user as admin, and any other uid starts one read of the admin node through CconAdminListener.
 * Back presses go through exitOrShowAd, which reads that state.
 */
package luminous.organisation.JSBlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AdHelper;
import unnamed.ActivityHelper;
import unnamed.AdsInitializer;
import unnamed.BaseActivity;
import unnamed.CustomWebViewClient;
import unnamed.ConsoleClickListener;
import unnamed.EditTextStyler;
import unnamed.FieldWatcher;
import unnamed.DefaultSdkInitListener;

public class CconActivity extends BaseActivity {

    public LinearLayout themeLayout;
    public MaterialButton actionButton;
    public MultiAutoCompleteTextView hashInput;
    public MultiAutoCompleteTextView codeInput;
    public MultiAutoCompleteTextView nameInput;
    public TextView headerText;
    public TextView subText;
    public WebView webView;
    public LinearLayout optionsLayout;
    public TextView firstLabel;
    public TextView secondLabel;
    public TextView thirdLabel;
    public LinearLayout panelLayout1;
    public LinearLayout panelLayout2;
    public SharedPreferences consolePrefs;
    public SharedPreferences dataPrefs;
    public AlertDialog.Builder dialogBuilder;
    /**
     * The top-level "admin" node; it serves both the lasting child listener and, for a
     * non-matching uid, the one-shot admin read in onCreate.
     */
    public final DatabaseReference adminRef = FirebaseDatabase.getInstance().getReference("admin");
    /**
     * Kept in a field so onDestroy can remove the exact object that onCreate registered.
     */
    public final ChildEventListener childListener = new CconChildListener();

    /**
     * Read only in exitOrShowAd, and only when adHelper is null and adLoaded is true, so it must
     * be set before adLoaded becomes true.
     */
    public MaxInterstitialAd interstitialAd;
    public AdHelper adHelper;
    /**
     * When true, exitOrShowAd finishes at once whatever adHelper or adLoaded hold.
     */
    public boolean isAdmin = false;
    public boolean adLoaded = false;

    public ArrayList<Object> pendingItems = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView, so whatever these set on the window or theme is already in
        // place when R.layout.ccon is inflated.
        ActivityHelper.prepareWindow(this);
        ActivityHelper.prepareTheme(this);

        setContentView(R.layout.ccon);

        themeLayout = findViewById(R.id.halloween);
        LinearLayout topBar = findViewById(R.id.linear6);
        LinearLayout optionsLayout2 = findViewById(R.id.linear1);
        LinearLayout buttonPanel = findViewById(R.id.linear2);
        webView = findViewById(R.id.webview1);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);

        headerText = findViewById(R.id.textview6);
        subText = findViewById(R.id.textview5);
        TextView titleLabel = findViewById(R.id.textview1);
        actionButton = findViewById(R.id.materialbutton1);
        firstLabel = findViewById(R.id.textview2);
        secondLabel = findViewById(R.id.textview3);
        thirdLabel = findViewById(R.id.textview4);
        optionsLayout = findViewById(R.id.linear3);
        panelLayout1 = findViewById(R.id.linear4);
        panelLayout2 = findViewById(R.id.linear5);

        ScrollView scroll1 = findViewById(R.id.vscroll1);
        hashInput = findViewById(R.id.multiautocomplete1);
        ScrollView scroll2 = findViewById(R.id.vscroll2);
        codeInput = findViewById(R.id.multiautocomplete2);
        ScrollView scroll3 = findViewById(R.id.vscroll3);
        nameInput = findViewById(R.id.multiautocomplete3);

        // "console" holds the three input texts; "data" holds the uid checked at the end of
        // onCreate.
        consolePrefs = getSharedPreferences("console", Activity.MODE_PRIVATE);
        dataPrefs = getSharedPreferences("data", Activity.MODE_PRIVATE);
        dialogBuilder = new AlertDialog.Builder(this);

        new HashMap<>();
        new HashMap<>();

        webView.setWebViewClient(new CustomWebViewClient());

        // Indices 0 to 5 are the only thing that separates the six ConsoleClickListener instances
        // made here.
        headerText.setOnClickListener(new ConsoleClickListener(this, 0));

        subText.setOnClickListener(new ConsoleClickListener(this, 1));

        actionButton.setOnClickListener(new ConsoleClickListener(this, 2));

        firstLabel.setOnClickListener(new ConsoleClickListener(this, 3));

        secondLabel.setOnClickListener(new ConsoleClickListener(this, 4));

        thirdLabel.setOnClickListener(new ConsoleClickListener(this, 5));

        // The watchers are attached before the saved text is restored below, so those setText
        // calls also reach them, with index 1 for hashInput, 2 for codeInput and 0 for nameInput.
        hashInput.addTextChangedListener(new FieldWatcher(this, 1));
        codeInput.addTextChangedListener(new FieldWatcher(this, 2));
        nameInput.addTextChangedListener(new FieldWatcher(this, 0));

        // Registered once per creation and removed in onDestroy; adding it again without removal
        // would deliver each child event twice.
        adminRef.addChildEventListener(childListener);
        ActivityHelper.applyHalloweenLayout(this, themeLayout);
        ActivityHelper.finishSetup(this);
        AdsInitializer.initialize(this);
        MobileAds.initialize(this);
        // Both panels start hidden; nothing in onCreate shows them again.
        panelLayout1.setVisibility(View.GONE);
        panelLayout2.setVisibility(View.GONE);
        hashInput.setText(consolePrefs.getString("h", ""));
        codeInput.setText(consolePrefs.getString("c", ""));
        nameInput.setText(consolePrefs.getString("j", ""));
        EditTextStyler styler1 = new EditTextStyler(hashInput);
        EditTextStyler styler2 = new EditTextStyler(codeInput);
        EditTextStyler styler3 = new EditTextStyler(nameInput);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBuiltInZoomControls(true);

        // Both flags are reset before the admin check, so each creation starts from the no-admin,
        // no-ad state.
        isAdmin = false;
        adLoaded = false;
        // The mediation provider is set before initializeSdk is called, keeping that order for the
        // SDK.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new DefaultSdkInitListener());

        // The admin account is shown no ads
        if (dataPrefs.getString("uid", "").equals("ADMIN_UID_PLACEHOLDER")) {
            // A matching uid settles ad state locally with no database read.
            isAdmin = true;
        } else {
            // Any other uid, a missing one included, starts a single read of the admin node;
            // CconAdminListener is handed this activity.
            adminRef.addListenerForSingleValueEvent(new CconAdminListener(this));
        }
    }

    @Override
    public final void onDestroy() {
        // Removes the listener added in onCreate, so the admin node stops notifying this finished
        // activity.
        adminRef.removeEventListener(childListener);
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // Back does not finish directly; exitOrShowAd decides whether an ad comes first.
        exitOrShowAd();
    }

    /**
     * Checks in order: admin finishes at once; otherwise adHelper, if present, shows its ad with
     * this activity; otherwise a loaded interstitial is shown; otherwise the activity finishes. On
     * both ad paths this method does not call finish itself.
     */
    public final void exitOrShowAd() {
        if (!isAdmin) {
            if (adHelper != null) {
                adHelper.showAd(CconActivity.this);
            } else if (adLoaded) {
                interstitialAd.showAd();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
