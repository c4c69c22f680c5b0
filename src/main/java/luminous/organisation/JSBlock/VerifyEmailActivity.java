/*
 * Keeps a list of projects, each a map of string fields, as one JSON array under "json+" in the
 * "html" preferences, and shows it in a list with a form for creating and editing entries. On
 * start it loads that list and reads the "block" node of the Firebase Realtime Database into the
 * "Bscript" and "Bindex" preferences. It does this without asking when either cached value is
 * "[]", and after a prompt otherwise. It also reads the "admin" node to decide whether to show a
 * blocking update dialog. Creating, editing and deleting each change `projects`, write it back to
 * "json+" with Gson, then rebuild the adapter through _showList. Opening a project copies its
 * "index", "script" and list position into preferences before AltActivity starts, and two image
 * buttons push the list to, or pull it from, the user's database node as one JSON string.
 */
package luminous.organisation.JSBlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * The list panel (listview1, nothing_here, button_interface_) and the form panel linear_create are
 * toggled so that one shows while the other is hidden. Opening the form hides the list, and cancel
 * or save shows it again.
 */
public class VerifyEmailActivity extends AppCompatActivity {
	
	
	private Button button1;
	private LinearLayout linear4;
	private LinearLayout linear_create;
	private ListView listview1;
	private TextView nothing_here;
	private Button button_interface_;
	private ImageView imageview2;
	private LinearLayout linear5;
	private ImageView imageview1;
	private ImageView imageview3;
	private ImageView imageview4;
	private ImageView imageview5;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private CheckBox checkbox1;
	private LinearLayout linear3;
	private TextView textview1;
	private EditText edittext_projct_name;
	private TextView textview2;
	private TextView tv_project_id;
	private Button but_cancel;
	private Button but_save;
	
	/**
	 * Preferences named "data". Only its "uid" entry is read here, to pick the user's node for
	 * upload and retrieval.
	 */
	private SharedPreferences data;
	/**
	 * Preferences named "html". This activity reads and writes "json+", "jpid", "Bindex",
	 * "Bscript", "index", "script" and "jsonp" in it, and each write is committed at once.
	 */
	private SharedPreferences htmlPrefs;
	private AlertDialog.Builder exitDialog;
	/**
	 * One builder serves both the upload and the retrieve prompts, so each flow sets every field
	 * again before showing it.
	 */
	private AlertDialog.Builder noteDialog;
	private AlertDialog.Builder updateDialog;
	private AlertDialog.Builder deleteDialog;
	private AlertDialog.Builder blockUpdateDialog;
	/**
	 * Progress dialogs shown while a database read is pending. Each is recreated before use and
	 * dismissed by the read's callback.
	 */
	private ProgressDialog blockProgress;
	private ProgressDialog updateProgress;
	private ProgressDialog waitProgress;
	
	/**
	 * Both intents are reused across clicks. setClass, setAction and setData overwrite the earlier
	 * target each time.
	 */
	private Intent launchIntent = new Intent();
	private Intent browserIntent = new Intent();
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	/**
	 * Database nodes. Each also gets a child listener in initialize, which onDestroy removes.
	 */
	private DatabaseReference block = _firebase.getReference("block");
	private ChildEventListener _block_child_listener;
	private DatabaseReference admin = _firebase.getReference("admin");
	private ChildEventListener _admin_child_listener;
	private DatabaseReference user = _firebase.getReference("user");
	private ChildEventListener _user_child_listener;
	/**
	 * Loop cursor for _storeHighestId. It is kept as a double and cast to int for list access.
	 */
	private double projectIndex = 0;
	/**
	 * List position of the project being edited, set by click_edit and cast back to int when
	 * saving.
	 */
	private double editPosition = 0;
	private HashMap<String, Object> newProject = new HashMap<>();
	/**
	 * Selects the create branch (true, set by button_interface_) or the edit branch (false, set by
	 * click_edit) in but_save.
	 */
	private boolean isNewProject = false;
	private HashMap<String, Object> uploadMap = new HashMap<>();
	/**
	 * Share text read from admin/app/share on each share click.
	 */
	private String share = "";
	/**
	 * Links read from admin/app/b and admin/app/t during the update check. The update dialog's two
	 * link buttons open them.
	 */
	private String uri1 = "";
	private String uri2 = "";
	private String projectId = "";
	private String projectName = "";
	private String uid = "";
	/**
	 * JSON captured when the retrieve read finishes. The Yes handler parses this stored value, not
	 * a fresh read.
	 */
	private String cloudJson = "";
	
	
	
	/**
	 * The working project list. Adapters are built on this same object, and every save serializes
	 * it whole.
	 */
	private ArrayList<HashMap<String, Object>> projects = new ArrayList<>();
	/**
	 * Scratch list parsed from "json+" in _storeHighestId. It is rebuilt on each call.
	 */
	private ArrayList<HashMap<String, Object>> savedProjects = new ArrayList<>();
	/**
	 * Each single-value read replaces the matching list with the children of the node it read.
	 */
	private ArrayList<HashMap<String, Object>> userItems = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> adminItems = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> blockItems = new ArrayList<>();
	
	/**
	 * setContentView must come before initialize, because initialize binds views with
	 * findViewById. initializeLogic runs last because it configures those bound views and sets
	 * their click handlers.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.verify_email);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	/**
	 * Binds views, opens both preference files, creates the dialog builders, wires the retrieve
	 * button and registers the three child listeners.
	 */
	private void initialize(Bundle _savedInstanceState) {
		button1 = (Button) findViewById(R.id.button1);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		linear_create = (LinearLayout) findViewById(R.id.linear_create);
		listview1 = (ListView) findViewById(R.id.listview1);
		nothing_here = (TextView) findViewById(R.id.nothing_here);
		button_interface_ = (Button) findViewById(R.id.button_interface_);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		imageview3 = (ImageView) findViewById(R.id.imageview3);
		imageview4 = (ImageView) findViewById(R.id.imageview4);
		imageview5 = (ImageView) findViewById(R.id.imageview5);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		checkbox1 = (CheckBox) findViewById(R.id.checkbox1);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		textview1 = (TextView) findViewById(R.id.textview1);
		edittext_projct_name = (EditText) findViewById(R.id.edittext_projct_name);
		textview2 = (TextView) findViewById(R.id.textview2);
		tv_project_id = (TextView) findViewById(R.id.tv_project_id);
		but_cancel = (Button) findViewById(R.id.but_cancel);
		but_save = (Button) findViewById(R.id.but_save);
		htmlPrefs = getSharedPreferences("html", Activity.MODE_PRIVATE);
		exitDialog = new AlertDialog.Builder(this);
		noteDialog = new AlertDialog.Builder(this);
		updateDialog = new AlertDialog.Builder(this);
		deleteDialog = new AlertDialog.Builder(this);
		data = getSharedPreferences("data", Activity.MODE_PRIVATE);
		blockUpdateDialog = new AlertDialog.Builder(this);
		
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// A single-value read of the whole "user" node, after which the user's own child
				// is picked out by uid.
				user.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot _dataSnapshot) {
						// Each child is converted to a map. If one fails, the exception ends the
						// loop, and userItems keeps only the children before it.
						userItems = new ArrayList<>();
						try {
							GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
							for (DataSnapshot _data : _dataSnapshot.getChildren()) {
								HashMap<String, Object> _map = _data.getValue(_ind);
								userItems.add(_map);
							}
						}
						catch (Exception _e) {
							_e.printStackTrace();
						}
						uid = data.getString("uid", "");
						// The cloud copy is one JSON string under user/<uid>/trans, the same form
						// the upload writes. It is read before the dialog opens and parsed only if
						// the user confirms. With nothing uploaded there is nothing to offer.
						if (_dataSnapshot.child(uid).child("trans").getValue() == null) {
							SketchwareUtil.showMessage(getApplicationContext(), "Nothing uploaded to retrieve.");
							return;
						}
						cloudJson = _dataSnapshot.child(uid).child("trans").getValue().toString();
						noteDialog.setTitle("Please note");
						noteDialog.setMessage("*If your cloud data store has data that not updated yet, ⚠you’ll lose⚠ your device's updated data. Be careful!\n*Data retrieving is suitable when you change your projects to another device. New device then retrieved data from cloud data store.");
						noteDialog.setPositiveButton("⚠Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								// The progress dialog opens before the parse and closes at the end
								// of this same handler.
								waitProgress = new ProgressDialog(VerifyEmailActivity.this);
								waitProgress.setIndeterminate(true);
								waitProgress.setMessage("Wait …");
								waitProgress.setCancelable(false);
								waitProgress.show();
								SketchwareUtil.showMessage(getApplicationContext(), "Data retrieved successfully.");
								// fromJson makes a new list object, so projects no longer refers
								// to the list the old adapter holds.
								projects = new Gson().fromJson(cloudJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
								htmlPrefs.edit().putString("json+", new Gson().toJson(projects)).commit();
								// _storeHighestId reads the list back from "json+", so the restored list
								// must be written there first. It then sets "jpid" to the largest
								// restored id, so the next new project gets an id above every
								// restored one.
								_storeHighestId();
								// A new adapter is needed because the old one still wraps the
								// previous list object.
								listview1.setAdapter(new Listview1Adapter(projects));
								((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
								if (waitProgress.isShowing()) {
									waitProgress.dismiss();
								}
							}
						});
						// No does nothing, and the dialog simply closes.
						noteDialog.setNeutralButton("✔No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
						noteDialog.create().show();
					}
					
					@Override
					public void onCancelled(DatabaseError _databaseError) {
					
					}
				});
			}
		});
		
		// These child callbacks only copy the key and value into locals and change no field.
		// Registering them keeps the nodes under live observation until onDestroy.
		_admin_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
				
			}
		};
		// Paired with the removeEventListener call in onDestroy.
		admin.addChildEventListener(_admin_child_listener);
		
		_block_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
				
			}
		};
		// Paired with the removeEventListener call in onDestroy.
		block.addChildEventListener(_block_child_listener);
		
		_user_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
				
			}
		};
		// Paired with the removeEventListener call in onDestroy.
		user.addChildEventListener(_user_child_listener);
		
	}
	
	/**
	 * Configures the form, loads the saved list, starts the block fetch or prompt and the update
	 * check, and sets every remaining click handler.
	 */
	private void initializeLogic() {
		// Project names are capped at 20 characters at input time, so stored names never exceed
		// that.
		InputFilter[] FilArray20 = new InputFilter[1];
		FilArray20[0] = new InputFilter.LengthFilter(20);
		edittext_projct_name.setFilters(FilArray20);
		// Rows fill from the bottom of the list. Projects are appended last, so new ones appear at
		// the bottom edge.
		listview1.setStackFromBottom(true);
		linear_create.setVisibility(View.GONE);
		nothing_here.setVisibility(View.GONE);
		// The list written by every save path is read back here, so whatever was last committed
		// reappears on start.
		projects = new Gson().fromJson(htmlPrefs.getString("json+", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		// An empty list shows the notice and sets no adapter until _showList or a retrieval sets
		// one.
		if (projects.size() == 0) {
			nothing_here.setVisibility(View.VISIBLE);
		}
		else {
			nothing_here.setVisibility(View.GONE);
			listview1.setAdapter(new Listview1Adapter(projects));
			((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
		}
		// If either cached block string is exactly "[]", the block node is fetched without asking.
		// Otherwise the user is asked whether to refresh it.
		if ((htmlPrefs.getString("Bindex", "").equals("[]") || htmlPrefs.getString("Bscript", "").equals("[]"))) {
			blockProgress = new ProgressDialog(VerifyEmailActivity.this);
			blockProgress.setTitle("Downloading Blocks …");
			blockProgress.setMessage("Requires Internet Connection");
			// This progress dialog cannot be cancelled. It closes only when the read ends, in
			// onDataChange or onCancelled.
			blockProgress.setCancelable(false);
			blockProgress.show();
			// One read of the block node. The JS child goes to "Bscript" and the HTM child to
			// "Bindex", each with "[" placed in front.
			block.addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot _dataSnapshot) {
					blockItems = new ArrayList<>();
					try {
						GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
						for (DataSnapshot _data : _dataSnapshot.getChildren()) {
							HashMap<String, Object> _map = _data.getValue(_ind);
							blockItems.add(_map);
						}
					}
					catch (Exception _e) {
						_e.printStackTrace();
					}
					htmlPrefs.edit().putString("Bscript", "[".concat(_dataSnapshot.child("code").child("JS").getValue().toString())).commit();
					htmlPrefs.edit().putString("Bindex", "[".concat(_dataSnapshot.child("code").child("HTM").getValue().toString())).commit();
					// The dialog closes only after both strings are committed.
					blockProgress.dismiss();
				}
				
				@Override
				public void onCancelled(DatabaseError _databaseError) {
					blockProgress.dismiss();
					SketchwareUtil.showMessage(getApplicationContext(), _databaseError.getMessage());
				}
			});
		}
		else {
			// Yes runs the same read and writes as the automatic fetch above, and No keeps the
			// cached blocks.
			blockUpdateDialog.setMessage("Do you want to update your blocks?");
			blockUpdateDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					blockProgress = new ProgressDialog(VerifyEmailActivity.this);
					blockProgress.setTitle("Downloading Blocks …");
					blockProgress.setMessage("Requires Internet Connection");
					blockProgress.setCancelable(false);
					blockProgress.show();
					block.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot _dataSnapshot) {
							blockItems = new ArrayList<>();
							try {
								GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
								for (DataSnapshot _data : _dataSnapshot.getChildren()) {
									HashMap<String, Object> _map = _data.getValue(_ind);
									blockItems.add(_map);
								}
							}
							catch (Exception _e) {
								_e.printStackTrace();
							}
							htmlPrefs.edit().putString("Bscript", "[".concat(_dataSnapshot.child("code").child("JS").getValue().toString())).commit();
							htmlPrefs.edit().putString("Bindex", "[".concat(_dataSnapshot.child("code").child("HTM").getValue().toString())).commit();
							blockProgress.dismiss();
						}
						
						@Override
						public void onCancelled(DatabaseError _databaseError) {
							blockProgress.dismiss();
							SketchwareUtil.showMessage(getApplicationContext(), _databaseError.getMessage());
						}
					});
				}
			});
			blockUpdateDialog.setNeutralButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			blockUpdateDialog.create().show();
		}
		// The update check runs on every start, regardless of which block branch ran above.
		updateProgress = new ProgressDialog(VerifyEmailActivity.this);
		updateProgress.setTitle("Checking Updates …");
		updateProgress.setMessage("Requires Internet Connection");
		updateProgress.setCancelable(false);
		updateProgress.show();
		admin.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot _dataSnapshot) {
				adminItems = new ArrayList<>();
				try {
					GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
					for (DataSnapshot _data : _dataSnapshot.getChildren()) {
						HashMap<String, Object> _map = _data.getValue(_ind);
						adminItems.add(_map);
					}
				}
				catch (Exception _e) {
					_e.printStackTrace();
				}
				// Both links are stored before the dialog can show, so its buttons open the values
				// from this read.
				uri1 = _dataSnapshot.child("app").child("b").getValue().toString();
				uri2 = _dataSnapshot.child("app").child("t").getValue().toString();
				updateProgress.dismiss();
				// Any value of admin/app/ver other than the exact string "1.0" shows the dialog.
				// setCancelable(false) blocks dismissal, and all three buttons end with
				// finishAffinity.
				if (!_dataSnapshot.child("app").child("ver").getValue().toString().equals("1.0")) {
					updateDialog.setTitle("Update Required");
					updateDialog.setMessage("Install the latest version of this app from google drive or telegram. If you are a Samsung Galaxy user, you can easily update this app from Galaxy Store!");
					updateDialog.setPositiveButton("Update From Google Drive", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							browserIntent.setAction(Intent.ACTION_VIEW);
							browserIntent.setData(Uri.parse(uri1));
							// The link is launched before finishAffinity closes the task's
							// activities.
							startActivity(browserIntent);
							finishAffinity();
						}
					});
					updateDialog.setNegativeButton("Update From Telegram", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							browserIntent.setAction(Intent.ACTION_VIEW);
							browserIntent.setData(Uri.parse(uri2));
							startActivity(browserIntent);
							finishAffinity();
						}
					});
					updateDialog.setNeutralButton("Exit Anyway", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							finishAffinity();
						}
					});
					updateDialog.setCancelable(false);
					updateDialog.create().show();
				}
			}
			
			@Override
			public void onCancelled(DatabaseError _databaseError) {
				updateProgress.dismiss();
				SketchwareUtil.showMessage(getApplicationContext(), _databaseError.getMessage());
			}
		});
		// Opens the form in create mode. The previewed id is "jpid" plus one, for example "4"
		// gives 4.0 + 1 = 5.0, and the long cast shows "5" rather than "5.0".
		button_interface_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				button_interface_.setVisibility(View.GONE);
				nothing_here.setVisibility(View.GONE);
				isNewProject = true;
				but_save.setText("CREATE");
				edittext_projct_name.setText("");
				checkbox1.setChecked(false);
				tv_project_id.setText(String.valueOf((long)(Double.parseDouble(htmlPrefs.getString("jpid", "")) + 1)));
				listview1.setVisibility(View.GONE);
				linear_create.setVisibility(View.VISIBLE);
			}
		});
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// noteDialog is shared by upload and retrieve, so each use sets the title, the message
				// and both buttons again before create(). This replaces the handlers left by the
				// other flow.
				noteDialog.setTitle("Please note");
				noteDialog.setMessage("*If your device has data that not updated yet, ⚠you’ll lose⚠ your  cloud data store's updated data. Be careful!\n*Data uploading is not suitable when you change your projects to another device. New device then upload 'about empty' data to cloud data store.");
				noteDialog.setPositiveButton("⚠Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						// The list is stored as a single JSON string under "trans". updateChildren
						// replaces only that key under user/<uid> and leaves the node's other
						// children in place.
						uploadMap = new HashMap<>();
						uploadMap.put("trans", new Gson().toJson(projects));
						user.child(data.getString("uid", "")).updateChildren(uploadMap);
						// This message appears right after the write is issued, without waiting
						// for the database to confirm it.
						SketchwareUtil.showMessage(getApplicationContext(), "Data uploaded successfully.");
					}
				});
				noteDialog.setNeutralButton("✔No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				noteDialog.create().show();
			}
		});
		
		imageview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Opens the link in whichever app handles ACTION_VIEW for it.
				browserIntent.setAction(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse("https://youtube.com/channel/EXAMPLE_CHANNEL_ID"));
				startActivity(browserIntent);
			}
		});
		
		imageview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Opens the link in whichever app handles ACTION_VIEW for it.
				browserIntent.setAction(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse("https://project-blog.example"));
				startActivity(browserIntent);
			}
		});
		
		imageview5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The share text is read fresh on every click, then handed to the system share
				// chooser as plain text.
				admin.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot _dataSnapshot) {
						adminItems = new ArrayList<>();
						try {
							GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
							for (DataSnapshot _data : _dataSnapshot.getChildren()) {
								HashMap<String, Object> _map = _data.getValue(_ind);
								adminItems.add(_map);
							}
						}
						catch (Exception _e) {
							_e.printStackTrace();
						}
						share = _dataSnapshot.child("app").child("share").getValue().toString();
						final Intent _intent = new Intent(android.content.Intent.ACTION_SEND);
						_intent.setType("text/plain");
						_intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "JavaScript Block Editor");
						_intent.putExtra(android.content.Intent.EXTRA_TEXT, share );
						startActivity(Intent.createChooser(_intent, "Share JavaScript Block Editor using"));
					}
					
					@Override
					public void onCancelled(DatabaseError _databaseError) {
					
					}
				});
			}
		});
		
		but_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Leaves the form without saving. _showList makes the list visible again and
				// resets the empty notice.
				linear_create.setVisibility(View.GONE);
				button_interface_.setVisibility(View.VISIBLE);
				_showList();
			}
		});
		
		but_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// A name that is blank or only whitespace is rejected. Otherwise the name is
				// stored as typed, so "  a " keeps its spaces.
				if (edittext_projct_name.getText().toString().trim().equals("")) {
					SketchwareUtil.showMessage(getApplicationContext(), "Please enter project name");
				}
				else {
					if (isNewProject) {
						newProject = new HashMap<>();
						newProject.put("project", edittext_projct_name.getText().toString());
						newProject.put("id", tv_project_id.getText().toString());
						// newProject has already taken its id from tv_project_id, so bumping "jpid" now
						// makes the shown id the new high mark. If this formula and the preview
						// drift apart, stored ids and "jpid" disagree.
						htmlPrefs.edit().putString("jpid", String.valueOf((long)(Double.parseDouble(htmlPrefs.getString("jpid", "")) + 1))).commit();
						if (checkbox1.isChecked()) {
							// Stars are stored as the strings "1" and "0", which the adapter and
							// click_edit compare against.
							newProject.put("star", "1");
						}
						else {
							newProject.put("star", "0");
						}
						// A new project starts with "[]" for both its index and its script.
						newProject.put("index", "[]");
						newProject.put("script", "[]");
						projects.add(newProject);
						htmlPrefs.edit().putString("json+", new Gson().toJson(projects)).commit();
						SketchwareUtil.showMessage(getApplicationContext(), "Project added");
						linear_create.setVisibility(View.GONE);
						button_interface_.setVisibility(View.VISIBLE);
						_showList();
						// The new project was appended last, so its position is size - 1. "jsonp"
						// holds a list position, not the project id, just as click_go stores it.
						// These writes read the new entry and so must follow projects.add.
						htmlPrefs.edit().putString("jsonp", String.valueOf((long)(projects.size() - 1))).commit();
						htmlPrefs.edit().putString("index", projects.get(projects.size() - 1).get("index").toString()).commit();
						htmlPrefs.edit().putString("script", projects.get(projects.size() - 1).get("script").toString()).commit();
						// Creation goes straight into AltActivity for the new project.
						launchIntent.setClass(getApplicationContext(), AltActivity.class);
						startActivity(launchIntent);
					}
					else {
						// editPosition is the list position saved by click_edit. It points at the
						// right project only if the list order does not change between opening the
						// form and saving.
						projects.get((int)editPosition).put("project", edittext_projct_name.getText().toString());
						if (checkbox1.isChecked()) {
							projects.get((int)editPosition).put("star", "1");
						}
						else {
							projects.get((int)editPosition).put("star", "0");
						}
						// Only the name and star change, and the project keeps its id.
						htmlPrefs.edit().putString("json+", new Gson().toJson(projects)).commit();
						linear_create.setVisibility(View.GONE);
						button_interface_.setVisibility(View.VISIBLE);
						_showList();
						SketchwareUtil.showMessage(getApplicationContext(), "Project edited");
					}
				}
			}
		});
	}
	
	/**
	 * Only passes the result to the superclass.
	 */
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	/**
	 * Removes the three child listeners added in initialize. Single-value listeners end after
	 * their one callback and need no removal.
	 */
	@Override
	protected void onDestroy() {
		admin.removeEventListener(_admin_child_listener);
		block.removeEventListener(_block_child_listener);
		user.removeEventListener(_user_child_listener);
		super.onDestroy();
	}
	
	/**
	 * Back asks before leaving. Yes calls finishAffinity, which closes every activity of this
	 * task's affinity, not only this one.
	 */
	@Override
	public void onBackPressed() {
		exitDialog.setTitle("JavaScript");
		exitDialog.setIcon(R.drawable.luminousorg_);
		exitDialog.setMessage("Do you want to exit?");
		exitDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				finishAffinity();
			}
		});
		exitDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				
			}
		});
		exitDialog.create().show();
	}
	
	/**
	 * Renders one row per project map and binds star, delete, edit and open actions to that row's
	 * position.
	 */
	public class Listview1Adapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			// Keeps the list it is given, not a copy, so changes to that list show after a notify
			// or a rebuild.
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
			// The row id is simply its position.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// A recycled row view is reused. Its texts and listeners are all set again below, so
			// it carries no state from its previous position.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.projectss, null);
			}
			
			final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final TextView textview4 = (TextView) _view.findViewById(R.id.textview4);
			final TextView view_project_name = (TextView) _view.findViewById(R.id.view_project_name);
			final ImageView click_go = (ImageView) _view.findViewById(R.id.click_go);
			final ImageView click_delete = (ImageView) _view.findViewById(R.id.click_delete);
			final TextView textview2 = (TextView) _view.findViewById(R.id.textview2);
			final TextView view_id = (TextView) _view.findViewById(R.id.view_id);
			final ImageView viewclick_star = (ImageView) _view.findViewById(R.id.viewclick_star);
			final ImageView click_edit = (ImageView) _view.findViewById(R.id.click_edit);
			
			// Each map must hold "project", "id" and "star". A missing key throws when toString is
			// called on it.
			view_project_name.setText(_data.get(_position).get("project").toString());
			view_id.setText(_data.get(_position).get("id").toString());
			// "0" shows the outline star, and any other value shows the filled one.
			if (_data.get(_position).get("star").toString().equals("0")) {
				viewclick_star.setImageResource(R.drawable.ic_star_outline_black);
			}
			else {
				viewclick_star.setImageResource(R.drawable.ic_grade_black);
			}
			// The toggle updates only this row's image and the saved JSON, without rebuilding the
			// adapter.
			viewclick_star.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Every adapter here is built around projects itself, so _data and projects
					// are the same list. The star change therefore reaches the saved JSON.
					if (projects.get(_position).get("star").toString().equals("0")) {
						viewclick_star.setImageResource(R.drawable.ic_grade_black);
						projects.get(_position).put("star", "1");
					}
					else {
						viewclick_star.setImageResource(R.drawable.ic_star_outline_black);
						projects.get(_position).put("star", "0");
					}
					htmlPrefs.edit().putString("json+", new Gson().toJson(projects)).commit();
				}
			});
			
			click_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Delete asks for confirmation first, and only when the list is not empty.
					if (projects.size() != 0) {
						deleteDialog.setTitle("⚠ Caution ⚠");
						deleteDialog.setMessage("You’re going to delete your project. This cannot be undone.");
						deleteDialog.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								// Removing an item shifts later items down by one. _showList then
								// builds a new adapter, so each row's listeners capture the new
								// positions.
								projects.remove(_position);
								SketchwareUtil.showMessage(getApplicationContext(), "Project is deleted");
								htmlPrefs.edit().putString("json+", new Gson().toJson(projects)).commit();
								_showList();
							}
						});
						deleteDialog.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
						deleteDialog.create().show();
					}
				}
			});
			
			// Loads this row into the form in edit mode. The id is shown but not editable, and the
			// edit branch leaves it unchanged.
			click_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					editPosition = (double)(_position);
					projectId = _data.get(_position).get("id").toString();
					projectName = _data.get(_position).get("project").toString();
					if (projects.get(_position).get("star").toString().equals("1")) {
						checkbox1.setChecked(true);
					}
					else {
						checkbox1.setChecked(false);
					}
					button_interface_.setVisibility(View.GONE);
					isNewProject = false;
					but_save.setText("EDIT");
					tv_project_id.setText(projectId);
					edittext_projct_name.setText(projectName);
					listview1.setVisibility(View.GONE);
					linear_create.setVisibility(View.VISIBLE);
				}
			});
			
			click_go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Open copies this project's strings to "index" and "script" and its list
					// position to "jsonp", then starts AltActivity.
					htmlPrefs.edit().putString("index", _data.get((int)_position).get("index").toString()).commit();
					htmlPrefs.edit().putString("script", _data.get((int)_position).get("script").toString()).commit();
					htmlPrefs.edit().putString("jsonp", String.valueOf((long)(_position))).commit();
					launchIntent.setClass(getApplicationContext(), AltActivity.class);
					startActivity(launchIntent);
				}
			});
			
			return _view;
		}
	}
	
	
	/**
	 * Shows the list again after the create or edit form hid it, and switches the empty notice on
	 * or off. A fresh adapter is set rather than only notifying, so row listeners pick up current
	 * positions and an emptied list shows no rows.
	 */
	public void _showList() {
		// An empty list still gets a fresh adapter, so rows removed by a delete disappear.
		if (projects.size() == 0) {
			nothing_here.setVisibility(View.VISIBLE);
			listview1.setAdapter(new Listview1Adapter(projects));
			listview1.setVisibility(View.VISIBLE);
		}
		else {
			nothing_here.setVisibility(View.GONE);
			listview1.setAdapter(new Listview1Adapter(projects));
			((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
			listview1.setVisibility(View.VISIBLE);
		}
	}
	
	
	// Stores the highest project id found in the saved project list under "jpid"
	public void _storeHighestId() {
		// The list is parsed from preferences rather than taken from projects, which is why the
		// caller must commit "json+" first.
		savedProjects = new Gson().fromJson(htmlPrefs.getString("json+", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		// Resetting "jpid" to "0" first lets a restored list with smaller ids lower the mark. An
		// empty list leaves it at "0".
		htmlPrefs.edit().putString("jpid", "0").commit();
		projectIndex = 0;
		for(int _repeat21 = 0; _repeat21 < savedProjects.size(); _repeat21++) {
			// Ids are compared as numbers, so "10" beats "9" here even though it sorts before it
			// as text. projectIndex grows in step with the loop counter, so it always equals _repeat21.
			if (Double.parseDouble(savedProjects.get((int)projectIndex).get("id").toString()) > Double.parseDouble(htmlPrefs.getString("jpid", ""))) {
				// The id is stored as found. For ids "3", "12", "7", "jpid" goes from 0 to 3 to
				// 12, and 7 does not replace it.
				htmlPrefs.edit().putString("jpid", savedProjects.get((int)projectIndex).get("id").toString()).commit();
			}
			projectIndex++;
		}
	}
	
	
	/**
	 * Shows a short toast with the given text.
	 */
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * X position of the view within its window, in pixels.
	 */
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	/**
	 * Y position of the view within its window, in pixels.
	 */
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	/**
	 * Both bounds are inclusive. With min 1 and max 6, nextInt(6) gives 0 to 5, and adding 1 gives
	 * 1 to 6.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * Only positions whose checked flag is true are returned, each as a double.
	 */
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	/**
	 * Converts a dp value to pixels using the display's density.
	 */
	@Deprecated
	public float getDip(int _input) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	/**
	 * Width of the display in pixels.
	 */
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * Height of the display in pixels.
	 */
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
