/*
 * Shows the posts of one event read from the local database and lets the user open a post in
 * PlayActivity, send the checked posts with a position to DesLocationActivity, or copy all posts
 * back into an event draft for editing, behind an optional password. The "event" extra is split on
 * "_": part 1 is the title and first query argument, part 0 the second. PlayActivity is started
 * for a result, and each failure code it returns brings up a notice whose buttons lead to GPS,
 * Wi-Fi, mobile-network or airplane-mode settings. The static latLngList and networkConnect hold
 * results for other screens, and postId keeps the last opened post so it can be retried.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.adapter.PostAdapter;
import com.normelor.model.LatLngModel;
import com.normelor.model.Post;

import java.util.ArrayList;

/**
 * Activity for one event's post list; it also takes GPS lifecycle callbacks through
 * IMPGPSActivity.
 */
@SuppressLint("NewApi")
public class PostListActivity extends ActionBarActivity implements IMPGPSActivity{
	/**
	 * Raw "event" extra, such as "a_b": "b" becomes the title and first argument of getPostList,
	 * and "a" the second. Only split indices 0 and 1 are read, so any further "_" parts are
	 * ignored.
	 */
	private String event;
	/**
	 * Rows of the list, in adapter order, so index i here matches row i and
	 * postAdapter.isCheckArray[i].
	 */
	private ArrayList<Post> posts;
	private ListView postList;
	private PostAdapter postAdapter;
	private GPS gps;
	/**
	 * Public and static, so it outlives this activity; it is replaced by a new list on each
	 * map-button press while the list has rows.
	 */
	public static ArrayList<LatLngModel> latLngList;
	private Context context;
	/**
	 * Current state of the check-all toggle; it decides whether the next press selects or
	 * deselects every row.
	 */
	private boolean isPostAllCheck=false;
	/**
	 * Id of the post last sent to PlayActivity, kept so the network retry in onActivityResult
	 * reopens the same post.
	 */
	private int postId;
	/**
	 * Static flag set to true when the user goes to network settings, or is already online, in the
	 * DIALOG_GPS_TIME_NO branch; nothing here sets it back to false.
	 */
	public static boolean networkConnect=false;
	/**
	 * Password field of the edit dialog; it is assigned just before that dialog is shown and read
	 * by its OK handler.
	 */
	private EditText pwd;
	
	/**
	 * Request code for PlayActivity; onActivityResult acts only on results that come back with
	 * this code.
	 */
	private static final int REQUEST_DIALOG = 101;
	/**
	 * The back key starts EventListActivity, and the key is still passed to the superclass, so
	 * default back handling is not suppressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        startActivity(new Intent(getApplicationContext(),EventListActivity.class));
	    }
	    return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_list);
		context=this;
		// Location updates are started here, stopped in onPause and started again in onResume. The
		// IMPGPSActivity callbacks below are left empty.
		gps=new GPS(this, getApplicationContext());
		gps.resumeGPS();
		gps.getLocationPosition();
		if(getIntent().hasExtra("event")){
			event=getIntent().getStringExtra("event");
			// The part after the first "_" is the first argument and the part before it the
			// second, for example getPostList("b", "a") for "a_b".
			posts=(ArrayList<Post>) DBManager.getMeanagerInstance(getApplicationContext()).getPostList(event.split("_")[1],event.split("_")[0]);
			
		}
		
		setActionBar(event.split("_")[1]);
		
		// Text size of TextView01 depends on the saved language: 12sp for English, 13sp for
		// Japanese, and the layout size for any other value, including the default 0. A missing
		// view throws NullPointerException, which is caught and ignored.
		SharedPreferences sp = getSharedPreferences("Setting", MODE_PRIVATE);
		try {
			if(sp.getInt("Language", 0)==NormeLorApplication.LANGUAGE_ENGLISH)
				((TextView) findViewById(R.id.TextView01)).setTextSize(12f);
			else if(sp.getInt("Language", 0)==NormeLorApplication.LANGUAGE_JAPAN)
				((TextView) findViewById(R.id.TextView01)).setTextSize(13f);
		} catch (NullPointerException ignored) {
		}
		// The adapter shares the posts list, and its checked-state array is what the map button
		// reads.
		postList=(ListView) findViewById(R.id.post_list);
		postAdapter=new PostAdapter(this, R.layout.post_row, posts);
		postList.setAdapter(postAdapter);
		// Tapping a row opens PlayActivity for that post and waits for a result code that tells
		// onActivityResult which notice to show.
		postList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent playIntent=new Intent(getApplicationContext(),PlayActivity.class);
				playIntent.putExtra("event", event);
				postId=posts.get(position).postId;
				playIntent.putExtra("post_id", postId);
				startActivityForResult(playIntent, REQUEST_DIALOG);
			}
		});
		TextView btnMap=(TextView) findViewById(R.id.btn_go_map);
		btnMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only rows that are checked and whose post has both setPosFg and openPosFg equal
				// to 1 are collected. Example: three rows, rows 0 and 2 checked, and row 2 with
				// openPosFg 0, give one entry, so checkedCnt is 1 and DesLocationActivity opens.
				int count=postList.getCount();
				int checkedCnt=0;
				// With an empty list, latLngList keeps its old value and checkedCnt stays 0, so
				// the notice is shown.
				if(count>0)
					latLngList=new ArrayList<LatLngModel>();
				for(int i=0;i<count;i++){
					if(postAdapter.isCheckArray[i]){
						if(posts.get(i).setPosFg==1 && posts.get(i).openPosFg==1){
							latLngList.add(new LatLngModel(posts.get(i).postNo,posts.get(i).lat,posts.get(i).lng));
							checkedCnt++;
						}
					}
						
				}
				// Also reached when rows are checked but none qualifies; latLngList has then
				// already been replaced by an empty list.
				if(checkedCnt==0){
					AlertDialog d=new AlertDialog.Builder(context)
					.setTitle(R.string.dialog_title_noti)
					.setMessage(R.string.toast_msg_noselect_map)
					.setCancelable(true)
					.setNegativeButton(R.string.dialog_ok,
					        new DialogInterface.OnClickListener() {
						        // The button only closes the notice.
						        public void onClick(DialogInterface dialog, int id) {
								}
					        })
					.create();
					d.show();
				}else{
					Intent intent=new Intent(context,DesLocationActivity.class);
					startActivity(intent);
				}
			}
		});
		TextView btnAll=(TextView) findViewById(R.id.check_all_post);
		btnAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label flips between deselect and select text, and notifyDataSetChanged
				// redraws the rows with the new check state.
				TextView allLabel=(TextView) v;
				if(!isPostAllCheck){
					isPostAllCheck=true;
					postAdapter.setAllChecked(true);
					allLabel.setText(R.string.str_all_deselect);
				}else{
					isPostAllCheck=false;
					postAdapter.setAllChecked(false);
					allLabel.setText(R.string.menu_all_select);
				}
				postAdapter.notifyDataSetChanged();
			}
		});
		
	}
	/**
	 * For every post it clears event and eventNo, sets publishStampIsPublished to 0 and stores the
	 * post again with addPost(post, false). The in-memory posts change too, and it then opens
	 * EventMakeActivity with mod=1. With no posts, the loop does nothing and the editor still
	 * opens.
	 */
	public void goEventMake(){
		for(int i=0;i<posts.size();i++){
			Post newPost=posts.get(i);
			newPost.event="";
			newPost.eventNo="";
			newPost.publishStampIsPublished=0;
			DBManager.getMeanagerInstance(getApplicationContext()).addPost(newPost,false);
		}
		Intent modEvent=new Intent(getApplicationContext(),EventMakeActivity.class);
		modEvent.putExtra("mod", 1);
		startActivity(modEvent);
	}

	/**
	 * showDisplay runs on every resume, so a display setting changed on another screen applies
	 * when the user returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showDisplay();
		// Location updates stopped in onPause start again (onCreate started the first ones).
		if(!gps.isRunning()){
			gps.resumeGPS();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping updates here is what makes the isRunning check in onResume restart them.
		gps.stopGPS();
	}

	/**
	 * Results are matched against four codes in order and the first match wins; any other code,
	 * and results for request code 0 from the airplane-mode screen, are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		
		if(requestCode==REQUEST_DIALOG){
			// The wait button only closes the notice. The network button first tests connectivity:
			// when online, it sets networkConnect and restarts PlayActivity with the same event
			// and postId; otherwise it shows the settings dialog built just before.
			if(responseCode==Constants.DIALOG_GPS_TIME_NO){
				AlertDialog d=new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_noti)
				.setMessage(R.string.net_gps_no)
				.setCancelable(true)
				.setNegativeButton(R.string.net_wait,
				        new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
							}
				        })
				.setNeutralButton(R.string.network_on, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final Dialog networkDialog=new  Dialog(context);
			             networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			             
			             networkDialog.setContentView(R.layout.dialog_setting_network);
			             TextView wifiBTN=(TextView) networkDialog.findViewById(R.id.wifiSettingBTN);
			             wifiBTN.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								networkConnect=true;
								Utils.callWifi(context);
								networkDialog.dismiss();
							}
						});
			             TextView mobileBTN=(TextView) networkDialog.findViewById(R.id.mobileSettingBTN);
			             mobileBTN.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Reads the airplane-mode setting from Settings.System below API
								// 17 and from Settings.Global from 17 on, with 1 as the default,
								// so a missing value leads to the airplane prompt. If reading
								// throws, mobile settings open and airCnt stays -1, so the
								// airplane prompt is also shown.
								int airCnt=-1;
								try{
									if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1){
										airCnt = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
									}else{
										airCnt = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
									}
								}catch(Exception e){
									networkConnect=true;
									Utils.callMobileNetwork(context);
									networkDialog.dismiss();
								}
								// 0 means airplane mode is off, so mobile-network settings open
								// directly; any other value asks the user to turn airplane mode
								// off first.
								if (airCnt==0) {
									networkConnect=true;
									Utils.callMobileNetwork(context);
									networkDialog.dismiss();
								}else{
									final Dialog dialog=new Dialog(PostListActivity.this);
									 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									 
									 dialog.setContentView(R.layout.dialog_setting_time);
									 TextView msg=(TextView) dialog.findViewById(R.id.textView1); 
									 msg.setText(R.string.setting_airplane_mode);
									 TextView settingBTN=(TextView) dialog.findViewById(R.id.settingBTN);
									 settingBTN.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											// Request code 0 is not REQUEST_DIALOG, so coming back
											// from this screen brings up no further notice.
											startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS),0);
										}
									});
									dialog.show();
								}
							}
						});
			             if(Utils.checkNetwork("", PostListActivity.this)){
			            	networkConnect=true;
							Intent playIntent=new Intent(getApplicationContext(),PlayActivity.class);
							playIntent.putExtra("event", event);
							playIntent.putExtra("post_id", postId);
							startActivityForResult(playIntent, REQUEST_DIALOG);
			             }else{
			            	 networkDialog.show();
			             }
					}
						        
				})
				.create();
				d.show();
				
			}else if(responseCode==Constants.DIALOG_TIME){
				AlertDialog d=new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_noti)
				.setMessage(R.string.dialog_msg_network)
				.setCancelable(true)
				.setNegativeButton(R.string.gps_on,
				        new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
					        	Utils.callGPS(context);
							}
				        })
				.setNeutralButton(R.string.network_on,
				        new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
						        final Dialog networkDialog=new  Dialog(context);
					            networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					             
					            networkDialog.setContentView(R.layout.dialog_setting_network);
					            TextView wifiBTN=(TextView) networkDialog.findViewById(R.id.wifiSettingBTN);
					            wifiBTN.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Utils.callWifi(context);
									}
								});
					            TextView mobileBTN=(TextView) networkDialog.findViewById(R.id.mobileSettingBTN);
					            mobileBTN.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Utils.callMobileNetwork(context);
									}
								});
					            networkDialog.show();
							}
				        })
				.create();
				d.show();
			}else if(responseCode==101){
				AlertDialog d=new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_noti)
				.setMessage(R.string.net_gps_wifi_mobile_no)
				.setCancelable(true)
				.setNegativeButton(R.string.gps_on,
				        new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
					        	Utils.callGPS(context);
							}
				        })
				.setNeutralButton(R.string.network_on,
				        new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
						        final Dialog networkDialog=new  Dialog(context);
					            networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					             
					            networkDialog.setContentView(R.layout.dialog_setting_network);
					            TextView wifiBTN=(TextView) networkDialog.findViewById(R.id.wifiSettingBTN);
					            wifiBTN.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Utils.callWifi(context);
									}
								});
					            TextView mobileBTN=(TextView) networkDialog.findViewById(R.id.mobileSettingBTN);
					            mobileBTN.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										int airCnt=-1;
										try{
											if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1){
												airCnt = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
											}else{
												airCnt = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
											}
										}catch(Exception e){
											Utils.callMobileNetwork(context);
										}
										if (airCnt==0) {
											Utils.callMobileNetwork(context);
										}else{
											final Dialog dialog=new Dialog(PostListActivity.this);
											 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
											 
											 dialog.setContentView(R.layout.dialog_setting_time);
											 TextView msg=(TextView) dialog.findViewById(R.id.textView1); 
											 msg.setText(R.string.setting_airplane_mode);
											 TextView settingBTN=(TextView) dialog.findViewById(R.id.settingBTN);
											 settingBTN.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													dialog.dismiss();
													startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS),0);
												}
											});
											dialog.show();
										}
									}
								});
					            networkDialog.show();
							}
				        })
				.create();
				d.show();
			}else if(responseCode==Constants.DIALOG_GPS_WIFI_MOBILE_NO){
				AlertDialog d=new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_noti)
				.setMessage(R.string.net_gps_wifi_mobile_no)
				.setCancelable(true)
				.setNegativeButton(R.string.gps_on,
				        new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
					        	Utils.callGPS(context);
							}
				        })
				.setNeutralButton(R.string.network_on,
				        new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
						        final Dialog networkDialog=new  Dialog(context);
					            networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					             
					            networkDialog.setContentView(R.layout.dialog_setting_network);
					            TextView wifiBTN=(TextView) networkDialog.findViewById(R.id.wifiSettingBTN);
					            wifiBTN.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										networkDialog.dismiss();
										Utils.callWifi(context);
									}
								});
					            TextView mobileBTN=(TextView) networkDialog.findViewById(R.id.mobileSettingBTN);
					            mobileBTN.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										int airCnt=-1;
										try{
											if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1){
												airCnt = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
											}else{
												airCnt = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
											}
										}catch(Exception e){
											networkDialog.dismiss();
											Utils.callMobileNetwork(context);
										}
										if (airCnt==0) {
											networkDialog.dismiss();
											Utils.callMobileNetwork(context);
										}else{
											final Dialog dialog=new Dialog(PostListActivity.this);
											 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
											 
											 dialog.setContentView(R.layout.dialog_setting_time);
											 TextView msg=(TextView) dialog.findViewById(R.id.textView1); 
											 msg.setText(R.string.setting_airplane_mode);
											 TextView settingBTN=(TextView) dialog.findViewById(R.id.settingBTN);
											 settingBTN.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													dialog.dismiss();
													startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS),0);
												}
											});
											dialog.show();
										}
									}
								});
					            networkDialog.show();
							}
				        })
				.create();
				d.show();
			}
		}
	}
	/**
	 * Builds the custom action bar: a fixed background colour, a title with every "--" shown as a
	 * space (for example "Spring--Fair" becomes "Spring Fair"), and a default title when null.
	 */
	public void setActionBar(String title){
		ActionBar mActionBar=getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		mActionBar.setDisplayShowHomeEnabled(false);
		
		LayoutInflater inflater=LayoutInflater.from(this);
		View mCustomView=inflater.inflate(R.layout.actionbar_, null);
		
		TextView mTitleTextView=(TextView) mCustomView.findViewById(R.id.title_text);
		if(title!=null){
			String replaceTitle=title.replaceAll("--", " ");
			mTitleTextView.setText(replaceTitle);
		}else{
			mTitleTextView.setText(R.string.title_activity_post_list);
		}
		ImageButton btnBack=(ImageButton) mCustomView.findViewById(R.id.btn_back);
		// Starts EventListActivity without finishing this activity, as the back key does.
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), EventListActivity.class));
			}
		});
		// The btn_del view is made visible and used as the edit button, which copies the posts
		// into EventMakeActivity.
		TextView btnMod=(TextView) mCustomView.findViewById(R.id.btn_del);
		btnMod.setVisibility(View.VISIBLE);
		btnMod.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The password check applies only when there is at least one post and the first
				// post's eventPassword is not empty. It compares the typed text with that password
				// exactly, and a mismatch shows a toast and leaves the posts untouched.
				if(posts.size()>0 && !posts.get(0).eventPassword.equals("")){
					AlertDialog di=new AlertDialog.Builder(PostListActivity.this)
					.setTitle(R.string.dialog_title_noti)
					.setMessage(R.string.dialog_msg_checkpassword)
					.setCancelable(true)
					.setNegativeButton(R.string.dialog_cancel,
					        new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
								}
					        })
					.setPositiveButton(R.string.dialog_ok,
					        new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
						        	if(pwd.getText().toString().equals(posts.get(0).eventPassword)){
						        		goEventMake();
						        	}else{
						        		Toast.makeText(context, R.string.str_pwd_msg, Toast.LENGTH_SHORT).show();
						        	}
								}
					        })
					.create();
					// The field with id txt_email in dialog_send_mail is used as the password
					// input. pwd must be assigned before the OK handler can run, which holds
					// because the dialog is shown only after this.
					LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.dialog_send_mail, null);
					pwd=(EditText) layout.findViewById(R.id.txt_email);
					di.setView(layout);
					di.show();
				}else{
					goEventMake();
				}
					
			}
		});
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
	/**
	 * Returns true without inflating anything, so the options menu has no items of its own.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the "display" setting with a default of 0, so without a saved value the flags are
	 * cleared.
	 */
	public void showDisplay(){
		SharedPreferences sp = getSharedPreferences("Setting", MODE_PRIVATE);
		// The value 1 keeps the screen on and shows the activity over the lock screen; any other
		// value clears these flags.
		if(sp.getInt("display", 0)==Constants.SP_SET_DISPLAY_LOCK){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}
	}
	@Override
	public void gpsStart() {
		
	}
	@Override
	public void gpsStop() {
		
	}
	/**
	 * Longitude comes first and latitude second in this callback, the reverse of LatLngModel's
	 * lat, lng order used above.
	 */
	@Override
	public void locationChanged(double longitude, double latitude) {
		
	}
	@Override
	public void gpsSearching() {
		
	}
	@Override
	public void gpsOk() {
		
	}
}
