package luminous.organisation.JSBlock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * CSS editor for one value slot of a block, opened by AltActivity._editValue. The extras are
 * "type", "1" (block index), "2" (slot number), "json" (the block list) and "css" (the slot's
 * value). Whether saved or left, the list goes back under "gen" in "perm", which
 * AltActivity.onStart reloads.
 */
public class LmpActivity extends AppCompatActivity {
	
	private double blockIndex = 0;
	private String slot = "";
	private ArrayList<HashMap<String, Object>> blocks = new ArrayList<>();
	
	private LinearLayout linear1;
	private TextView textview1;
	private EditText edittext1;
	private MaterialButton materialbutton1;
	
	private SharedPreferences perm;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.lmp);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		textview1 = findViewById(R.id.textview1);
		edittext1 = findViewById(R.id.edittext1);
		materialbutton1 = findViewById(R.id.materialbutton1);
		perm = getSharedPreferences("perm", Activity.MODE_PRIVATE);
		
		materialbutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The slot keeps the text, and the block's CSS becomes the rule that
				// CompiledActivity fills with the block's V1, its id.
				blocks.get((int)blockIndex).put("V".concat(slot), edittext1.getText().toString());
				blocks.get((int)blockIndex).put("CSS", "#%1$s".concat(edittext1.getText().toString()));
				_store();
			}
		});
	}
	
	private void initializeLogic() {
		blocks = new Gson().fromJson(getIntent().getStringExtra("json"), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		blockIndex = Double.parseDouble(getIntent().getStringExtra("1"));
		slot = getIntent().getStringExtra("2");
		textview1.setText(getIntent().getStringExtra("type").concat(" CSS"));
		edittext1.setText(getIntent().getStringExtra("css"));
	}
	
	@Override
	public void onBackPressed() {
		// Leaving without Save hands the list back unchanged.
		_store();
	}
	
	public void _store() {
		perm.edit().putString("gen", new Gson().toJson(blocks)).commit();
		finish();
	}
}
