/*
 * Shows a list fed from the "notif" database node: NotifChildListener stays attached from onCreate
 * until onDestroy, and NotifValueListener gets one full read as the last step of onCreate. The
 * list is anchored to its bottom, and Back simply finishes the activity.
 */
package luminous.organisation.JSBlock;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityHelper;
import unnamed.AdsInitializer;
import unnamed.BaseActivity;

public class ScompiledActivity extends BaseActivity {

    public ArrayList<Object> notifications = new ArrayList<>();

    public LinearLayout themeLayout;
    public ProgressBar progressBar;
    public ListView notifList;
    public final Timer refreshTimer = new Timer();
    public TimerTask refreshTask;
    public final Intent launchIntent = new Intent();
    public AlertDialog.Builder dialogBuilder;
    /**
     * Shared by the lasting child listener and the single value read, so both see the same node.
     */
    public final DatabaseReference notifRef = FirebaseDatabase.getInstance().getReference("notif");
    /**
     * Kept in a field so onDestroy removes the same object registered in onCreate.
     */
    public final ChildEventListener childListener = new NotifChildListener();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.prepareWindow(this);
        ActivityHelper.prepareTheme(this);

        setContentView(R.layout.scompiled);

        themeLayout = findViewById(R.id.halloween);
        MaterialButton backButton = findViewById(R.id.materialbutton1);
        progressBar = findViewById(R.id.progressbar1);
        notifList = findViewById(R.id.listview1);

        dialogBuilder = new AlertDialog.Builder(this);

        notifRef.addChildEventListener(childListener);
        ActivityHelper.applyHalloweenLayout(this, themeLayout);
        ActivityHelper.finishSetup(this);
        AdsInitializer.initialize(this);
        MobileAds.initialize(this);
        // Anchors items to the bottom, so the list opens at its end instead of its top.
        notifList.setStackFromBottom(true);
        // Started after the list is configured; NotifValueListener is handed this activity.
        notifRef.addListenerForSingleValueEvent(new NotifValueListener(this));
    }

    @Override
    public final void onDestroy() {
        // Unregisters the child listener before the activity is torn down, so no further notif
        // events reach it.
        notifRef.removeEventListener(childListener);
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        finish();
    }
}
