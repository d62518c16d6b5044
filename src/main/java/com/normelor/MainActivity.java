/*
 * Home screen activity. On creation it stores itself and its context in static fields and starts
 * the GPS helper. It then either applies the stored language and wires six menu buttons, or, when
 * no language is stored, hands off to FirstActivity and finishes. Button clicks go through
 * menuClick to goMenu, which opens another activity or a web board chosen by the stored country.
 * GPS resumes in onResume and stops in onStop, and the screen-on flags are reapplied on each
 * resume. A RESULT_OK from the settings screen rebuilds the activity.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.normelor.model.CountModel;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements IMPGPSActivity, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Back-press state: 0 means the next back press only warns, and 1 means a press inside the
     * three-second window exits. A background thread started in onKeyDown resets it to 0.
     */
    private int exitCount = 0;
    public static int playPostId;
    public static Uri cameraUri;
    /**
     * A new empty list is assigned on every onCreate, so anything held in it is dropped whenever
     * the home screen is created again.
     */
    public static ArrayList<CountModel> countList;

    public static PlayActivity playActivity;
    /**
     * Set to the newest instance in onCreate and never cleared in this class, so it always points
     * at the last home screen created.
     */
    public static MainActivity mainActivity;

    public static boolean countTimerCheck = false;
    public static TextView postCountdownView;

    /**
     * Starts as the gps_no_time resource text on each onCreate, so readers see that text until
     * something else assigns a time.
     */
    public static String gpsTimeStr;

    //gps
    GPS gps;
    /**
     * Assigned only by buildGoogleApiClient; onConnected reads the last known location through it.
     */
    protected GoogleApiClient mGoogleApiClient;
    protected Location mLastLocation;

    /**
     * The first back press shows a centred toast, sets exitCount to 1 and starts a thread that
     * sleeps 3000 ms before resetting it. A press while it is still 1 exits. Example: presses at 0
     * s and 2 s exit; presses at 0 s and 4 s just show the toast twice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // 3초 안에 뒤로 가기를 한 번 더 누르면 종료
            if(exitCount == 0){
                Toast toast = Toast.makeText(mContext, R.string.toast_back_finish, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                exitCount = 1;
                Thread exitThread = new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try{
                            sleep(3000);
                            exitCount = 0;
                        }catch(InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                };
                exitThread.start();
                // Returning true consumes this press, so the default back handling does not close
                // the activity on the first press.
                return true;
            }else{
                // The task is sent to the background and the activity finished; execution then
                // still falls through to the default key handling below.
                moveTaskToBack(true);
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Set in onCreate before any key event can arrive; the exit toast is built with it.
     */
    static Context mContext;

    //--------------- DISPLAY TURN ON -------------------------------
    public void showDisplay(){
        //DISPLAY ON 설정 부분....
        SharedPreferences SP = getSharedPreferences(Constants.SP_SETTING,
                Context.MODE_PRIVATE);
        // Only SP_SET_DISPLAY_LOCK keeps the screen on and shows the window over the lock screen.
        // Any other value, including the SP_SET_DISPLAY_NONE default when unset, clears all three
        // flags.
        int displayOn = SP.getInt(Constants.SP_SET_DISPLAY, Constants.SP_SET_DISPLAY_NONE);
        if(displayOn == Constants.SP_SET_DISPLAY_LOCK){
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    /**
     * Builds a Play services client with the location API and registers this activity for
     * connection and failure callbacks. It then starts connecting, so onConnected runs once the
     * connection succeeds. The request built here asks for updates every 10000 ms, no faster than
     * every 5000 ms, at high accuracy.
     */
    protected synchronized void buildGoogleApiClient() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static references are set first, so they hold this instance even when the activity goes
        // on to redirect to FirstActivity.
        mainActivity = this;
        mContext = this;

        countList = new ArrayList<CountModel>();
        gpsTimeStr = getResources().getString(R.string.gps_no_time);
        // The GPS helper is created before the language check, so onResume and onStop can use it
        // on both branches, including the redirect branch.
        gps = new GPS(this,getApplicationContext());
        gps.getLocationPosition();

        // -1 marks that no language has been chosen yet. A missing SharedPreferences and a stored
        // -1 both lead to FirstActivity.
        int lang = -1;

        if(NormeLorApplication.SP != null) {
            lang = NormeLorApplication.SP.getInt(Constants.SP_SET_LANGUAGE,-1);

            if(lang != -1 ){

                // Each branch rereads the preference with English as fallback, but lang is known
                // not to be -1 here, so the stored value decides. A value matching none of the
                // three constants leaves the locale untouched.
                if(NormeLorApplication.SP.getInt(Constants.SP_SET_LANGUAGE, Constants.SP_SET_LANGUAGE_ENGLISH)==Constants.SP_SET_LANGUAGE_ENGLISH){

                    NormeLorApplication.setLocale(getApplicationContext(), Constants.SP_SET_LANGUAGE_ENGLISH);

                }else if(NormeLorApplication.SP.getInt(Constants.SP_SET_LANGUAGE, Constants.SP_SET_LANGUAGE_ENGLISH)==Constants.SP_SET_LANGUAGE_KOREA){

                    NormeLorApplication.setLocale(getApplicationContext(), Constants.SP_SET_LANGUAGE_KOREA);

                }else if(NormeLorApplication.SP.getInt(Constants.SP_SET_LANGUAGE, Constants.SP_SET_LANGUAGE_ENGLISH)==Constants.SP_SET_LANGUAGE_JAPAN){

                    NormeLorApplication.setLocale(getApplicationContext(), Constants.SP_SET_LANGUAGE_JAPAN);

                }


                // requestWindowFeature must be called before setContentView, because window
                // features cannot be requested once content has been added.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.activity_main);

                // All six buttons share menuClick, which dispatches on the view id in goMenu; each
                // paired label is made bold through Utils.
                ImageButton menu01 = (ImageButton) findViewById(R.id.menu01);
                menu01.setOnClickListener(menuClick);
                // 텍스트 두껍게
                TextView text01 = (TextView) findViewById(R.id.main_text_01);
                Utils.setTextViewBold(text01);

                ImageButton menu02 = (ImageButton) findViewById(R.id.menu02);
                menu02.setOnClickListener(menuClick);
                // 텍스트 두껍게
                TextView text02 = (TextView) findViewById(R.id.main_text_02);
                Utils.setTextViewBold(text02);

                ImageButton menu03 = (ImageButton) findViewById(R.id.menu03);
                menu03.setOnClickListener(menuClick);
                // 텍스트 두껍게
                TextView text03 = (TextView) findViewById(R.id.main_text_03);
                Utils.setTextViewBold(text03);

                ImageButton menu04 = (ImageButton) findViewById(R.id.menu04);
                menu04.setOnClickListener(menuClick);
                // 텍스트 두껍게
                TextView text04 = (TextView) findViewById(R.id.main_text_04);
                Utils.setTextViewBold(text04);

                ImageButton menu05 = (ImageButton) findViewById(R.id.menu05);
                menu05.setOnClickListener(menuClick);
                // 텍스트 두껍게
                TextView text05 = (TextView) findViewById(R.id.main_text_05);
                Utils.setTextViewBold(text05);

                ImageButton menu06 = (ImageButton) findViewById(R.id.menu06);
                menu06.setOnClickListener(menuClick);
                // 텍스트 두껍게
                TextView text06 = (TextView) findViewById(R.id.main_text_06);
                Utils.setTextViewBold(text06);

            }else{
                // No stored language yet: the first-run screen takes over and this screen closes.
                startActivity(new Intent(MainActivity.this, FirstActivity.class));
                finish();
            }
        }else{
            startActivity(new Intent(MainActivity.this, FirstActivity.class));
            finish();
        }

    }

    @Override
    protected void onResume() {

        // GPS is resumed only when the helper reports it is not running, pairing with the
        // unconditional stopGPS in onStop.
        if(!gps.isRunning()){
            gps.resumeGPS();
        }
        super.onResume();
        showDisplay();
    }

    @Override
    protected void onPause() {

        super.onPause();


    }

    @Override
    protected void onStop() {

        gps.stopGPS();
        super.onStop();

    }

    // 메뉴 버튼 클릭 이벤트
    View.OnClickListener menuClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            goMenu(v.getId());
        }
    };

    /**
     * Maps a button id to a destination; ids outside the six cases do nothing. Only menu06 is
     * started for a result, with request code 100 that onActivityResult checks.
     */
    public void goMenu(int menuButton) {
        switch (menuButton) {
            case R.id.menu01:

                Intent intent01 = new Intent(MainActivity.this,
                        EventListActivity.class);
                startActivity(intent01);
                break;
            case R.id.menu02:

                // Fallback board used when the stored country matches no case. The country
                // preference itself defaults to SP_SET_COUNTRY_JAPAN when unset, which picks the
                // japan board.
                String homePage = "http://www.boardsite.example/m/bbs/board.php?bo_table=evt_post";
                switch(NormeLorApplication.SP.getInt(Constants.SP_SET_COUNTRY,Constants.SP_SET_COUNTRY_JAPAN)){
                    case Constants.SP_SET_COUNTRY_JAPAN:
                        homePage = "http://www.boardsite.example/m/bbs/board.php?bo_table=japan";
                        break;
                    case Constants.SP_SET_COUNTRY_KOREA:
                        homePage = "http://www.boardsite.example/m/bbs/board.php?bo_table=evt_post";
                        break;
                    case Constants.SP_SET_COUNTRY_USA:
                        homePage = "http://www.boardsite.example/m/bbs/board.php?bo_table=usa";
                        break;
                    case Constants.SP_SET_COUNTRY_OTHER_COUNTRIES:
                        homePage = "http://www.boardsite.example/m/bbs/board.php?bo_table=world";
                        break;
                    default:
                        break;

                }


                // The board page is opened by whichever installed app handles ACTION_VIEW for the
                // web address.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(homePage));
                startActivity(i);

                break;
            case R.id.menu03:

                Intent intent03 = new Intent(MainActivity.this,
                        StampNoteActivity.class);
                startActivity(intent03);
                break;

            case R.id.menu04:

                Intent intent04 = new Intent(MainActivity.this,
                        EventMakeActivity.class);
                startActivity(intent04);
                break;

            case R.id.menu05:

                Intent intent05 = new Intent(MainActivity.this,
                        MapActivity.class);
                startActivity(intent05);
                break;

            case R.id.menu06:

                Intent intent06 = new Intent(MainActivity.this,
                        SixSettingsActivity.class);
                // Request code 100 links this launch to the rebuild logic in onActivityResult.
                startActivityForResult(intent06,100);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Each menu id triggers one DBManager operation on the shared instance. Only action_settings
     * returns true directly; the other items also fall through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if(id == R.id.action_settings){
            DBManager.getMeanagerInstance(getApplicationContext()).copyDataBase();
            return true;
        }else if(id==R.id.action_delete_play){
            DBManager.getMeanagerInstance(getApplicationContext()).deletePlayTable();
        }else if(id==R.id.action_delete){
            DBManager.getMeanagerInstance(getApplicationContext()).deleteTable();
        }else if(id==R.id.action_drop){
            DBManager.getMeanagerInstance(getApplicationContext()).deleteDataBase();
        }else if(id==R.id.action_paste){
            DBManager.getMeanagerInstance(getApplicationContext()).pasteDataBase();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The IMPGPSActivity callbacks are left empty, so location and GPS state events change nothing
     * on this screen.
     */
    @Override
    public void locationChanged(double longitude, double latitude) {

    }

    @Override
    public void gpsStart() {

    }

    @Override
    public void gpsStop() {

    }

    @Override
    public void gpsSearching() {

    }

    @Override
    public void gpsOk() {

    }
    /**
     * Only RESULT_OK for request 100 rebuilds the screen, so onCreate runs again and reapplies the
     * stored language. On API 11 and later recreate() does this. Older versions finish and restart
     * with the same intent, suppressing the transition animation on both steps.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == 100){

            if(resultCode == RESULT_OK){
                if(Build.VERSION.SDK_INT >= 11){
                    recreate();//액티비티를 리프레시 시킨다.
                }else{
                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }

            }



        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Runs after buildGoogleApiClient's connection succeeds. The fused provider can return null
     * when no location is cached, and in that case no coordinates are printed.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        Toast.makeText(this, "Connected!!!!!!!!!!!!!!", Toast.LENGTH_SHORT).show();

        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        System.out.println("onConnected");

        if (mLastLocation != null) {
            System.out.println("Latitude =  "+String.valueOf(mLastLocation.getLatitude()));
            System.out.println("Longtitude =  "+String.valueOf(mLastLocation.getLongitude()));
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

}
