/*
 * Runs the screen where a player tries to open one post of an event by meeting that post's
 * conditions: reading earlier posts, standing within a radius of its location, being inside a time
 * window, entering a password, taking a photo and answering a question. Each condition the post
 * enables is appended to conds in a fixed order and set up by its check method. Each condition met
 * puts its name into result, and checkSuccess turns on the complete button once the distinct names
 * in result match the post's condCount. Completing stamps play with the network time and hands it
 * to savePlay, which stores it and moves on to PostOpenActivity. A polling thread reports network
 * status, TimerTasks drive the time-window countdowns by posting to the UI thread, and the GPS
 * callbacks add or drop the position condition; play and result survive recreation through
 * onSaveInstanceState and onCreate.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.normelor.adapter.BeforePostAdapter;
import com.normelor.model.CountModel;
import com.normelor.model.Play;
import com.normelor.model.Post;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Static links connect instances. onCreate stores this in MainActivity.playActivity and onResume
 * stores the post id in MainActivity.playPostId. CountTimer tasks write to whatever screen those
 * point at, and keep their remaining time in MainActivity.countList so a countdown outlives the
 * instance that started it.
 */
@SuppressLint("NewApi")
public class PlayActivity extends ActionBarActivity implements IMPGPSActivity{

	/**
	 * Request codes for startActivityForResult; onActivityResult reacts to MAP_REQUEST,
	 * CAMERA_REQUEST, COMPASS_REQUEST and REQUEST_SETTING.
	 */
	private static final int MAP_REQUEST = 100;
	private static final int CAMERA_REQUEST = 101;
	private static final int COMPASS_REQUEST = 102;
	private static final int REQUEST_SETTING_AIRPLANE_MODE = 102;
	private static final int REQUEST_SETTING = 105;
	CountDownTimer postCountDown = null;
	/**
	 * The post being played, read from the database by the post_id extra or, after recreation, by
	 * play.postId; onCreate finishes the screen when it stays null.
	 */
	private Post cPost;
	/**
	 * Record of this attempt; the condition checks fill in password, photo and answer together
	 * with their network times, and savePlay writes it to the database.
	 */
	private Play play;
	/**
	 * Whether the time condition currently holds; countCheck and the timers set it and then call
	 * checkTime, which mirrors it into result.
	 */
	private boolean timeIn = false;
	/**
	 * Names of the conditions this post enables, appended in the order before, position, time,
	 * password, photo, qna. The index of a name is how many conditions must already be met before
	 * its check accepts input.
	 */
	private ArrayList<String> conds = new ArrayList<String>();
	/**
	 * Names of the conditions met so far; every add is guarded by contains, and names are removed
	 * again when position or time stop holding.
	 */
	private ArrayList<String> result = new ArrayList<String>();
	private ArrayList<Post> posts;
	/**
	 * The posts named in the post's beforePostList, shown in the before list.
	 */
	private ArrayList<Post> firstPostSelectedList = new ArrayList<Post>();
	protected TextView btnCompleteTV;
	private String event;
	private ToggleButton tbBefore;
	private ToggleButton tbPos;
	private ToggleButton pwdToggle;
	private ToggleButton photoToggle;
	/**
	 * Allowed distance from the post in meters, compared with the meters that
	 * Location.distanceBetween returns.
	 */
	private double radius;
	private TextView radiusView;
	private LinearLayout btnComplete;
	private LinearLayout pwdOk;
	private LinearLayout qnaOk;
	private EditText editPwd;
	private ImageView imageView;
	private TextView pathView;
	/**
	 * The "Setting" preferences, read for language, distance unit and coordinate format.
	 */
	protected SharedPreferences mSp;
	private Uri cameraUri;
	/**
	 * True only between gpsOk and the next gpsStart, gpsSearching or gpsStop. The position
	 * condition can be switched on only while it holds, though it can be switched off at any time.
	 */
	private boolean gpsCheck = false;
	GPS gps;
	/**
	 * Set in count-post mode once the earlier post has a recorded opening time.
	 */
	private boolean isOpen;
	private boolean countStartCheck = false;
	private TextView txtGps;
	private LinearLayout gpsONBTN;
	/**
	 * Static so worker threads, TimerTasks and listeners can reach a Context; it holds the latest
	 * instance created.
	 */
	static Context mContext;
	private Dialog settingDialog;
	private TextView settingTextView;
	private TextView settingBTN;

	/**
	 * Built anew on each click of the time section's Wi-Fi button.
	 */
	private Dialog networkDialog;
	/**
	 * Loop flag for NetWorkCheck: 0 keeps it polling and 1 ends it. onPause sets 1 and onResume
	 * resets it to 0 before starting a new thread.
	 */
	private int netWorkCnt = 0;
	
	private TextView tvTime;
	private LinearLayout btnGpsOn;
	private LinearLayout btnWifiOn;
	
	/**
	 * Window timers are kept in bct and sct so onDestroy can cancel them; CountTimer tasks are not
	 * kept here.
	 */
	private BeforeCountTimer bct;
	
	/**
	 * Milliseconds left until the count-post deadline, used to seed CountTimer and the shared
	 * count entry.
	 */
	long countdownNumber;
	/**
	 * Milliseconds from creation until the window end, handed to BeforeCountTimer for the
	 * countdown that follows the start.
	 */
	long countdownNumber2;
	private TextView postCountdownView;
	private NetWorkCheck nwc;
	/**
	 * Network time in milliseconds after countCheck's conversion; the countdown runnables read it.
	 */
	private long getNetworkTime = 0;
	private StartCountTimer sct;
	/**
	 * Chooses where StartCountTimer writes: true for the repeat layout in hours, minutes and
	 * seconds, false for the duration layout with days.
	 */
	private boolean isRepeat;

	/**
	 * Set to 0 by countCheck when the network time equals the NO_AUTO_AIRPLANE sentinel.
	 */
	private int airplaneModeCnt = -1;

	/**
	 * Starts true, and checkTime sets it false the first time timeIn is true, so that branch adds
	 * "time" and runs checkSuccess only once.
	 */
	boolean isTimeOk = true;

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("PlayActivity", play);
        
        String res = "";
        for(int i=0; i<result.size(); i++){
        	res += result.get(i);
        	if(i < (result.size()-1)){
        		res += ",";
        	}
        }
        
        outState.putString("result", res);
     }
    
	/**
	 * Builds the screen in a fixed order: restore or create play, build the info text, load the
	 * post from the intent, and leave early with a result code when no usable connection or
	 * network time exists. It then opens the post at once when it has no conditions, sets up one
	 * section per enabled condition and finally sets the complete button's starting state. Each
	 * early exit calls setResult and finish and then returns, so fields assigned after it, such as
	 * btnComplete, stay unset in those cases.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        
        if(savedInstanceState != null){
        	play = savedInstanceState.getParcelable("PlayActivity");
        	
        	// Splits the comma list written by onSaveInstanceState back into condition names.
        	String[] res = savedInstanceState.getString("result").split(",");

        	// Duplicate names are skipped so each condition appears in result once; an empty result
        	// was saved as "", which names no condition.
        	for(int i=0; i<res.length; i++){
        		if(!res[i].equals("") && !result.contains(res[i])){
        			result.add(res[i]);
        		}
        	}
        	
        	// cPost is reloaded from the saved post id; when the post_id extra is also present it
        	// is loaded once more below.
        	cPost = DBManager.getMeanagerInstance(getApplicationContext()).getPostById(play.postId);
        }else{
        	play = new Play();
        }
           
        setContentView(R.layout.activity_play);
        // Assigned before the threads, listeners and dialogs below that read it.
        mContext = this;
        
        // The activity is passed in; it implements IMPGPSActivity, whose gpsStart, gpsSearching,
        // gpsOk, gpsStop and locationChanged methods below drive the position condition.
        gps = new GPS(this, getApplicationContext());
		gps.resumeGPS();

		// CountTimer and the count-post branch of countCheck find their views through this static
		// reference.
		MainActivity.playActivity = this;
		mSp = getSharedPreferences("Setting",0);
		
		
		Resources res = getResources();

		EditText editText = (EditText)findViewById(R.id.txt_info);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setEnabled(false);		
		
		editText.append(res.getString(R.string.desc_info_view0));
		editText.append(" ");
		
		// Each icon is an ImageSpan laid over a one-character placeholder, scaled to 30 by 30
		// pixels and aligned to the text baseline, so the off icon and then the on icon appear
		// inline in the explanation.
		SpannableString ss = new SpannableString("a");
		Drawable d = res.getDrawable(R.drawable.btn_off);
		d.setBounds(0, 0, 30, 30);
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		ss.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.append(ss);
		
		editText.append(res.getString(R.string.desc_info_view1));
		
		SpannableString ss1 = new SpannableString("a");
		Drawable d2 = res.getDrawable(R.drawable.btn_on);
		d2.setBounds(0, 0, 30, 30);
		ImageSpan span1 = new ImageSpan(d2, ImageSpan.ALIGN_BASELINE);
		ss1.setSpan(span1, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// Korean text starts the on icon on a new line; other languages keep it on the same line
		// after a space.
		if(mSp.getInt("Language", 0) == Constants.SP_SET_LANGUAGE_KOREA){
			editText.append("\n");
		}else{
			editText.append(" ");
		}
		
		editText.append(ss1);
		
		String viewStr = res.getString(R.string.desc_info_view2);
		editText.append(viewStr);
		
		// Holds 0 unless the airplane-mode setting is read; a missing setting reads as 1 and any
		// exception leaves 0. Later only the value -1 together with countTimeFg 1 shows the date
		// settings dialog.
		int airplaneMode = 0;
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		try{
			// AIRPLANE_MODE_ON moved from Settings.System to Settings.Global at API level 17, so
			// the version picks the table to read.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
				airplaneMode = Settings.System.getInt(getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 1);
			}else{
				airplaneMode = Settings.Global.getInt(getContentResolver(),Settings.Global.AIRPLANE_MODE_ON, 1);
			}
		}catch(Exception e){
		}
		
		play.deviceId = Utils.getDeviceId(mContext);
		// The event string is split on underscores, and its second and first parts are passed to
		// getPostList in that order, so "A_B" gives getPostList("B", "A"). Without this extra,
		// posts stays null.
		if(getIntent().hasExtra("post_id")){
			cPost = DBManager.getMeanagerInstance(getApplicationContext()).getPostById(getIntent().getIntExtra("post_id", 0));
			event = getIntent().getStringExtra("event");
			
			// play takes the event string and the post's id and number from the loaded post.
			play.event = event;
			
			play.postId = cPost.postId;
			play.postNo = cPost.postNo;
			
			posts = (ArrayList<Post>)DBManager.getMeanagerInstance(getApplicationContext()).getPostList(event.split("_")[1], event.split("_")[0]);
		}
		
		// With GPS on, a GPS listener is registered, and when there is no last known fix Wi-Fi or
		// mobile data must be up or the screen closes with DIALOG_GPS_TIME_NO. With GPS off, Wi-Fi
		// or mobile data must be up or it closes with DIALOG_GPS_WIFI_MOBILE_NO.
		if(Utils.checkGPS(getContentResolver())){ //gps
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
             
            Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(loc != null){
                   loc.getTime();

            }else{
          			State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

                   // Any Wi-Fi state other than these three, including CONNECTED, skips the mobile
                   // check and counts as a connection.
                   if(wifiState == State.DISCONNECTED || wifiState == State.CONNECTING
                                 || wifiState ==State.DISCONNECTING){ //wifi가 연결 되지 않은 경우
  	           				try{
  	           					// getNetworkInfo returns null on devices without mobile data; the
  	           					// resulting exception falls into the catch and is handled like a
  	           					// missing connection.
  	           					State mState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
  	           				
  	           					if(mState == State.DISCONNECTED || mState == State.CONNECTING
  	                                 || mState == State.DISCONNECTING || mState == State.UNKNOWN){
			           				setResult(Constants.DIALOG_GPS_TIME_NO);
			           			    finish();
			           				return;
  	           					}
  	           					//mobile이 연결된 상태
                          	PostListActivity.networkConnect = true;
  	           				}catch(Exception e){
			           				setResult(Constants.DIALOG_GPS_TIME_NO);
			           			    finish();
			           				return;
  	           				}
               }else{//wifi가 연결된 상태
               	    // Shared flag also read by NetWorkCheck, onResume and the GPS callbacks;
               	    // onPause resets it to false.
               	    PostListActivity.networkConnect = true;
               }
            }                   
		}else{
			State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			
			if(wifiState == State.DISCONNECTED || wifiState == State.CONNECTING
	                      || wifiState ==State.DISCONNECTING){ 
				
	           try{
	        	   State networkState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
	           
	        	   if(networkState == State.DISCONNECTED || networkState == State.CONNECTING
	                 || networkState ==State.DISCONNECTING || networkState == State.UNKNOWN){
	                  
	        		   setResult(Constants.DIALOG_GPS_WIFI_MOBILE_NO);
	        		   finish();
	        		   return;   
	        	   }
	           }catch(Exception e){
	        	   setResult(Constants.DIALOG_GPS_WIFI_MOBILE_NO);
	        	   finish();
	        	   return;
	           }
	                  
			}
		}
		
		// Polls the connection once a second until onPause interrupts it.
		nwc = new NetWorkCheck();
		nwc.start();		
		
		//airplane setting dialog
		settingDialog = new Dialog(this); 
		// The settings dialog is built once and reused: onCreate shows it for the date settings
		// and onActivityResult shows it again with the button wired here.
		settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		settingDialog.setContentView(R.layout.dialog_setting_time);
		
		settingTextView = (TextView)settingDialog.findViewById(R.id.textView1);
		settingBTN = (TextView)settingDialog.findViewById(R.id.settingBTN);	

		// Becomes 1 when getList holds at least one post; only then does a missing network time
		// close the screen for a post without automatic time.
		int cnt = 0;
		TimeVO timeVO = null;
		// The network time is fetched once; its two sentinel values become the NO_TIME and
		// NO_AUTO_AIRPLANE strings in play.openTime, and any other value a formatted time.
		if(cPost != null){
			timeVO = Utils.getNetworkTimeOrigin(mContext);
			long getTime = timeVO.time;
			if(getTime == Constants.NO_TIME_LONG){
				play.openTime = Constants.NO_TIME;
			}else if(getTime == Constants.NO_AUTO_AIRPLANE_LONG){
				play.openTime = Constants.NO_AUTO_AIRPLANE;
				
			}else{
				// The zone part formats as " (UTC +0900)" for a +9 hour offset. Splitting on "UTC"
				// leaves " +0900)" in rets[1], whose last three characters "00)" are split off and
				// rejoined after a colon, giving " (UTC +09:00)".
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ('UTC' Z)");
				String ret = null;
				// When timeVO.check is set the value goes through Utils.convertUTCTime before
				// formatting; otherwise it is formatted as is in the default zone.
				if(timeVO.check){
					Date utcDate = Utils.convertUTCTime(getTime);
					ret = df.format(utcDate);
				}else{
					ret = df.format(getTime);
				}
				
				String[] rets = ret.split("UTC");
				String tt = rets[1].substring(0, rets[1].length()-3);
				String t2 = rets[1].substring(rets[1].length()-3);
				
				play.openTime = rets[0] + "UTC" + tt + ":" + t2;
			}
			
			// Posts looked up by this post's event and post numbers; whether the list is empty
			// decides the exit below.
			ArrayList<Post> getList = DBManager.getMeanagerInstance(mContext).getPostListByEventNo(cPost.eventNo, cPost.postNo);
			
			//네트워크 시간을 가져올수 없는 경우 저장 하지 않고 나간다.
			if(play.openTime.equals(Constants.NO_TIME) || play.openTime.equals(Constants.NO_AUTO_AIRPLANE)){
				if(cPost.countTimeFg != 0){ //자동일시이면 전조건과 상관없이 리턴하고 나간다.
					System.out.println("2");
					setResult(Constants.DIALOG_TIME);
					finish();
					return;
				}else{
					if(getList.size() > 0){
						cnt++;
					}
					// With no time and a nonempty getList the result code depends on the GPS
					// provider: DIALOG_GPS_TIME_NO when it is enabled, DIALOG_TIME when not. With
					// an empty getList the screen stays open without a network time.
					if(cnt != 0){
						System.out.println("1");
						LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					    if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
					    	setResult(Constants.DIALOG_GPS_TIME_NO);
					    }else{
					    	setResult(Constants.DIALOG_TIME);
					    }
						finish();
						return;
					}
				}				
			}
		}
		if(cPost != null){
			// A post with no conditions is opened immediately. It is saved unless openTime is
			// NO_TIME, so a NO_AUTO_AIRPLANE time is saved as is; savePlay finishes the activity,
			// but onCreate still runs on to its end.
			if(cPost.condCount == 0){
	        	play.openFg = 1;
	     
	        	if(!play.openTime.equals(Constants.NO_TIME)){
		        	if(cPost != null){
		        		play.postTitle = cPost.title;
		        		play.posLat = Float.toString(cPost.lat);
		        		play.posLng = Float.toString(cPost.lng);
		        	}

		        	savePlay();
	        	}
	        }
		}
		
		ImageButton btnClose = (ImageButton)findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnCompleteTV = (TextView)findViewById(R.id.btn_complete_text);
		
		btnComplete = (LinearLayout)findViewById(R.id.btn_complete);
		
		btnComplete.setEnabled(false);
		// The button acts only when the number of met names equals condCount. It takes a fresh
		// network time: NO_AUTO_AIRPLANE opens the network dialog, NO_TIME opens the time dialog,
		// and anything else fills in the post's title and coordinates and saves.
		btnComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(result.size() == cPost.condCount){
					play.openFg = 1;
					play.openTime = Utils.getNetworkTime(mContext);
					
					if(play.openTime.equals(Constants.NO_AUTO_AIRPLANE)){ //네트워크 장애
						callAirPlaneDialog();
					}else if(play.openTime.equals(Constants.NO_TIME)){ //자동일시 설정 off, timeonly
						callTimeDialog();
					}else{
			        	if(cPost != null){
			        		play.postTitle = cPost.title;
			        		play.posLat = Float.toString(cPost.lat);
			        		play.posLng = Float.toString(cPost.lng);
			        	}

			        	savePlay();
					}
				}
			}
		});
		
		// Each enabled condition adds its name to conds while its section is set up, so the order
		// of these blocks fixes the indexes used by the order checks in checkPassword, checkQNA
		// and the camera button.
		if(cPost != null){
			setActionBar(cPost.title);
			
			LinearLayout beforeLayout = (LinearLayout)findViewById(R.id.layout_before);
			LinearLayout positionLayout = (LinearLayout)findViewById(R.id.layout_position);
			LinearLayout timeLayout = (LinearLayout)findViewById(R.id.layout_time);
			LinearLayout passwordLayout = (LinearLayout)findViewById(R.id.layout_password);
			LinearLayout photoLayout = (LinearLayout)findViewById(R.id.layout_photo);
			LinearLayout qnaLayout = (LinearLayout)findViewById(R.id.layout_qna);
			////////////////////////////일시 관련 처리
			if(airplaneMode == -1 && cPost.countTimeFg == 1){
				// The dialog's button opens the system date settings under REQUEST_SETTING;
				// onActivityResult shows the dialog again while the network time still reads
				// NO_AUTO_AIRPLANE.
				settingTextView.setText(R.string.setting_airplane_mode);
				
				settingBTN.setOnClickListener(new View.OnClickListener() {		
			        public void onClick(View v) {
			           settingDialog.dismiss();
			           startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), REQUEST_SETTING);	
			        }
			    });
				settingDialog.show();				
			}
			///////////////////////////////////////////////////
			
			if(cPost.beforeFg == 1){
				conds.add("before");
				// checkBefore marks the condition met right away when enough earlier posts were
				// already read.
				checkBefore();
			}else{
				beforeLayout.setVisibility(View.GONE);
			}
			if(cPost.setPosFg == 1){
				//위치정보 반경 radius설정시
				String mapRadius = cPost.radius;
				
				// The two arrays are parallel: the stored radius is looked up by position in
				// R.array.radius, and the entry at the same position in R.array.radiusFt is shown
				// when the distance setting is not kilometers. The stored value itself stays in
				// meters for the distance check.
				ArrayAdapter<CharSequence> radiusArr = ArrayAdapter.createFromResource(
		        		getApplicationContext(), 
		        		R.array.radius,
		        		R.layout.spinner_item);
				
				ArrayAdapter<CharSequence> radiusFt = ArrayAdapter.createFromResource(
		        		getApplicationContext(), 
		        		R.array.radiusFt,
		        		R.layout.spinner_item);
				
				radiusView = (TextView)findViewById(R.id.post_radius);
				radiusView.setText(mapRadius);
				
				SharedPreferences spf = getSharedPreferences("Setting", 0);
				if(spf.getInt("Distance", 0) != Constants.SP_SET_DISTANCE_KM){ //Ft로 세팅인경우 지도 반경 값을 ft로 변경하여 준다.
					String ftRadius = (String)radiusFt.getItem(radiusArr.getPosition(mapRadius));
					radiusView.setText(ftRadius);
				}
				// Only the last character is dropped, so "500m" gives 500.0.
				radius = Double.parseDouble(mapRadius.substring(0, mapRadius.length()-1)); //텍스트 m값 제거하여 거리값 변환
				tbPos = (ToggleButton)findViewById(R.id.toggle_view_pos);
				txtGps = (TextView)findViewById(R.id.desc_gps_status);
				
				conds.add("position");
				// checkPosition only shows the coordinates and wires the GPS, map and compass
				// buttons; the condition itself is met later from onActivityResult, onResume or
				// locationChanged.
				checkPosition();
			}else{
				positionLayout.setVisibility(View.GONE);
			}
			
			if(cPost.countTimeFg == 1){
				// The GPS and Wi-Fi buttons here are shown and hidden by NetWorkCheck, onResume
				// and the GPS callbacks.
				tvTime = (TextView)findViewById(R.id.desc_gps_status2);
				//gps btn
				btnGpsOn = (LinearLayout)findViewById(R.id.btn_gps_on2);
				btnGpsOn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.callGPS(mContext);
					}
				});
				
				//wifi btn
				btnWifiOn = (LinearLayout)findViewById(R.id.btn_wifi_on);
				btnWifiOn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A new network dialog is built on every click, with one button to the
						// Wi-Fi settings and one to the mobile network settings.
						networkDialog = new Dialog(mContext); 
						networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						networkDialog.setContentView(R.layout.dialog_setting_network);

						TextView wifiBTN = (TextView)networkDialog.findViewById(R.id.wifiSettingBTN);

						wifiBTN.setOnClickListener(new View.OnClickListener() {
				     	   
				           public void onClick(View v) {
				        	  //WIFI 설정창으로 이동!!
				        	   Utils.callWifi(mContext);
				           }
				           
				        });
						
						TextView mobileBTN = (TextView)networkDialog.findViewById(R.id.mobileSettingBTN);

						mobileBTN.setOnClickListener(new View.OnClickListener() {
				        
				           public void onClick(View v) {
				        	   Utils.callMobileNetwork(mContext);
				           }
				           
				        });
						
						networkDialog.show();	
					}
				});
				
				
		        
				conds.add("time");
				// timeVO is non-null here because it was fetched above whenever cPost is non-null.
				countCheck(timeVO);
			}else{
				timeLayout.setVisibility(View.GONE);
			}
			
			if(cPost.passFg == 1){
				conds.add("password");
				pwdToggle = (ToggleButton)findViewById(R.id.toggle_view_pwd);
				editPwd = (EditText)findViewById(R.id.edit_password);
				
				// A restored password is put back into the field; the toggle shows checked only
				// when a password time was recorded as well.
				if(play.password != null && !play.password.equals("")){
					editPwd.setText(play.password);
					
					if(play.passwordTime != null && !play.passwordTime.equals("")){
						pwdToggle.setChecked(true);
					}
				}
				
				TextView tvHint = (TextView)findViewById(R.id.post_hint);
				tvHint.setText(cPost.passPassHint);
				
				pwdOk = (LinearLayout)findViewById(R.id.btn_ok);
				pwdOk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						checkPassword();
					}
				});
			}else{
				passwordLayout.setVisibility(View.GONE);
			}
			
			if(cPost.savePicFg == 1){ //사진첩..
				conds.add("photo");
				imageView = (ImageView)findViewById(R.id.img_photo);
				pathView = (TextView)findViewById(R.id.path);
				
				photoToggle = (ToggleButton)findViewById(R.id.toggle_view_photo);
				// A restored photo path is displayed again through checkPhoto with no URI, which
				// leaves play.photo unchanged.
				if(play.photo != null && !play.photo.equals("")){
					checkPhoto(null, play.photo);
				}
				TextView txtPhoto = (TextView)findViewById(R.id.post_collect);
				txtPhoto.setText(cPost.savePicComment);
				
				LinearLayout cameraBTN = (LinearLayout)findViewById(R.id.btn_camera);
				cameraBTN.setOnClickListener(new View.OnClickListener() {
					
										
					@Override
					public void onClick(View v) {
						// The camera opens only when at least as many conditions are met as
						// precede photo in conds; with conds [before, position, photo] two must be
						// met. The count is of met conditions, not of those particular ones.
						if(result.size() < conds.indexOf("photo")){
							Toast.makeText(mContext, R.string.str_cond_msg, Toast.LENGTH_SHORT).show();
						}else{
							Intent intent = new Intent();
							
							intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							// File names look like "NormeLor_<millis>.jpg" inside
							// NormeLorApplication.DIRPATH.
							String fileName = "NormeLor" + "_" + String.valueOf(System.currentTimeMillis());
							fileName += ".jpg";
							cameraUri = Uri.fromFile(new File(NormeLorApplication.DIRPATH, fileName));

							// 어플리케이션 설정을 저장한다.
							SharedPreferences.Editor editor = getSharedPreferences("Setting", 0).edit();
							// The URI is also written to preferences; onActivityResult reads it
							// back from there when the camera returns no Intent.
							editor.putString("camerauri", cameraUri.toString());
							editor.commit();
							
							// MainActivity gets its own Uri object for the same file.
							MainActivity.cameraUri = Uri.fromFile(new File(NormeLorApplication.DIRPATH, fileName));
							
							intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
							
							// The result arrives in onActivityResult under CAMERA_REQUEST.
							startActivityForResult(intent, CAMERA_REQUEST);
						}
					}
				});
			}else{
				photoLayout.setVisibility(View.GONE);
			}
			
			if(cPost.qAndAFg == 1){
				conds.add("qna");
				TextView tvQ = (TextView)findViewById(R.id.post_q);
				tvQ.setText(cPost.qAndAQuestion);
				
				qnaOk = (LinearLayout)findViewById(R.id.btn_qna_ok);
				qnaOk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// checkQNA applies the same order rule as the camera button.
						checkQNA();
					}
				});
			}else{
				qnaLayout.setVisibility(View.GONE);
			}
		}else{
			// Without a post there is nothing to play, so the screen closes.
			finish();	
		}
		
		// Sets the complete button from whatever result holds now, including names restored from
		// the saved state.
		checkSuccess();
    }
	
		
	/**
	 * Polls Wi-Fi and then mobile state once a second and posts the matching status text and
	 * button visibility to the main looper. It writes only while GPS is not running or a network
	 * was found at start, leaving the text to the GPS callbacks otherwise. States other than those
	 * tested leave the screen unchanged for that second.
	 */
	private class NetWorkCheck extends Thread{
		public void run(){
			super.run();
			Handler mHandler = new Handler(Looper.getMainLooper());
			
			while(netWorkCnt == 0){	
				try {
					// isRunning is read here as a field of gps, while onResume calls the method of
					// the same name.
					if(!gps.isRunning || PostListActivity.networkConnect){ //gps가 살아있으면 pass
						ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
						
						NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						
						if(ni.getState() == NetworkInfo.State.CONNECTED){
							mHandler.postDelayed(new Runnable(){
								@Override
								public void run() {
									if(tvTime != null){
										tvTime.setText(R.string.net_wifi_connected);
									}
									if(btnWifiOn != null){
										btnWifiOn.setVisibility(View.GONE);
									}
									if(btnGpsOn != null){
										btnGpsOn.setVisibility(View.GONE);
									}
								}
							}, 0);
						}else if(ni.getState() == NetworkInfo.State.CONNECTING){
							mHandler.postDelayed(new Runnable(){
								@Override
								public void run() {
									if(tvTime != null){
										tvTime.setText(R.string.net_wifi_connecting);
									}
									if(btnWifiOn != null){
										btnWifiOn.setVisibility(View.GONE);
									}
									if(btnGpsOn != null){
										btnGpsOn.setVisibility(View.GONE);
									}
								}
							}, 0);
						}else if(ni.getState() == NetworkInfo.State.DISCONNECTED || ni.getState() == NetworkInfo.State.UNKNOWN){
							
							// Mobile info is checked only when Wi-Fi is disconnected or unknown; a
							// null result means no mobile data and is shown as disconnected with
							// both buttons visible.
							ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							
							if(ni != null){
								if(ni.getState() == NetworkInfo.State.CONNECTED){
									mHandler.postDelayed(new Runnable(){
										@Override
										public void run() {
											if(tvTime != null){
												tvTime.setText(R.string.net_mobile_connected);
											}
											if(btnWifiOn != null){
												btnWifiOn.setVisibility(View.GONE);
											}
											if(btnGpsOn != null){
												btnGpsOn.setVisibility(View.GONE);
											}
										}
									}, 0);
								}else if(ni.getState() == NetworkInfo.State.CONNECTING){
									mHandler.postDelayed(new Runnable(){
										@Override
										public void run() {
											if(tvTime != null){
												tvTime.setText(R.string.net_mobile_connecting);
											}
											if(btnWifiOn != null){
												btnWifiOn.setVisibility(View.GONE);
											}
											if(btnGpsOn != null){
												btnGpsOn.setVisibility(View.GONE);
											}
										}
									}, 0);
								}else if(ni.getState() == NetworkInfo.State.DISCONNECTED || ni.getState() == NetworkInfo.State.UNKNOWN){
					            	mHandler.postDelayed(new Runnable(){
										@Override
										public void run() {
											if(tvTime != null){
												tvTime.setText(R.string.net_disconnected);
											}
											if(btnWifiOn != null){
												btnWifiOn.setVisibility(View.VISIBLE);
											}
											if(btnGpsOn != null){
												btnGpsOn.setVisibility(View.VISIBLE);
											}
										}
									}, 0);

								}
								
							}else{
									mHandler.postDelayed(new Runnable(){
										@Override
										public void run() {
											if(tvTime != null){
												tvTime.setText(R.string.net_disconnected);
											}
											if(btnWifiOn != null){
												btnWifiOn.setVisibility(View.VISIBLE);
											}
											if(btnGpsOn != null){
												btnGpsOn.setVisibility(View.VISIBLE);
											}
										}
									}, 0);
							}			
						}
					}
					
					// An interrupt during this sleep, or one already pending when it starts,
					// throws InterruptedException, which sets netWorkCnt to 1 and ends the loop.
					sleep(1000);
				} catch (InterruptedException e) {
					netWorkCnt = 1;
					nwc.interrupt();
					e.printStackTrace();
				}
			}
		}	
	}

	/**
	 * Adds the default zone's offset at the current moment, not at captureTime, to the given
	 * milliseconds; with a +9 hour offset it adds 32,400,000 ms.
	 */
	public static Date convertTimeUTC(long captureTime) {
		  Calendar cal = Calendar.getInstance();
		  TimeZone tz = cal.getTimeZone();
		  int tzt = tz.getOffset(System.currentTimeMillis());
		  
		  Date tm = new Date(captureTime+tzt);

		  return tm;
		 }
	
	/**
	 * Returns true when the Wi-Fi state name is CONNECTED, and otherwise true only when mobile
	 * info exists and reports connected.
	 */
	private boolean netWorkCheck(){
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);	
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		NetworkInfo.State state = ni.getState();
		if(!state.name().equals("CONNECTED")){
			ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			if(ni != null && ni.isConnected()){
				return true;
			}else{
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Reads the airplane-mode setting without keeping it, then, with GPS on, registers the GPS
	 * listener and finishes the activity when there is no last known fix.
	 */
	private void netWorkStateCheck(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		try{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
				Settings.System.getInt(getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 1);
			}else{
				Settings.Global.getInt(getContentResolver(),Settings.Global.AIRPLANE_MODE_ON, 1);
			}
		}catch(Exception e){
		}

		if(Utils.checkGPS(getContentResolver())){
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);

			Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(loc != null){
				loc.getTime();
			}else{
				finish();
			}
		}
	}
	
	/**
	 * Converts the fetched time and fills the time section according to cPost.countTimeRadio: 1
	 * counts from the opening of an earlier post, 2 is one start-to-end window, and 3 is a window
	 * repeated daily, weekly, monthly or yearly. All view work runs on the UI thread through
	 * runOnUiThread; the extra Thread only posts it. Every outcome ends in setting timeIn and
	 * calling checkTime, either directly or through a timer.
	 */
	private void countCheck(TimeVO timeVO){
		final long UTCTime;
		// With check set the time is taken as is; otherwise convertTimeUTC adds the local offset.
		if(timeVO.check){
			UTCTime = timeVO.time;
		}else{
			Date utcDate = convertTimeUTC(timeVO.time);
			UTCTime = utcDate.getTime();
		}
		
		getNetworkTime = UTCTime;
		
		if(getNetworkTime == Constants.NO_AUTO_AIRPLANE_LONG){
			airplaneModeCnt = 0;
		}
		if(airplaneModeCnt == 0) {
    	}
	
		// With a known time the three layouts are shown, and each mode then hides the two it does
		// not use; otherwise the else branch hides all three.
		if(getNetworkTime != Constants.NO_TIME_LONG){
			
			if(cPost != null){
				
				new Thread(new Runnable() {
					@Override
					public void run() {
		    			runOnUiThread(new Runnable(){
		    				@Override
		    				public void run() {
		    					
		    					LinearLayout tb1 = (LinearLayout)findViewById(R.id.table_layout_radio_count_post);
		    					tb1.setVisibility(View.VISIBLE);
		    					
		    					LinearLayout tb2 = (LinearLayout)findViewById(R.id.table_layout_radio_duration);
		    					tb2.setVisibility(View.VISIBLE);
		    					
		    					LinearLayout tb3 = (LinearLayout)findViewById(R.id.table_layout_radio_repeat);
		    					tb3.setVisibility(View.VISIBLE);
		    					
		    					
		    			    	long netWorkTime = getNetworkTime;		    					
		    	    			SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmm");
		    	    			SimpleDateFormat sdfNowSecond = new SimpleDateFormat("yyyyMMddHHmmss");
		    	    			
		    	    			SimpleDateFormat sdfNowDate = new SimpleDateFormat("yyyyMMdd");
		    	    			SimpleDateFormat sdfNowHourMinute = new SimpleDateFormat("HHmm");
		    	    			SimpleDateFormat sdfNowHourSecond = new SimpleDateFormat("HHmmss");
		    	    			
		    	    			// strCountDate, strCountNow and strCountSecond each end up
		    	    			// formatted straight from netWorkTime in the default zone, as
		    	    			// yyyyMMdd, yyyyMMddHHmmss and HHmmss.
		    	    			String strCountDate = sdfNowDate.format(Utils.convertTimeUTC(netWorkTime));
		    					String strCountNow = sdfNowSecond.format(Utils.convertTimeUTC(netWorkTime));
		    					strCountNow = sdfNowSecond.format(Utils.convertUTCTime(netWorkTime));
		    					strCountNow = sdfNowSecond.format(netWorkTime);	  
		    					strCountDate = sdfNowDate.format(netWorkTime);
		    					
		    					String strCountSecond = sdfNowHourSecond.format(Utils.convertTimeUTC(netWorkTime));
		    					strCountSecond = sdfNowHourSecond.format(netWorkTime);
		    					
		    						if(cPost.countTimeRadio == 1){ //start post count setting
		    							
		    				
		    							LinearLayout tb21 = (LinearLayout)findViewById(R.id.table_layout_radio_duration);
		    							tb21.setVisibility(View.GONE);
				    					
				    					LinearLayout tb31 = (LinearLayout)findViewById(R.id.table_layout_radio_repeat);
				    					tb31.setVisibility(View.GONE);
				    					
				    					// The description joins the earlier post's number with the
				    					// hours and minutes; English puts the string resources in
				    					// different places around the numbers than other
				    					// languages.
				    					TextView countText = (TextView)findViewById(R.id.post_count_time);
				    					String postNameTime;	
				    					if(mSp.getInt("Language", 0) == Constants.SP_SET_LANGUAGE_ENGLISH){
				    						postNameTime = getResources().getString(R.string.str_desc_before1) + cPost.countTimeSetPost + " " 
				    		    					+ getResources().getString(R.string.str_desc_before2) + " " + cPost.countTimeHour
		    										+ "hour(s)" + " " + cPost.countTimeMinute + "minute(s)" ;
				    					}else{
				    						postNameTime = cPost.countTimeSetPost + getResources().getString(R.string.str_desc_before1) + " " 
				    								+ cPost.countTimeHour + getResources().getString(R.string.str_time) + " " 
				    								+ cPost.countTimeMinute + getResources().getString(R.string.str_desc_before2);
				    					}
		    							countText.setText(postNameTime); 
		    							// Stays false when the earlier post has no recorded
		    							// opening, which leads to the not-started message below.
		    							isOpen = false;
		    							////////////////////////////////////////////////////////////// 포스트 열림 정보 체크
		    							String before = "";
		    									
		    							//사용자가 현재 포스트 전 포스트를 거치지 않은경우와 갔다가 나온 경우 처리
		    							Post beforePost = DBManager.getMeanagerInstance(mContext).getPostByNo(cPost.countTimeSetPost, cPost.eventNo);
		    							// The earlier post is found by its number countTimeSetPost
		    							// within this event, and its last play decides when the
		    							// count starts.
		    							Play beforePlay = DBManager.getMeanagerInstance(mContext).getPostPlayLastOne(beforePost.postId, false);
		    							int openCnt = 0;
		    							
		    							// A play saved without a network time ("0" or "1") has no open time
		    							// to count from.
		    							if(beforePlay != null && beforePlay.openTime.contains(" ")){ //포스트 열린 정보가 있음
		    								// A formatted openTime splits on spaces into date,
		    								// clock and zone parts; for a date part "YYYY-MM-DD"
		    								// and clock "13:05:09", before becomes
		    								// "YYYYMMDD130509", which sdfNowSecond parses below.
		    								String[] beforeOpen = beforePlay.openTime.split(" ");
		    								String[] beforeTime = beforeOpen[1].split(":");
		    								before = beforeOpen[0].replace("-", "") + beforeTime[0] + beforeTime[1] + beforeTime[2];
		    								isOpen = true;
		    								
		    								// openCnt counts openings of the earlier post; a fresh
		    								// countdown starts only when it is exactly 1.
		    								openCnt = DBManager.getMeanagerInstance(mContext).getPostOpenCount(beforePlay.postId, beforePlay.postNo); 
		    							}
		    							
		    							int countTimePostHour = cPost.countTimeHour;
		    							int countTimePostMinute = cPost.countTimeMinute;
		    							
		    							if(isOpen){
		    								try {
		    									Utils.convertStrToDate2(before);
		    									// The deadline is the earlier post's opening plus
		    									// countTimeHour hours and countTimeMinute minutes,
		    									// so an opening at 10:00:00 with 1 and 30 gives
		    									// 11:30:00.
		    									Date postTimeDate = sdfNowSecond.parse(before);
		    									// Now is the network time passed through
		    									// Utils.convertUTCTime; it is compared with the
		    									// deadline below.
		    									Date nowDate = Utils.convertUTCTime(Utils.getNetworkLong(mContext));
		    									
		    									Calendar cal = Calendar.getInstance();
		    								    cal.setTime(postTimeDate);
		    								    cal.add(Calendar.HOUR_OF_DAY, countTimePostHour);
		    								    cal.add(cal.MINUTE, countTimePostMinute);
		    								    cal.add(cal.SECOND, 0);
		    								    

		    								    String postAddTimeDateStr = sdfNowSecond.format(cal.getTime());
		    									Date postAddTimeDate = sdfNowSecond.parse(postAddTimeDateStr);
		    								
				    							if(postAddTimeDate.after(nowDate)){ //포스트 열림 후 설정 시간이 지나지 않았음
		    									
				    								Calendar calPostAddTime = Calendar.getInstance();
				    								calPostAddTime.setTime(postAddTimeDate);
				    								
				    								Calendar calNowDate = Calendar.getInstance();
				    								calNowDate.setTime(nowDate);
				    								
				    								// Each clock field of now is subtracted from the
				    								// deadline, so the calendar's hour, minute and
				    								// second fields end up holding the remaining time
				    								// within a day while its millisecond value stays an
				    								// absolute instant. For example, a deadline of
				    								// 11:30:00 and a now of 10:45:20 on the same day
				    								// leave the fields at 00:44:40.
				    								calPostAddTime.add(Calendar.HOUR_OF_DAY, -calNowDate.get(Calendar.HOUR_OF_DAY));
				    								calPostAddTime.add(Calendar.DAY_OF_MONTH, -calNowDate.get(Calendar.DAY_OF_MONTH));

				    								calPostAddTime.add(Calendar.MINUTE, -calNowDate.get(Calendar.MINUTE));
				    								calPostAddTime.add(Calendar.SECOND, -calNowDate.get(Calendar.SECOND));
				    								

				    								// This value is the time left until the deadline, days
				    								// included. CountTimer takes 1000 off it each tick and
				    								// shows it as days, hours, minutes and seconds.
				    								countdownNumber = postAddTimeDate.getTime() - nowDate.getTime();
		    										
		    										// MainActivity.countList holds one entry per post
		    										// with the milliseconds left, so a countdown
		    										// continues across instances. A stored count of 0
		    										// marks a finished countdown: an endTime after this
		    										// opening shows the post as ended, and otherwise a
		    										// single opening starts a fresh countdown. A nonzero
		    										// count resumes from the stored value, and without
		    										// any entry a single opening adds one.
		    										CountTimer ct = null;
		    										if(netWorkTime != Constants.NO_TIME_LONG){
		    											
		    											try{
		    							        			//카운트타이머 리스트의 데이터와 동일 포스트 아이디가 있는 경우 확인
		    							        			boolean check = false;
		    							        			int i = 0;
		    							        			
		    							        			for(i = 0; i<MainActivity.countList.size(); i++){
		    							        				if(MainActivity.countList.get(i).postId == cPost.postId){
		    							        					check = true;
		    							        					long tempCountDownNumber = MainActivity.countList.get(i).count;
		    							        					
		    							        					if(MainActivity.countList.get(i).count == 0){
		    							        						System.out.println("1");
		    							        						Log.e("TEST", "현재 포스트 + 시간 = " +new Date(countdownNumber));
		    							        						
		    							        						//시간이 다 되었으면 처리하지 않는다.
		    							        						if(MainActivity.countList.get(i).endTime != null && MainActivity.countList.get(i).endTime.after(postTimeDate)){
		    							        							 // The ended text is posted to the UI thread and
		    							        							 // written through MainActivity.playActivity, only
		    							        							 // while that screen shows this post.
		    							        							 new Thread(new Runnable() {
		    							     								 @Override
		    							     								 public void run() {
		    							     									 runOnUiThread(new Runnable(){
		    							     										 @Override
		    							     										 public void run() {
		    							     											 
		    							     											 if(MainActivity.playPostId == cPost.postId){
		    							         											TextView countNumText = (TextView)MainActivity.playActivity.findViewById(R.id.post_count_down);
		    							         											countNumText.setText(R.string.str_post_end_ment);
		    							         											
		    							         											TextView countNumText1 = (TextView)MainActivity.playActivity.findViewById(R.id.textView1);
		    							         											countNumText1.setText(R.string.str_post_time_over);
		    							         											
		    							         											MainActivity.playActivity.timeIn = false;			
		    							         											MainActivity.playActivity.checkTime();
		    							     											 }
		    							     										 }
		    							     									 });
		    							     								 }
		    							        							 }).start();
		    							        						}else{
		    							        							 if(openCnt == 1){ //열린 데이터가 단 1개인 경우에만 진행!!!.
		    							        								 // The fresh countdown also replaces the zero stored
		    							        								 // in the shared entry, so the new task's value
		    							        								 // matches it and the task can advance it.
		    							        								 ct = new CountTimer(cPost.postId, countdownNumber, Calendar.getInstance());
		    								        		        			 MainActivity.countList.get(i).count = countdownNumber;
		    							        							 }else{
		    								        		        				TextView countNumText = (TextView)MainActivity.playActivity.findViewById(R.id.post_count_down);
		    																	countNumText.setText(R.string.str_post_end_ment);
		    																	
		    																	TextView countNumText1 = (TextView)MainActivity.playActivity.findViewById(R.id.textView1);
		    																	countNumText1.setText(R.string.str_post_time_over);
		    																	
		    																	MainActivity.playActivity.timeIn = false;			
		    																	MainActivity.playActivity.checkTime();
		    							        							 }
		    							        						}
		    							        					}else{
		    							        						// A running entry resumes from its stored count
		    							        						// rather than from the freshly computed deadline.
		    							        						ct = new CountTimer(cPost.postId, tempCountDownNumber, Calendar.getInstance());
		    							        					}
		    							        				}
		    							        			}
		    							        				//아이디가 없을경우 실행
		    							        			if(check == false){
			    							        			 if(openCnt == 1){ //열린 데이터가 단 1개인 경우에만 진행!!!.
			    							        				
			    							        				MainActivity.countList.add(new CountModel(cPost.postId, countdownNumber));
			    							        				ct = new CountTimer(cPost.postId, countdownNumber, Calendar.getInstance());
			    							        			 }else{
			    	    							        				TextView countNumText = (TextView)MainActivity.playActivity.findViewById(R.id.post_count_down);
			    	    															countNumText.setText(R.string.str_post_end_ment);
			    	    															
			    	    															TextView countNumText1 = (TextView)MainActivity.playActivity.findViewById(R.id.textView1);
			    	    															countNumText1.setText(R.string.str_post_time_over);
			    	    															
			    	    															MainActivity.playActivity.timeIn = false;			
			    	    															MainActivity.playActivity.checkTime();
			    							        			 }
		    							        			}
		    									        	
		   	 										       	// When no CountTimer was created ct is null, and
		   	 										       	// scheduling it throws NullPointerException, which
		   	 										       	// the catch below absorbs. Otherwise the task first
		   	 										       	// fires one second from now and then every second.
		   	 										       	new Timer().scheduleAtFixedRate(ct, 1000, 1000);
		    		    								}catch(NullPointerException e){
		    		    									e.printStackTrace();
		    		    								}
		    											
		    										}else{
		    	    									timeIn = false;			
		    	    									checkTime();
		    	    								
		    	    									TextView countNumText = (TextView)findViewById(R.id.post_count_down);
		    	    									countNumText.setText(R.string.net_disconnected);
		    										}
		    										
				    							}else{
				    							
				    								
				    								if(nowDate.after(postAddTimeDate)){//포스트 열림 시간이 지나버림
				    									TextView countNumText = (TextView)findViewById(R.id.post_count_down);
		    											countNumText.setText(R.string.str_post_end_ment);
		    											
		    											TextView countNumText1 = (TextView)findViewById(R.id.textView1);
		    											countNumText1.setText(R.string.str_post_time_over);
		    											
		    											timeIn = false;			
		    											checkTime();
				    								}
				    							}
		    								} catch (ParseException e) {
												e.printStackTrace();
											}
		    								
		    							}else{
		    								// The earlier post has no recorded opening, so the
		    								// count has not started and time stays unmet.
		    								TextView countNumText = (TextView)findViewById(R.id.post_count_down);
			    							countNumText.setText(R.string.str_post_no_start_ment);
			    							
			    							timeIn = false;			
			    							checkTime();
		    							}
		    						}
		    						// Duration mode: one window from the start date and time to
		    						// the end date and time, or open-ended when countTimeNoEnd is
		    						// 1.
		    						if(cPost.countTimeRadio == 2){

		    							
		    							LinearLayout tb11 = (LinearLayout)findViewById(R.id.table_layout_radio_count_post);
		    							tb11.setVisibility(View.GONE);
				    					
				    					LinearLayout tb31 = (LinearLayout)findViewById(R.id.table_layout_radio_repeat);
				    					tb31.setVisibility(View.GONE);
				    					
		    							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    							Date startDate = Utils.convertStrToDate(cPost.countTimeStartDate + cPost.countTimeStartTime);
		    							Date endDate = Utils.convertStrToDate(cPost.countTimeEndDate + cPost.countTimeEndTime); 

		    							
		    							Date nowStartDate = Utils.convertTimeUTC(startDate.getTime());
		    							Date nowEndDate = Utils.convertTimeUTC(endDate.getTime());
		    							
		    							
		    							// Keeping only digits turns "yyyy-MM-dd HH:mm:ss" into
		    							// yyyyMMddHHmmss; characters 0 to 8 are the date and 8 to
		    							// 12 the hour and minute, so seconds are dropped.
		    							String startRemoveChar = Utils.removeCharExceptNumber(sdf.format(nowStartDate));
		    							String endRemoveChar = Utils.removeCharExceptNumber(sdf.format(nowEndDate));
		    							
		    							//날짜 구별 yyyyMMddHHmmss	
		    			
		    							String countStartDate = startRemoveChar.substring(0, 8);	
		    							String countStartTime = startRemoveChar.substring(8, 12);	
		    							String countEndDate = endRemoveChar.substring(0, 8);	
		    							String countEndTime = endRemoveChar.substring(8, 12);
		    							
		    							String countStartDateForm = formatDateForm(countStartDate);
		    							String countStartTimeForm = formatTimeForm(countStartTime);
		    							String countEndDateForm = formatDateForm(countEndDate);
		    							String countEndTimeForm = formatTimeForm(countEndTime);

		    							TextView countStartText = (TextView)findViewById(R.id.post_count_time_start_datetime);
		    							countStartText.setText(countStartDateForm + " - " + countStartTimeForm);
		    							
		    							TextView countEndText = (TextView)findViewById(R.id.post_count_time_end_datetime);
		    							countEndText.setText(countEndDateForm + " - " + countEndTimeForm);
		    							
		    							String dateStrCountStartDateTime = countStartDate + countStartTime;
		    							String dateStrCountEndDateTime = countEndDate + countEndTime;
		    							
		    							try {
		    								
		    								// Parsed to minute precision in the default zone and
		    								// compared with the network time as an instant.
		    								Date dateCountStartDateTime = sdfNow.parse(dateStrCountStartDateTime);
		    								Date dateCountEndDateTime = sdfNow.parse(dateStrCountEndDateTime);
		    								
		    								Date nowDate = new Date(netWorkTime);
		    								
		    						        //캘린더인스턴스를 생성후 각각의 타임에 대한 밀리초를 갖고 온다
		    						        Calendar calPostStartDateTime = Calendar.getInstance();
		    						        calPostStartDateTime.setTime(dateCountStartDateTime);
		    						       
		    						        Calendar calPostEndDateTime = Calendar.getInstance();
		    						        calPostEndDateTime.setTime(dateCountEndDateTime);
		    						       
		    						        Calendar calNowDate = Calendar.getInstance();
		    						        calNowDate.setTime(nowDate);

		    						        long milStartDateTime = calPostStartDateTime.getTimeInMillis();
		    						        long milEndDateTime = calPostEndDateTime.getTimeInMillis();
		    						        long milNowDate = calNowDate.getTimeInMillis();

		    						        // Open-ended: before the start a BeforeCountTimer
		    						        // counts down to it; otherwise the window is already
		    						        // running and time is met at once.
		    						        if(cPost.countTimeNoEnd == 1){
		    						        	
		    						        	
		    						        	
		    						        	TextView textView02 = (TextView)findViewById(R.id.post_count_time_end_datetime);
		    						        	textView02.setText(R.string.str_noEnd);
		    						        	
		    			   							    if(dateCountStartDateTime.after(nowDate)){ //시작시간전
		    			   							    	// This countdownNumber is a local and leaves the
		    			   							    	// field unchanged; with a start at 10:00 and a now
		    			   							    	// of 09:58:30 it is 90,000 ms.
		    			   							    	long countdownNumber = milStartDateTime - milNowDate;

		    			   							    	// The end fields are still parsed for an open-ended
		    			   							    	// post, but BeforeCountTimer uses this value only
		    			   							    	// when countTimeNoEnd is not 1.
		    			   							    	countdownNumber2 = milEndDateTime - milNowDate;
		    			   							    	
		    			   							    	// The first tick comes one second after scheduling;
		    			   							    	// onDestroy cancels the task through bct.
		    			   							    	bct = new BeforeCountTimer(countdownNumber, countdownNumber2);
		    		        			   				    Timer timer = new Timer();
		    		    									timer.scheduleAtFixedRate(bct, 1000, 1000);
		    			   							    }else{
		    			   							    	TextView countNumText = (TextView)findViewById(R.id.textDuractionCommentText);
		    			   							    	countNumText.setText(R.string.str_post_doing_now);
		    			   							    	TextView countNumText1 = (TextView)findViewById(R.id.textDuractionComment);
		    			   							    	countNumText1.setText(R.string.str_post_status);
		    			   							    	
		    			   							    	timeIn = true;			
		    			   							    	checkTime();
		    			   							    }
		    						        }else{

		    						        	// Three cases: before the start the count runs to
		    						        	// the start, after the end the post shows as over,
		    						        	// and in between the count runs to the end with
		    						        	// isRepeat false.
		    						        	if(dateCountStartDateTime.after(nowDate)){
		    						        	
		    						        		long countdownNumber = milStartDateTime - milNowDate;

		    						        		countdownNumber2 = milEndDateTime - milNowDate;
		    		        			   				bct = new BeforeCountTimer(countdownNumber, countdownNumber2);
		    		        			   				Timer timer = new Timer();
		    		    									timer.scheduleAtFixedRate(bct, 1000, 1000);
		    		        			   				
		    						        	}else if(nowDate.after(dateCountEndDateTime)){ //끝남.

		    						        		TextView countNumText = (TextView)findViewById(R.id.textDuractionCommentText);
		    			   							    	countNumText.setText(R.string.str_post_end_ment);
		    			   							    	TextView countNumText1 = (TextView)findViewById(R.id.textDuractionComment);
		    			   							    	countNumText1.setText(R.string.str_post_time_over);
		    			   							    	
		    			   							    	timeIn = false;			
		    			   							    	checkTime();
		    						        	}else{
		    						        		
		    						        		long countdownNumber = milEndDateTime - milNowDate;

		    						        		isRepeat = false;
		    						        		sct = new StartCountTimer(countdownNumber);
		    											Timer timer = new Timer();
		    		 									timer.scheduleAtFixedRate(sct, 1000, 1000);
		    						        	}
		    						        }

		    							} catch (ParseException e) {
		    								e.printStackTrace();
		    							}  					
		    						}
		    						// Repeat mode: a daily time window between the start and end
		    						// dates, further limited by countTimeDuration, where 1 is
		    						// every day, 2 the standard date's weekday, 3 its day of month
		    						// and 4 its month and day.
		    						if(cPost.countTimeRadio == 3){
		    							
		    							LinearLayout tb11 = (LinearLayout)findViewById(R.id.table_layout_radio_count_post);
		    							tb11.setVisibility(View.GONE);
		    							
		    							LinearLayout tb21 = (LinearLayout)findViewById(R.id.table_layout_radio_duration);
		    							tb21.setVisibility(View.GONE);
		    							
		    							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    						Date startDate = Utils.convertStrToDate(cPost.countTimeStartDate + cPost.countTimeStartTime);
			    						Date endDate = Utils.convertStrToDate(cPost.countTimeEndDate + cPost.countTimeEndTime); 
			    						
			    						Calendar calendar = Calendar.getInstance();
			    						calendar.setTimeZone(TimeZone.getDefault());
			    						calendar.setTime(Utils.convertStrToDate(cPost.countTimeStandardDate));
			    						
			    						// The standard date goes through the same conversion as
			    						// the start and end, and its weekday fills the day text.
			    						Date nowStandardDate = Utils.convertTimeUTC(Utils.convertStrToDate(cPost.countTimeStandardDate).getTime());
			    					
			    						Date nowStartDate = Utils.convertTimeUTC(startDate.getTime());
			    						Date nowEndDate = Utils.convertTimeUTC(endDate.getTime());
			    						
			    						String startRemoveChar = Utils.removeCharExceptNumber(sdf.format(nowStartDate));
			    						String endRemoveChar = Utils.removeCharExceptNumber(sdf.format(nowEndDate));
			    						String standardRemoveChar = Utils.removeCharExceptNumber(sdf.format(nowStandardDate));
			    		
			    						//날짜 구별 yyyyMMddHHmmss	
			    						String countStartDate = startRemoveChar.substring(0, 8);	
			    						String countStartTime = startRemoveChar.substring(8, 12);	
			    						String countEndDate = endRemoveChar.substring(0, 8);	
			    						String countEndTime = endRemoveChar.substring(8, 12);
			    						String countStandardDate = standardRemoveChar;
			    						
			    						Calendar cl = Calendar.getInstance();
			    						
			    						
			    						cl.setTimeZone(TimeZone.getDefault());
			    						cl.setTime(nowStandardDate);

			    						
			    						int countTimeDuration = cPost.countTimeDuration;
			    						String countTimeDurationText = "";
			    						// Values other than 1 to 4 leave the cycle text empty and
			    						// match none of the checks below.
			    						if(countTimeDuration == 1){
			    							countTimeDurationText = getString(R.string.str_everyday);
			    						}else if(countTimeDuration == 2){
			    							countTimeDurationText = getString(R.string.str_everyWeeks);
			    						}else if(countTimeDuration == 3){
			    							countTimeDurationText = getString(R.string.str_everyMonths);
			    						}else if(countTimeDuration == 4){
			    							countTimeDurationText = getString(R.string.str_everyYears);
			    						}
			    						
			    						String countStartDateForm = formatDateForm(countStartDate);
			    						String countEndDateForm = formatDateForm(countEndDate);
			    						String countStartTimeForm = formatTimeForm(countStartTime);
			    						String countEndTimeForm = formatTimeForm(countEndTime);
			    						String countStandardDateForm = formatDateForm(countStandardDate);
		    							TextView countStartDateText = (TextView)findViewById(R.id.post_count_time_repeat_start_date);
		    							countStartDateText.setText(countStartDateForm);
		    							
		    							if(cPost.countTimeNoEnd == 1){
		    								TextView countEndDateText = (TextView)findViewById(R.id.post_count_time_repeat_end_date);
		    		    					countEndDateText.setText(getString(R.string.str_noEnd));
		    							}else{
			    							TextView countEndDateText = (TextView)findViewById(R.id.post_count_time_repeat_end_date);
			    							countEndDateText.setText(countEndDateForm);
		    							}
		    							
		    							TextView countStartTimeText = (TextView)findViewById(R.id.post_count_time_repeat_start_time);
		    							countStartTimeText.setText(countStartTimeForm);
		    							
		    							TextView countEndTimeText = (TextView)findViewById(R.id.post_count_time_repeat_end_time);
		    							countEndTimeText.setText(countEndTimeForm);

		    							
		    							String countStandardDayText = getWeekDay(cl.get(Calendar.DAY_OF_WEEK));
		    							
		    							TextView countStandardDateText = (TextView)findViewById(R.id.textRepeatStandardDateDay);
		    							countStandardDateText.setText(countStandardDateForm + " - " +countStandardDayText);
		    							
		    							TextView countDurationText = (TextView)findViewById(R.id.post_count_time_repeat_cycle_type_text);
		    							countDurationText.setText(countTimeDurationText);

		    							try {
		    								Date dateCountStartDate = sdfNowDate.parse(countStartDate);
		    								Date dateCountEndDate = sdfNowDate.parse(countEndDate);
		    								// These dates are parsed at day precision so whole
		    								// days can be compared.
		    								Date nowDate = sdfNowDate.parse(strCountDate);
		    								
                                            
		    								Date dateCountStartDate2 = sdfNowSecond.parse(startRemoveChar);
		    								Date nowDate2 = sdfNowSecond.parse(strCountNow);
		    								
		    	
		    								// Times of day are parsed alone, so all three fall on
		    								// the same base date and their milliseconds compare
		    								// only the clock. With a start of 0900, an end of 1800
		    								// and a now of 143000, the countdown is 18:00 minus
		    								// 14:30, 12,600,000 ms. If now is past the end the
		    								// difference is negative, and StartCountTimer marks
		    								// itself finished on its first tick and shows the
		    								// time-out text.
		    								Date dateCountStartTime = sdfNowHourMinute.parse(countStartTime);
		    								Date dateCountEndTime = sdfNowHourMinute.parse(countEndTime);
		    								Date nowHour = sdfNowHourSecond.parse(strCountSecond);
		    								
		    								
		    								// Month and day of the standard date come from digit
		    								// positions 4 to 6 and 6 to 8, and today's from the
		    								// same positions of strCountNow.
		    								String	standardMonth = countStandardDate.substring(4, 6);
		    								String standardDate = countStandardDate.substring(6, 8);
		    								
		    								String	todayMonth = strCountNow.substring(4, 6);
		    								String todayDate = strCountNow.substring(6, 8);

		    								Calendar dayCalendar = Calendar.getInstance();
		    								// The weekday comes from the device clock, not from
		    								// netWorkTime.
		    								int dayNumber = dayCalendar.get(Calendar.DAY_OF_WEEK);
		    		
		    		 						//시작시간 > 현재시간 > 끝시간.
		    		        		        Calendar calPostStartTime = Calendar.getInstance();
		    							    calPostStartTime.setTime(dateCountStartTime);
		    							    
		    							    Calendar calPostEndTime = Calendar.getInstance();
		    							    calPostEndTime.setTime(dateCountEndTime);
		    							    
		    							    Calendar calNowHour = Calendar.getInstance();
		    							    calNowHour.setTime(nowHour);
		    							    
		    							    long milStartDateTime = calPostStartTime.getTimeInMillis();
		    	 							long milEndDateTime = calPostEndTime.getTimeInMillis();

		    	 							long milNowDate = calNowHour.getTimeInMillis();

		    	 							// Open-ended: now must be at or after the start date
		    	 							// and time to the second, and today's clock at or
		    	 							// after the daily start time.
		    	 							if(cPost.countTimeNoEnd == 1){
		    	 								//시작시간 보다 이후인지(시작시간 포함), and today's window has opened
		    	 								if((nowDate2.after(dateCountStartDate2) || nowDate2.compareTo(dateCountStartDate2) == 0) && milStartDateTime <= milNowDate){
				
		    				    							long countdownNumberHour = milEndDateTime - milNowDate;
		    				    							
		    				    							 // isRepeat true sends StartCountTimer's text to the
		    				    							 // repeat layout in hours, minutes and seconds.
		    				    							 isRepeat = true;
		    					        						if(countTimeDuration == 1){
		    					        							sct = new StartCountTimer(countdownNumberHour);
									        						Timer timer = new Timer();
	    									        				timer.scheduleAtFixedRate(sct, 1000, 1000);
		    					        							
		    					        						}    					        						
			    									        	if(countTimeDuration == 2){

			    									        		
			    									        		// For the weekly check the raw standard date is
			    									        		// parsed as yyyyMMddHHmmss and converted before its
			    									        		// weekday is compared with today's.
			    									        		Date tempDate2 = Utils.convertTimeUTC(sdfNowSecond.parse(cPost.countTimeStandardDate).getTime());
			    									        		
			    									        		Calendar standardCalendar = Calendar.getInstance();
			    									        		standardCalendar.setTime(tempDate2);

			    									        		if(dayNumber == standardCalendar.get(Calendar.DAY_OF_WEEK)){
				    									        		sct = new StartCountTimer(countdownNumberHour);
				    	 										       	Timer timer = new Timer();
					    									        	timer.scheduleAtFixedRate(sct, 1000, 1000);
			    									        		}else{
			    									        			 noTimeInRepeat();
			    									        		}	
			    									        	}
		    					        						if(countTimeDuration == 3){
		    					        							//매월간중 현재 일
		    					        							if(standardDate.equals(todayDate)){
		    					        								sct = new StartCountTimer(countdownNumberHour);
			    									        		Timer timer = new Timer();
			    									        		timer.scheduleAtFixedRate(sct, 1000, 1000);
		    					        							}else{
		    					        								 noTimeInRepeat();
		    					        							}
		    					        						}

		    			        								if(countTimeDuration == 4){
		    			        									//매년간
		    			        									if(standardDate.equals(todayDate) && standardMonth.equals(todayMonth)){
		    			        										sct = new StartCountTimer(countdownNumberHour);
		    				        									Timer timer = new Timer();
		    				        									timer.scheduleAtFixedRate(sct, 1000, 1000);
		    			        									}else{
		    			        										 noTimeInRepeat();
		    			        									}
		    			        								}
		    	 								}else{
		    	 									
		    	 									 noTimeInRepeat();
		    	 								}
		    	 							}else{
				    							// Both date ends are inclusive: today must fall
				    							// from the start date through the end date, at or
				    							// after the daily start time.
				    							if(((nowDate.after(dateCountStartDate) && dateCountEndDate.after(nowDate))
				    							                 || (nowDate.compareTo(dateCountStartDate) == 0 || nowDate.compareTo(dateCountEndDate) == 0)) && milStartDateTime <= milNowDate){
				    							        //현재시간 - 종료 시간

				    									long countdownNumberHour = milEndDateTime - milNowDate;
				    									
				    									 isRepeat = true;
						        						if(countTimeDuration == 1){
				    					        			sct = new StartCountTimer(countdownNumberHour);
									        				Timer timer = new Timer();
									        				timer.scheduleAtFixedRate(sct, 1000, 1000);
						        						}    					        						
					        							if(countTimeDuration == 2){

					        								Date tempDate2 = Utils.convertTimeUTC(sdfNowSecond.parse(cPost.countTimeStandardDate).getTime());
					        								
					        								Calendar standardCalendar = Calendar.getInstance();
					        								standardCalendar.setTime(tempDate2);

					        								if(dayNumber == standardCalendar.get(Calendar.DAY_OF_WEEK)){
					        									sct = new StartCountTimer(countdownNumberHour);
					 										   	Timer timer = new Timer();
				    									        timer.scheduleAtFixedRate(sct, 1000, 1000);
		    									        	}else{
		    									        		 noTimeInRepeat();
		    									        	}
				    									}
						        						if(countTimeDuration == 3){
						        							if(standardDate.equals(todayDate)){
				    					        				sct = new StartCountTimer(countdownNumberHour);
				    					        				Timer timer = new Timer();
				    					        				timer.scheduleAtFixedRate(sct, 1000, 1000);
						        							}else{
						        								 noTimeInRepeat();
						        							}
						        						}

				    			        				if(countTimeDuration == 4){
				    			        					if(standardDate.equals(todayDate) && standardMonth.equals(todayMonth)){
				    			        						sct = new StartCountTimer(countdownNumberHour);
				    				        					Timer timer = new Timer();
				    				        					timer.scheduleAtFixedRate(sct, 1000, 1000);
				    			        					}else{
				    			        						 noTimeInRepeat();
				    			        					}
				    			        				}
				    							}else{
				    								
				    								 noTimeInRepeat();
				    							}
		    	 							}
		    							} catch (ParseException e) {
		    								e.printStackTrace();
		    							}	  
		    						}
		    					
		    				}
		    			});
					}
				}).start();
			}
		}else{
			// Without a network time the whole time section is hidden, the repeat texts say out of
			// time and the condition stays unmet.
			new Thread(new Runnable() {
				@Override
				public void run() {
	    			runOnUiThread(new Runnable(){
	    				@Override
	    				public void run() {
	    					
	    					LinearLayout tb1 = (LinearLayout)findViewById(R.id.table_layout_radio_count_post);
	    					tb1.setVisibility(View.GONE);
	    					
	    					LinearLayout tb2 = (LinearLayout)findViewById(R.id.table_layout_radio_duration);
	    					tb2.setVisibility(View.GONE);
	    					
	    					LinearLayout tb3 = (LinearLayout)findViewById(R.id.table_layout_radio_repeat);
	    					tb3.setVisibility(View.GONE);
					
	    					TextView countdownText = (TextView)findViewById(R.id.txt_repeat_countdown_text);
	    					countdownText.setText(R.string.str_post_time_out);
	    					
	    					TextView nullCountDownText = (TextView)findViewById(R.id.txt_repeat_countdown_text_large);
	    					nullCountDownText.setText(R.string.str_post_no_time_in);

    						timeIn = false;			
    						checkTime();
					 }
	    			});
				}
			}).start();
		}
	}
	
	/**
	 * Shows the out-of-window texts in the repeat layout and marks time unmet.
	 */
	private void noTimeInRepeat(){
		
		 TextView countdownText = (TextView)findViewById(R.id.txt_repeat_countdown_text);
		 countdownText.setText(R.string.str_post_time_out);
			
		TextView nullCountDownText = (TextView)findViewById(R.id.txt_repeat_countdown_text_large);
			nullCountDownText.setText(R.string.str_post_no_time_in);

		timeIn = false;			
		checkTime();
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, to the weekday
	 * strings; any other value gives "".
	 */
	private String getWeekDay(int day){
		String dayText = "";
		if(day == 1){
			dayText = getString(R.string.str_week_sunday); 
		}else if(day == 2){
			dayText = getString(R.string.str_week_monday); 
		}else if(day == 3){
			dayText = getString(R.string.str_week_tuesday); 
		}else if(day == 4){
			dayText = getString(R.string.str_week_wednesday); 
		}else if(day == 5){
			dayText = getString(R.string.str_week_thursday); 
		}else if(day == 6){
			dayText = getString(R.string.str_week_friday); 
		}else if(day == 7){
			dayText = getString(R.string.str_week_saturday); 
		}
		return dayText;
	}
	
	/**
	 * Counts down to a window's start once a second. Each tick takes 1000 off on the UI thread and
	 * shows what is left; the check flag is set there when less than a second remains. The timer
	 * thread therefore sees it on a later tick, cancels itself and either shows the post running
	 * or starts a StartCountTimer toward the end.
	 */
	private class BeforeCountTimer extends TimerTask {

		long millisUntilFinished;
		/**
		 * Milliseconds from creation to the window end, passed on to the StartCountTimer.
		 */
		long startCountTime;
		
		boolean check = false;
		
		public BeforeCountTimer(long millisUntilFinished, long startCountTime) { 
			this.millisUntilFinished = millisUntilFinished;
			this.startCountTime = startCountTime;
		}
		@Override 
		public void run() { 
			
			new Thread(new Runnable() {
				@Override
				public void run() {
	    			runOnUiThread(new Runnable(){
	    				@Override
	    				public void run() {
	    		    		if(millisUntilFinished < 1000){
	    		    			check = true;
	    		    		}else{
	    		    			millisUntilFinished-=1000L;
		    	    			
		    	    			TextView countNumText = (TextView)findViewById(R.id.textDuractionCommentText);
		    					TextView durationTimeTextView = (TextView)findViewById(R.id.textDuractionComment);
		    					durationTimeTextView.setText(R.string.str_post_start_time_before);
		    						
			    				// With 90,061,000 ms left the tick shows 90,060,000, which splits
			    				// into 1 day, 1 hour, 1 minute and 0 seconds.
			    				int seconds = (int) (millisUntilFinished / 1000) % 60 ;
			    				int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
			    				int hours   = (int) ((millisUntilFinished / (1000*60*60)) % 24);
			    				int days   = (int) ((millisUntilFinished / (1000*60*60*24)));

			    				countNumText.setText(String.format("%d"+ getResources().getString(R.string.str_day) + " %d" + getResources().getString(R.string.str_hour) + " %d" + getResources().getString(R.string.str_minute) + " %d"+ getResources().getString(R.string.str_second),days, hours, minutes, seconds));
		    					
		    					// Before the start, every tick keeps time unmet.
		    					timeIn = false;			
		    					checkTime();
	    		    		}
	    			 	}
	    			});
				}
			}).start();
			
			
			if(check == true){
				//이시점부터 startCountTimer로 변환
				cancel(); 
				
				new Thread(new Runnable() {
					@Override
					public void run() {
		    			runOnUiThread(new Runnable(){
		    				@Override
		    				public void run() {
		    					TextView countNumText = (TextView)findViewById(R.id.textDuractionCommentText); 					
		    					TextView durationTimeTextView = (TextView)findViewById(R.id.textDuractionComment);
		    					
		    					// An open-ended window is running from here on; otherwise the
		    					// count continues to the end with isRepeat false.
		    					if(cPost.countTimeNoEnd == 1){
		    						countNumText.setText(R.string.str_post_doing_now);	
			    					durationTimeTextView.setText(R.string.str_post_status);
			    			 		timeIn = true;			
			    					checkTime();
		    					}else{
		    						durationTimeTextView.setText(R.string.str_view_countdown);
		    						
		    						isRepeat = false;
			    					sct = new StartCountTimer(startCountTime);
									Timer timer = new Timer();
			 						timer.scheduleAtFixedRate(sct, 1000, 1000);
		    					}
		    		    	}
	    			});
					}
				}).start();
			}
		}
	}

	/**
	 * Counts down to a window's end once a second on the same pattern as BeforeCountTimer, marking
	 * time met on each tick. When less than a second is left it sets check, and a later tick
	 * cancels the task, shows the time-out or ended text for the layout chosen by isRepeat and
	 * marks time unmet.
	 */
	private class StartCountTimer extends TimerTask {

		long millisUntilFinished;
		
		boolean check = false;
		
		public StartCountTimer(long millisUntilFinished) { 
			this.millisUntilFinished = millisUntilFinished;
		}
		@Override 
		public void run() { 
			
			new Thread(new Runnable() {
				@Override
				public void run() {
	    			runOnUiThread(new Runnable(){
	    				@Override
	    				public void run() {
					 		if(millisUntilFinished < 1000){
					 			check = true;					 		
					 		}else{
					   			millisUntilFinished-=1000L;
			    	    		int seconds = (int) (millisUntilFinished / 1000) % 60 ;
			    				int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
			    				int hours   = (int) ((millisUntilFinished / (1000*60*60)) % 24);
			    				int days   = (int) ((millisUntilFinished / (1000*60*60*24)));
			    
			    				if(isRepeat){
			    					 TextView countNumText = (TextView)findViewById(R.id.txt_repeat_countdown_text_large);
			    					 countNumText.setText(String.format(" %d" + getResources().getString(R.string.str_hour) + " %d" + getResources().getString(R.string.str_minute) + " %d"+ getResources().getString(R.string.str_second),hours, minutes, seconds));
			    					 
			    				}else{
			    					TextView countNumText = (TextView)findViewById(R.id.textDuractionCommentText);
			    					countNumText.setText(String.format("%d"+ getResources().getString(R.string.str_day) + " %d" + getResources().getString(R.string.str_hour) + " %d" + getResources().getString(R.string.str_minute) + " %d"+ getResources().getString(R.string.str_second),days, hours, minutes, seconds));
			    				}
			    				
			    				// Called every second, but checkTime adds "time" through isTimeOk
			    				// only once.
			    				timeIn = true;
			    				checkTime();
					 		}
	    				}
	    			});
				}
			}).start();
	
			if(check){
				cancel();

				new Thread(new Runnable() {
					@Override
					public void run() {
		    			runOnUiThread(new Runnable(){
		    				@Override
		    				public void run() {
		    					
		    					if(isRepeat){

		    						TextView countdownText = (TextView)findViewById(R.id.txt_repeat_countdown_text);
			    					countdownText.setText(R.string.str_post_time_out);
			    					
			    					TextView nullCountDownText = (TextView)findViewById(R.id.txt_repeat_countdown_text_large);
			    					nullCountDownText.setText(R.string.str_post_no_time_in);

	    						}else{
	    							TextView countNumText = (TextView)findViewById(R.id.textDuractionCommentText);
	    							countNumText.setText(R.string.str_post_end_ment);
	    							
	    							TextView countCommentText = (TextView)findViewById(R.id.textDuractionComment);
	    							countCommentText.setText(R.string.str_post_time_over);
	    						}
	    						timeIn = false;			
	    						checkTime();
		    				}
		    			});
					}
				}).start();
			}
		}
	}
	
	/**
	 * Posts an empty Runnable to the main looper and ends.
	 */
	private class CountCheckThread extends Thread{
		boolean check = true;

		public CountCheckThread(){
			
		}
		
		public void run(){
			 super.run();
		    Handler mHandler= new Handler(Looper.getMainLooper());
		    mHandler.postDelayed(new Runnable(){
			       @Override
			       public void run() {

			    	   
			       }},0);
		}	
	}
	
	/**
	 * Counts down the count-post deadline while keeping the shared entry for postId in
	 * MainActivity.countList in step. Only one task advances an entry: a task whose value equals
	 * the entry subtracts 1000 and writes it back, and a task finding the entry at or below its
	 * own differing value cancels. With two tasks at 5000, the first ticks to 4000, and the second
	 * then sees 4000 and cancels.
	 */
	private class CountTimer extends TimerTask {

		long millisUntilFinished;
		boolean check = false;
		int postId;
		Calendar calendar;
		
		/**
		 * Value after the previous run; a run that leaves millisUntilFinished unchanged, as when
		 * no entry matches, makes the task cancel on its second run.
		 */
		long tempMillisUntilFinished;
		
		public CountTimer(int postId, long millisUntilFinished, Calendar calendar) { 
			this.millisUntilFinished = millisUntilFinished;
			this.postId = postId;
	    	this.calendar = calendar;
	    	// The calendar holds the time left; run() splits it into days, hours, minutes and seconds.
	    	this.calendar.setTimeInMillis(millisUntilFinished);
		}
		@Override 
		public void run() { 

			int listSize = MainActivity.countList.size();
						
			for(int i = 0; i<listSize; i++){
				if(MainActivity.countList.get(i).postId == postId){
					if(MainActivity.countList.get(i).count != millisUntilFinished){
						if(MainActivity.countList.get(i).count <= millisUntilFinished){
							cancel();
						}
					}else{
		    			millisUntilFinished-=1000L;
		    			MainActivity.countList.get(i).count = millisUntilFinished;	
					}

				}
			}

			if(tempMillisUntilFinished == millisUntilFinished){
				cancel();
			}else{
				tempMillisUntilFinished = millisUntilFinished;
			}
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							TextView countNumText = (TextView)MainActivity.playActivity.findViewById(R.id.post_count_down);
							calendar.setTimeInMillis(millisUntilFinished);
							
							int seconds = (int) (millisUntilFinished / 1000) % 60;
		    				int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
		    				int hours   = (int) ((millisUntilFinished / (1000*60*60)) % 24);
		    				int days   = (int) (millisUntilFinished / (1000*60*60*24));

		    				// The countdown ends when less than a second is left.
		    				if(seconds == 0 && minutes == 0 && hours == 0 && days == 0){
		    					check = true;
		    				}else{
		    					// Only the post currently on screen, as set by onResume in
		    					// MainActivity.playPostId, gets the countdown text and the time
		    					// condition, written through MainActivity.playActivity.
		    					if(MainActivity.playPostId == postId){
			    					countNumText.setText(String.format("%d"+ getResources().getString(R.string.str_day) + " %d" + getResources().getString(R.string.str_hour) + " %d" + getResources().getString(R.string.str_minute) + " %d"+ getResources().getString(R.string.str_second),days, hours, minutes, seconds));
		    						timeIn = true;			
		    						checkTime();
		    					}
		    				}
						}
					});
				}
		}).start();
			
			// check was set on the UI thread, so this runs on a later tick: the entry is zeroed,
			// its endTime is set to the network time on the main thread, the task is cancelled and
			// the ended text shown.
			if(check == true){
				listSize = MainActivity.countList.size();
				int i = 0;
				
				for(i = 0; i<listSize; i++){
					if(MainActivity.countList.get(i).postId == postId){
						MainActivity.countList.get(i).count = 0;
						final int icnt = i;
						
						Handler mHandler = new Handler(Looper.getMainLooper());
						mHandler.postDelayed(new Runnable(){
							@Override
							public void run() {
								MainActivity.countList.get(icnt).endTime = Utils.convertUTCTime(Utils.getNetworkLong(mContext));
							}
						}, 0);

						millisUntilFinished = 0;
					}
				}
				
				cancel();
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if(MainActivity.playPostId == cPost.postId){
									TextView countNumText = (TextView)MainActivity.playActivity.findViewById(R.id.post_count_down);
									countNumText.setText(R.string.str_post_end_ment);
									
									TextView countNumText1 = (TextView)MainActivity.playActivity.findViewById(R.id.textView1);
									countNumText1.setText(R.string.str_post_time_over);
									
									MainActivity.playActivity.timeIn = false;			
									MainActivity.playActivity.checkTime();
								}
							}
						});
					}
				}).start();
			}
		}
	}
	
	/**
	 * Refreshes shared state and GPS status each time the screen returns: marks this post as the
	 * one on screen, restarts the network poll if it has ended and re-tests the position against
	 * the latest location.
	 */
	@Override
	protected void onResume() { // 다시 켰을경우
		super.onResume();

		// Writes 1 to the auto_time system setting each time the screen resumes.
		Settings.System.putInt(this.getContentResolver(), "auto_time", 1);
		
		// CountTimer tasks show their count only when this matches their post.
		MainActivity.playPostId = cPost.postId;

		showDisplay();

		// onPause interrupts the poll, so a new thread is started here; netWorkCnt is reset first,
		// or the new loop would end at once.
		if(!nwc.isAlive()){
			if(nwc != null){
				netWorkCnt = 0;
				nwc = new NetWorkCheck();
				nwc.start();
			}
		}
		
		gps.resumeGPS();
		gps.getLocationPosition();
		
		if(gps.isRunning()){
			// The status text follows NormeLorApplication.C_GPS_STATUS: "GPS_EVENT_FIX" shows a
			// fix and anything else shows searching; the network text changes only when no network
			// was found at start.
			if(NormeLorApplication.C_GPS_STATUS.equals("GPS_EVENT_FIX")){
				if(txtGps != null){
					txtGps.setText(R.string.gps_03);
				}
				
				if(tvTime != null && !PostListActivity.networkConnect){
					tvTime.setText(R.string.net_gps_connected);
				}
			}else{
				if(txtGps != null){
					txtGps.setText(R.string.gps_05);
				}
				
				if(tvTime != null && !PostListActivity.networkConnect){
					tvTime.setText(R.string.net_gps_connecting);
				}
			}
			if(gpsONBTN != null){
				gpsONBTN.setVisibility(View.GONE);
			}
			
			if(btnGpsOn != null){
				btnGpsOn.setVisibility(View.GONE);
			}
			
			if(btnWifiOn != null){
				btnWifiOn.setVisibility(View.GONE);
			}
			
		}else{
			if(txtGps != null){
				txtGps.setText(R.string.gps_01);
			}
			
			
			if(gpsONBTN != null){
				gpsONBTN.setVisibility(View.VISIBLE);
			}
		}
		
		// Re-tests the position against a fresh location: outside the radius clears the condition,
		// inside sets it when gpsCheck holds, and no location clears it. distance[0] is in meters,
		// so with a radius of 500 a distance of 620.4 clears it.
		if(cPost != null){
			float[] distance = new float[2];
			if(gps != null){
				if(gps.isRunning()){
					// Requests GPS updates through the manager and listener held by gps before
					// reading the position.
					gps.mLocationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, gps.mLocationListener);
			        Location location = gps.getLocationPosition();
					if(location != null){
			        	try {            
			                Location.distanceBetween(location.getLatitude(), location.getLongitude(), cPost.lat, cPost.lng, distance);

			                if(distance[0] > radius){ //범위 밖에 있는
				            	if(tbPos != null && tbPos.isChecked()){
				            		tbPos.setChecked(false);
					            	if(result.contains("position")){
						  				result.remove("position");
						  			}
					            	checkSuccess();
				            	}
				            }else{
				            	if(tbPos != null){
				            		if(!tbPos.isChecked() && gpsCheck){ //범위 안에 있는
				            			tbPos.setChecked(true);
						            	if(!result.contains("position")){
						  					result.add("position");
						  				}
						            	checkSuccess();
				            		}
				            	}
				            }
				            
			        	}catch(Exception e){
			            	e.printStackTrace();
			        	}
			        }else{
			        	if(tbPos != null){
		                	tbPos.setChecked(false);
		                	if(result.contains("position")){
				  				result.remove("position");
				  			}
			                checkSuccess();
			        	}
			        }
				}
			}
		}
	}

	/**
	 * Stops GPS and the network poll, closes the settings dialog and clears the shared connection
	 * flag, so the next onCreate or onResume tests the connection again.
	 */
	@Override
	protected void onPause() {
		gps.stopGPS();
 		if(settingDialog != null){
 			settingDialog.dismiss();
 		}
 		
		super.onPause();
		nwc.interrupt();
		netWorkCnt = 1;
		PostListActivity.networkConnect = false;
	}
	

	
	/**
	 * Display setting 1 shows this screen over the lock screen and keeps it on; any other value
	 * clears those flags.
	 */
	public void showDisplay(){
		SharedPreferences sp = getSharedPreferences("Setting", 0);
		if(sp.getInt("display", 0) == Constants.SP_SET_DISPLAY_LOCK){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}
	}
	/**
	 * Counts distinct names, so a name present twice counts once; with condCount 3 and result
	 * [before, time, photo] the button turns on.
	 */
	public void checkSuccess(){
		HashSet<String> hs = new HashSet<String>(result); 
		List<String> newResult = new ArrayList<String>(hs);
	
		if(newResult != null && cPost != null && newResult.size() == cPost.condCount){
			btnComplete.setEnabled(true);
			btnComplete.setBackgroundResource(R.drawable.border_complete_on);
			btnCompleteTV.setTextColor(getResources().getColor(R.color.white));
		}else{
			btnCompleteTV.setTextColor(getResources().getColor(R.color.postGray));
			btnComplete.setEnabled(false);
			btnComplete.setBackgroundResource(R.drawable.border_complete_off);
		}			
	}
	

	
	/**
	 * The GPS listener of onCreate is removed and the window timers are cancelled here; CountTimer
	 * tasks stop themselves.
	 */
	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locListener);
		
		if(bct != null){
			bct.cancel();
		}
		
		if(sct != null){
			sct.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Marks the play as not deleted, saves it and opens PostOpenActivity with the event, post id
	 * and saved play id, then closes this screen.
	 */
	public void savePlay(){
		play.deleteFg = 0;
		
		long playId = DBManager.getMeanagerInstance(getApplicationContext()).savePlay(play, false);

		Intent openIntent = new Intent(getApplicationContext(), PostOpenActivity.class);
		openIntent.putExtra("event", event);
		openIntent.putExtra("post_id", cPost.postId);
		openIntent.putExtra("postPlayId", playId);
		
		                 
		startActivity(openIntent);
		finish();
	}

	/**
	 * Handles returns from the date settings, map, compass and camera. Any returned Intent from
	 * the map or compass marks position met. The camera's photo goes to checkPhoto either from the
	 * returned URI or, when no Intent came back, from the URI saved in preferences before launch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
			if(requestCode==REQUEST_SETTING && Utils.getNetworkLong(mContext) == Constants.NO_AUTO_AIRPLANE_LONG){ //자동일시설정
				settingDialog.show();
			}

	        if(null!=data){
	        	switch(requestCode){
	        		// 포스트 위치
		          case MAP_REQUEST:
		        	  tbPos.setChecked(true);
		  			  if(!result.contains("position")){
		  				  result.add("position");
		  			  }
		            checkSuccess();
		            break;
		          case COMPASS_REQUEST:
		        	  tbPos.setChecked(true);
		  			  if(!result.contains("position")){
		  				  result.add("position");
		  			  }
		            checkSuccess();
		            break;
		            
		          case CAMERA_REQUEST:
		        	  Uri returnedImageUri = data.getData();

		        	  checkPhoto(returnedImageUri, null);
		
		            break;
		
		        } 
	          }else if(requestCode == CAMERA_REQUEST){
	        	  SharedPreferences sp = getSharedPreferences("Setting", 0);

	        	  // Parses the URI that the camera button saved in preferences just before
	        	  // launching the camera.
	        	  cameraUri = Uri.parse(sp.getString("camerauri", ""));
		    
	        	  checkPhoto(cameraUri, null);
	          }
	}
	
	/**
	 * Lists the earlier posts named in beforePostList and marks before met when the adapter's
	 * readList holds at least beforeCount of them, returning 1 then and 0 otherwise. With
	 * beforePostList "3,5,7", a beforeCount of 2 and two of them read, it is met. Each entry must
	 * parse as an integer.
	 */
	public int checkBefore(){
		tbBefore = (ToggleButton)findViewById(R.id.toggle_view_before);
	
		TextView tvCount = (TextView)findViewById(R.id.txt_desc_before_view);
		
		// The count is placed into a string resource rendered as HTML, so the text can carry
		// markup.
		String txt = String.format(getResources().getString(R.string.desc_before_post_view), cPost.beforeCount);
		tvCount.setText(Html.fromHtml(txt));
		ListView beforeList = (ListView)findViewById(R.id.before_list);
		
		String[] selectedPostNo = cPost.beforePostList.split(",");
		
		for(int i=0; i<selectedPostNo.length; i++){
			for(int j=0; j<posts.size(); j++){
				if(Integer.parseInt(selectedPostNo[i]) == posts.get(j).postNo){
					firstPostSelectedList.add(posts.get(j));
				}
			}
		}
		
		BeforePostAdapter postAdapter = new BeforePostAdapter(PlayActivity.this, firstPostSelectedList, true);
		beforeList.setAdapter(postAdapter);
		
		// Sizes the list to hold all its rows rather than scroll inside the page.
		setListViewHeightBasedOnChildren(beforeList);
		int i = 0;
		if(cPost.beforeCount <= postAdapter.readList.size()){	

			tbBefore.setChecked(true);
			if(!result.contains("before")){
				result.add("before");
			}
			checkSuccess();
			i = 1;
		}else{
			tbBefore.setChecked(false);
		}
		return i;
	}
	
	/**
	 * Fills in the post's coordinates and wires the GPS, map and compass buttons; it always
	 * returns 0 and does not itself mark position.
	 */
	public int checkPosition(){

		gpsONBTN = (LinearLayout)findViewById(R.id.btn_gps_on);
		gpsONBTN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);

				intent.addCategory(Intent.CATEGORY_DEFAULT);
				startActivity(intent);
			}
		});
		
		
		TextView latView = (TextView)findViewById(R.id.post_lat);
		TextView lngView = (TextView)findViewById(R.id.post_lng);
		
		String latStr = "";
		String lngStr = "";
		Resources res = getResources();

		int spSetPos = 0;
		try {
			spSetPos = mSp.getInt("Latlng", 0);
		} catch (Exception e) {
		}

		// "Latlng" values 0, 1 and 2 pick three Utils formats; the sign becomes N or S and E or W
		// with the minus stripped, and zero counts as S or W. Any other value shows "---".
		switch(spSetPos){
		case 0:
			if(cPost.lat>0){
				latStr = "N " + Utils.getDegree(cPost.lat);
			}else{
				latStr = "S " + Utils.getDegree(cPost.lat).replace("-", "");
			}
			
			if(cPost.lng>0){
				lngStr = "E " + Utils.getDegree(cPost.lng);
			}else{
				lngStr = "W " + Utils.getDegree(cPost.lng).replace("-", "");
			}
			break;
		case 1:
			if(cPost.lat>0){
				latStr = "N " + Utils.getMinute(cPost.lat);
			}else{
				latStr = "S " + Utils.getMinute(cPost.lat).replace("-", "");
			}
			
			if(cPost.lng>0){
				lngStr = "E " + Utils.getMinute(cPost.lng);
			}else{
				lngStr = "W " + Utils.getMinute(cPost.lng).replace("-", "");
			}
			
			break;
		case 2:
			if(cPost.lat>0){
				latStr = "N " + Utils.convertDDToDMS(cPost.lat);
			}else{
				latStr = "S " + Utils.convertDDToDMS(cPost.lat).replace("-", "");
			}
			
			if(cPost.lng>0){
				lngStr = "E " + Utils.convertDDToDMS(cPost.lng);
			}else{
				lngStr = "W " + Utils.convertDDToDMS(cPost.lng).replace("-", "");
			}
			
			break;
		default:
			latStr = "---";
			lngStr = "---";
			break;
		}
		latView.setText(latStr);
		lngView.setText(lngStr);

		TextView goMapBTN = (TextView)findViewById(R.id.btn_go_map);
		goMapBTN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A mock location closes the screen and opens developer settings instead of the
				// map.
				if(Utils.checkMockLocation(mContext)){
					Toast toast = Toast.makeText(mContext, R.string.gps_moc, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);

					intent.addCategory(Intent.CATEGORY_DEFAULT);
					startActivity(intent);
					finish();
				}else{
		        	// The map opens only with GPS on, a location and a fix; its result marks
		        	// position in onActivityResult under MAP_REQUEST.
		        	if(gps.getGPSEnabled()){
		        		Location mLocation = gps.getLocationPosition();
	                    if(mLocation != null && NormeLorApplication.C_GPS_STATUS.equals("GPS_EVENT_FIX")){
	                    	MapActivity.MAP_TYPE = Constants.MAP_GOOGLE_STANDARD;
	                    	Intent intent = new Intent(mContext, MapActivity.class);
	    		  			intent.putExtra("CHECK", 1);
	    		  			intent.putExtra("lat", cPost.lat);
	    		  			intent.putExtra("lng", cPost.lng);
	    		  			intent.putExtra("radius", cPost.radius);
	    		  			startActivityForResult(intent, MAP_REQUEST);	
	                    }else{
	                    	new AlertDialog.Builder(mContext)
	                    		.setMessage(R.string.gps_05)
	                    		.setNegativeButton(R.string.str_ok, null)
	                    		.show();
	                    }		        					        			
		        	}else{
		        		new AlertDialog.Builder(mContext)
		            		.setMessage(R.string.gps_01)
		            		.setNegativeButton(R.string.str_ok, null)
		            		.setNeutralButton(R.string.gps_on, new DialogInterface.OnClickListener() {
		                  		public void onClick(DialogInterface dialog, int which) {
		                  			Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		                  			intent.addCategory(Intent.CATEGORY_DEFAULT);
		                  			startActivity(intent);
		                  		}		                  		
		                  	})
		            		.show();
		        	}
				}
			}
		});
		
		TextView compassBTN = (TextView)findViewById(R.id.btn_go_compass);
		compassBTN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utils.checkMockLocation(mContext)){
					Toast toast = Toast.makeText(mContext, R.string.gps_moc, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);

					intent.addCategory(Intent.CATEGORY_DEFAULT);
					startActivity(intent);
					finish();
				}else{
		        	// Same rule as the map button, using COMPASS_REQUEST and passing the event
		        	// title and post identifiers as well.
		        	if(gps.getGPSEnabled()){
		        		Location mLocation = gps.getLocationPosition();
	                    if(mLocation != null && NormeLorApplication.C_GPS_STATUS.equals("GPS_EVENT_FIX")){
	                    	Intent intent = new Intent(mContext, CompassActivity.class);
	    		  			intent.putExtra("CHECK", 1);
	    		  			intent.putExtra("lat", cPost.lat);
	    		  			intent.putExtra("lng", cPost.lng);
	    		  			intent.putExtra("radius", cPost.radius);
	    		  			intent.putExtra("title", cPost.event);
	    		  			intent.putExtra("postId", cPost.postId); 
	    		  			intent.putExtra("postNo", cPost.postNo); 
	    		  			
	    		  			startActivityForResult(intent, COMPASS_REQUEST);	
	                    }else{
	                    	new AlertDialog.Builder(mContext)
	                    		.setMessage(R.string.gps_05)
	                    		.setNegativeButton(R.string.str_ok, null)
	                    		.show();
	                    }		        					        			
		        	}else{
		        		new AlertDialog.Builder(mContext)
		            		.setMessage(R.string.gps_01)
		            		.setNegativeButton(R.string.str_ok, null)
		            		.setNeutralButton(R.string.gps_on, new DialogInterface.OnClickListener() {
		                  		public void onClick(DialogInterface dialog, int which) {
		                  			Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		                  			intent.addCategory(Intent.CATEGORY_DEFAULT);
		                  			startActivity(intent);
		                  		}		                  		
		                  	})
		            		.show();
		        	}
				}
			}
		});
		
		// With openPosFg 0 the coordinates are hidden and the map and compass buttons removed, so
		// only GPS updates can meet the condition.
		if(cPost.openPosFg == 0){
			latView.setText(R.string.str_open_pos_latlng_no);
			lngView.setText(R.string.str_open_pos_latlng_no);
			
			compassBTN.setVisibility(View.GONE);
			goMapBTN.setVisibility(View.GONE);		
		}
		
		return 0;
	}
	
	/**
	 * Mirrors timeIn in the toggle and in result, returning 1 when time is met and 0 otherwise;
	 * timers call it every second.
	 */
	public int checkTime(){
		int i = 1;
		ToggleButton timeInToggle = (ToggleButton)findViewById(R.id.toggle_view_time);
		
		if(timeIn){
			timeInToggle.setChecked(true);
			if(isTimeOk){
				isTimeOk = false;
				if(!result.contains("time")){
					result.add("time");
				}
				checkSuccess();
			}
		}else{
			timeInToggle.setChecked(false);
			if(result.contains("time")){
				result.remove("time");
			}
			checkSuccess();
			i = 0;
		}
		return i;
	}
	
	/**
	 * Accepts the password only after as many conditions are met as precede password in conds. A
	 * nonempty, exact, case-sensitive match locks the field and button, keeps the password and its
	 * network time in play and returns 1.
	 */
	public int checkPassword(){
		int i = 0;
		if(result.size() < conds.indexOf("password")){
			Toast.makeText(mContext, R.string.str_cond_msg, Toast.LENGTH_SHORT).show();	
		}else{
			if(editPwd.getText().toString().length() > 0 && cPost.passPassword.equals(editPwd.getText().toString())){
				pwdToggle.setChecked(true);
				pwdOk.setEnabled(false);
				editPwd.setEnabled(false);
				play.password = editPwd.getText().toString();
				play.passwordTime = Utils.getNetworkTime(mContext);
				
				if(!result.contains("password")){
					result.add("password");
				}
				checkSuccess();
				i = 1;
			}else{
				Toast.makeText(mContext, R.string.str_pwd_msg, Toast.LENGTH_SHORT).show();
				pwdToggle.setChecked(false);
			}
		}
		return i;
	}
	
	/**
	 * Shows a photo and marks photo met once it loads. storedPath is used when returnedImageUri is
	 * null; otherwise the path is resolved from the URI. Returns 1 once loading is requested and 0
	 * if that throws; load failures are silent.
	 */
	public int checkPhoto(Uri returnedImageUri, String storedPath ){

		String path;
		try{
			if(returnedImageUri == null){		
				path = storedPath;
			}else{
				path = Utils.getImagePath(getContentResolver(), returnedImageUri);
			}
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The image loader is configured again on every call.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.memoryCacheSize(2 * 1024 * 1024)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
	
			imageLoader.init(config);
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.noimage)
			.showImageForEmptyUri(R.drawable.noimage) 
			.showImageOnFail(R.drawable.noimage) 
			.cacheInMemory(true) 
			.cacheOnDisk(true) 
			.considerExifParams(true) 
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			
			String realUri = "file:///" + path;
			
			imageLoader.displayImage(realUri, imageView, options, new ImageLoadingListener() {			
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}
				
				@Override
				public void onLoadingComplete(String getPath, View arg1,
						Bitmap loadedImage) {

					try {
						int bitmapDegree = 0;
						
						// The EXIF rotation of the loaded file is applied after the bitmap is
						// passed through Utils.resizeBitmap with 650.
						bitmapDegree = Utils.getExifOrientation(getPath);
						
						Bitmap bitmap = loadedImage;
						bitmap = Utils.resizeBitmap(bitmap, 650);
						
						Bitmap resizedBitmap = Utils.rotate(bitmap, bitmapDegree, null);
						
						// Only a camera photo is written out: PNG-compressed data at quality 100
						// into a new .jpg name in DIRPATH, whose path and network time go into
						// play.
						if(returnedImageUri != null){
							//카메라로 찍은경우
							File newFileDir = new File(NormeLorApplication.DIRPATH);
							if(!newFileDir.exists()) newFileDir.mkdir();
	
							String filename = "NormeLor" + "_" + new Date().getTime() + ".jpg";
	
							File newFile = new File(newFileDir, filename);
							FileOutputStream fos = new FileOutputStream(newFile);
	
							resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.flush();
							fos.close();
	
							String newPath = newFile.getAbsolutePath();
							play.photo = newPath;
							play.photoTime = Utils.getNetworkTime(mContext);
						}
						
						
						File orgPhoto = new File(getPath);
						if(orgPhoto.exists()){
							orgPhoto.delete();
						}
			
						imageView.setImageBitmap(resizedBitmap); // 로드된 사진을 보여줍니다.
						pathView.setText(getPath.substring(8, getPath.length()));
						photoToggle.setChecked(true);
						if(!result.contains("photo")){
							result.add("photo");
						}
						checkSuccess();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});	
			return 1;
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Same order rule as checkPassword; any nonempty answer is accepted, locked and kept in play
	 * with its network time, returning 1.
	 */
	public int checkQNA(){
		int i = 0;
		if(result.size() < conds.indexOf("qna")){
			Toast.makeText(mContext, R.string.str_cond_msg, Toast.LENGTH_SHORT).show();	
		}else{
			ToggleButton qnaToggle = (ToggleButton)findViewById(R.id.toggle_view_qna);

			EditText editA = (EditText)findViewById(R.id.edit_answer);
			
			if(editA.getText().toString().length() > 0 ){
				qnaToggle.setChecked(true);
				editA.setEnabled(false);
				qnaOk.setEnabled(false);
				play.qna = editA.getText().toString();
				play.qnaTime = Utils.getNetworkTime(mContext);
				if(!result.contains("qna")){
					result.add("qna");
				}
				checkSuccess();	
				i = 1;
			}else{
				qnaToggle.setChecked(false);
			}			
		}
		return i;
	}
	
	public int checkStamp(){
		return 0;
	}
	
	/**
	 * Sums each row's measured height plus the dividers between rows; three rows of 60 px with a 2
	 * px divider give 184 px. An adapter with no rows gives a height of minus one divider.
	 */
	public void setListViewHeightBasedOnChildren(ListView listview){
		ListAdapter adapter = listview.getAdapter();
		
		if(adapter == null) return;
		
		int totalHeight = 0;
		for(int i=0; i<adapter.getCount(); i++){
			View item = adapter.getView(i, null, listview);
			// measure(0, 0) measures with UNSPECIFIED in both directions, so each row takes its
			// natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.height = totalHeight + ((listview.getDividerHeight()) * (adapter.getCount() - 1));
		listview.setLayoutParams(params);
		listview.requestLayout();
	}
	
	/**
	 * The bar shows the activity's fixed title from resources, in a smaller size for English, with
	 * a back button that opens PostListActivity for the event with ".pst" removed, without
	 * finishing this screen.
	 */
	public void setActionBar(String title){
		ActionBar mActionBar = getSupportActionBar();
	   
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
	    mActionBar.setDisplayShowHomeEnabled(false);
	    View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_, null);
	    TextView mTitleTextView = (TextView)mCustomView.findViewById(R.id.title_text);
	    mTitleTextView.setText(R.string.title_activity_play);
    
		if(mSp.getInt("Language", 0) == Constants.SP_SET_LANGUAGE_ENGLISH){
			mTitleTextView.setTextSize(17); //영문일때
		}
	    
	    ImageButton btnBack = (ImageButton)mCustomView.findViewById(R.id.btn_back);
	    btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
	            Intent postIntent = new Intent(getApplicationContext(), PostListActivity.class);
	            postIntent.putExtra("event", event.replace(".pst", ""));
	            startActivity(postIntent);
			}
		});

	    mActionBar.setCustomView(mCustomView);
	    mActionBar.setDisplayShowCustomEnabled(true);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {return true;}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void locationChanged(double longitude, double latitude) {
		if(cPost != null){
			float[] distance = new float[2];
			Location.distanceBetween(latitude, longitude, cPost.lat, cPost.lng, distance);
			if(distance[0] > radius){ //범위 밖에 있는
				if(tbPos != null && tbPos.isChecked()){
					tbPos.setChecked(false);
					  if(result.contains("position")){
						  result.remove("position");
					  }
					  checkSuccess();
				}
			}else{
				if(tbPos != null){
					if(!tbPos.isChecked() && gpsCheck){ //범위 안에 있는
						tbPos.setChecked(true);
						if(!result.contains("position")){
							result.add("position");
						}
						checkSuccess();
					}
				}
			}	
		}
		

		if(Utils.checkMockLocation(mContext)){
			Toast toast = Toast.makeText(mContext, R.string.gps_moc, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(intent);
			try {
				if(tbPos != null && tbPos.isChecked()){
					tbPos.setChecked(false);
					  if(result.contains("position")){
						  result.remove("position");
					  }
					  checkSuccess();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void gpsStart() {
		// While GPS starts, position cannot be turned on until gpsOk.
		gpsCheck = false;
		if(txtGps != null){
			txtGps.setText(R.string.gps_05);
		}
		
		if(gpsONBTN != null){
			gpsONBTN.setVisibility(View.GONE);	
		}
		
		if(tvTime != null && !PostListActivity.networkConnect){
			tvTime.setText(R.string.net_gps_connecting);
		}
		
		if(btnWifiOn != null){
			btnWifiOn.setVisibility(View.GONE);
		}
		
		if(btnGpsOn != null){
			btnGpsOn.setVisibility(View.GONE);
		}
	}

	@Override
	public void gpsStop() {
		// With GPS off, position is cleared along with gpsCheck.
		gpsCheck = false;
		if(txtGps != null){
			txtGps.setText(R.string.gps_01);
		}
		
		if(gpsONBTN != null){
			gpsONBTN.setVisibility(View.VISIBLE);	
		}
		
		if(tbPos != null){
			tbPos.setChecked(false);
	  		if(result.contains("position")){
				  result.remove("position");
			}
			checkSuccess();
		}
	}

	@Override
	public void gpsSearching() {
		gpsCheck = false;
		if(txtGps != null){
			txtGps.setText(R.string.gps_05);
		}
		
		if(gpsONBTN != null){
			gpsONBTN.setVisibility(View.GONE);	
		}
		
		if(tvTime != null && !PostListActivity.networkConnect){
			tvTime.setText(R.string.net_gps_connecting);
		}
		
		if(btnWifiOn != null){
			btnWifiOn.setVisibility(View.GONE);
		}
		
		if(btnGpsOn != null){
			btnGpsOn.setVisibility(View.GONE);
		}
	}

	@Override
	public void gpsOk() {
		// A fix lets the next onResume or locationChanged inside the radius mark position; this
		// method does not mark it itself.
		gpsCheck = true;
		if(txtGps != null){
			txtGps.setText(R.string.gps_03);
		}
		
		if(gpsONBTN != null){
			gpsONBTN.setVisibility(View.GONE);
		}
		
		if(tvTime != null){
			tvTime.setText(R.string.net_gps_connected);
		}
		
		if(btnWifiOn != null){
			btnWifiOn.setVisibility(View.GONE);
		}
		
		if(btnGpsOn != null){
			btnGpsOn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Empty listener registered in onCreate so that GPS updates are requested; onDestroy removes
	 * it.
	 */
	private LocationListener locListener = new LocationListener() {
  	   public void onLocationChanged(Location location) {
	    }

	    public void onProviderDisabled(String provider) {}
	    public void onProviderEnabled(String provider) {}
	    public void onStatusChanged(String provider, int status, Bundle extras) {}
	   };
	   
	   
	   /**
	    * Returns the DATA path of the last row of the external image table, in the provider's
	    * default order, parsed as a Uri, or null when there is no row or the query throws.
	    */
	   private Uri getLastCameraUri(){
			String[] IMAGE_PROJECTION = {
	        		MediaStore.Images.Media.DATA, 
	                MediaStore.Images.ImageColumns._ID 
	        };
	        
	        Cursor cursor = null;
	        Uri uri = null;
	        
	        try{
	        	cursor = getContentResolver().query(
			            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  IMAGE_PROJECTION,
			            null, null, null);
	        	
	        	if(cursor != null && cursor.moveToLast()) {
	        		String data   	= cursor.getString(0);
	                uri = Uri.parse(data);
	                cursor.close();
	        	}
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	        
	        return uri;
	   }
	   
		/**
		 * Shows the no-network dialog with buttons for GPS settings and network choices. The
		 * mobile button opens mobile settings when airplane mode reads 0 and otherwise offers the
		 * airplane-mode settings. A failed read opens mobile settings and, with airCnt left at -1,
		 * also shows that offer.
		 */
		protected void callAirPlaneDialog(){
				AlertDialog d = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_noti)
				.setMessage(R.string.net_gps_wifi_mobile_no)
				.setCancelable(true)
				.setNegativeButton(R.string.gps_on, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {					
						Utils.callGPS(mContext);
					}
				})
				.setNeutralButton(R.string.network_on, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						final Dialog networkDialog = new Dialog(mContext);
						
						networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						networkDialog.setContentView(R.layout.dialog_setting_network);

						TextView wifiBTN = (TextView)networkDialog.findViewById(R.id.wifiSettingBTN);

						wifiBTN.setOnClickListener(new View.OnClickListener() {
				     	   
				           public void onClick(View v) {
				        	  //WIFI 설정창으로 이동!!
				        	   Utils.callWifi(mContext);
				           }
				           
				        });
						
						TextView mobileBTN = (TextView)networkDialog.findViewById(R.id.mobileSettingBTN);

						mobileBTN.setOnClickListener(new View.OnClickListener() {
				        
				           public void onClick(View v) {
				        	   
				        	   int airCnt = -1;
				       			try{
				       				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
				       					airCnt = Settings.System.getInt(getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 1);
				       				}else{
				       					airCnt = Settings.Global.getInt(getContentResolver(),Settings.Global.AIRPLANE_MODE_ON, 1);
				       				}
				       			}catch(Exception e){
				       				Utils.callMobileNetwork(mContext);
				       			}
				       			
				       			if(airCnt == 0){
				       				Utils.callMobileNetwork(mContext);
				       			}else{
									final Dialog dialog = new Dialog(PlayActivity.this); 
									
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.setContentView(R.layout.dialog_setting_time);
										
									TextView settingTextView = (TextView)dialog.findViewById(R.id.textView1);
									TextView settingBTN = (TextView)dialog.findViewById(R.id.settingBTN);								
									settingTextView.setText(R.string.setting_airplane_mode);
									
									settingBTN.setOnClickListener(new View.OnClickListener() {					                   	   
							           public void onClick(View v) {
							        	   dialog.dismiss();
						        		   startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
							           }
							        });
									
									dialog.show();	
								}
				           }
				        });
						networkDialog.show();
					}
				}).create();

		        d.show();
		}
		
		/**
		 * Same dialog as callAirPlaneDialog with the network message; its mobile button goes
		 * straight to the mobile network settings.
		 */
		protected void callTimeDialog(){
			AlertDialog d = new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_title_noti)
			.setMessage(R.string.dialog_msg_network)
			.setCancelable(true)
			.setNegativeButton(R.string.gps_on, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {					
					Utils.callGPS(mContext);
				}
			})
			.setNeutralButton(R.string.network_on, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					final Dialog networkDialog = new Dialog(mContext);
					
					networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					networkDialog.setContentView(R.layout.dialog_setting_network);

					TextView wifiBTN = (TextView)networkDialog.findViewById(R.id.wifiSettingBTN);

					wifiBTN.setOnClickListener(new View.OnClickListener() {
			     	   
			           public void onClick(View v) {
			        	  //WIFI 설정창으로 이동!!
			        	   Utils.callWifi(mContext);
			           }
			           
			        });
					
					TextView mobileBTN = (TextView)networkDialog.findViewById(R.id.mobileSettingBTN);

					mobileBTN.setOnClickListener(new View.OnClickListener() {
			        
			           public void onClick(View v) {
			        	   Utils.callMobileNetwork(mContext);
			           }
			           
			        });
					networkDialog.show();
				}
			}).create();

	        d.show();
	}
		
		/**
		 * Splits an 8-digit yyyyMMdd string into year, month and day with the unit strings, so
		 * "12345678" gives "1234", "56" and "78". Null gives the default format, and fewer than 8
		 * characters throws.
		 */
		public String formatDateForm(String str){
			String dateForm = "";
			if(str != null && str != ""){
				String year = str.substring(0, 4);
				String month = str.substring(4, 6);
				String day = str.substring(6, 8);
				 
				dateForm = year + getResources().getString(R.string.str_year) + " " + month + getResources().getString(R.string.str_month) + " " + day+ getResources().getString(R.string.str_day) + " ";
			}else{
				dateForm = getResources().getString(R.string.str_default_format);
			}
			return dateForm;
		}
		
		/**
		 * Turns an HHmm string such as "0930" into "09" and "30" with the hour and minute strings;
		 * null gives the second default format.
		 */
		public String formatTimeForm(String str){
			String dateForm = "";
			if(str != null && str != ""){
				String hour = str.substring(0, 2);
				String minute = str.substring(2, 4);
				dateForm = hour + getResources().getString(R.string.str_hour) + " "+ minute + getResources().getString(R.string.str_minute);
			}else{
				dateForm = getResources().getString(R.string.str_default_format2);
			}
			return dateForm; 
		}

		public void changeStampLayout(){
		}
}
