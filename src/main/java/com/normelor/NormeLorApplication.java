/*
 * Sets up process-wide state when the app starts and exposes it through static fields and helpers.
 * onCreate stores the "Setting" preferences in SP, starts ACRA crash reporting, keeps the
 * application in the static context, opens the database through DataBaseHelper, and resolves
 * DATA_PATH, creating that folder if it is absent. getPreferences, checkNetwork and setLocale all
 * read the static context, so they work only after onCreate has run. Activities read SP and the
 * language constants to pick locale-specific content.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.normelor.model.Post;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.acra.ACRA;

/**
 *
 * Initialing class
 *
 */
@SuppressLint("NewApi") public class NormeLorApplication extends Application{

	public static final int RES_SAVE = 100;
	public static final String TAG = "Stamp";
 	
	//stamp setting (SP)
	public static SharedPreferences SP;
 
	//Language
	public static final int LANGUAGE_ENGLISH	= 0;
	public static final int LANGUAGE_KOREA		= 1;
	public static final int LANGUAGE_JAPAN 		= 2;
	
	public static SharedPreferences getPreferences()
	{
		// Reads the "NormeLor" preferences file, which is separate from the "Setting" file held
		// in SP.
		return context.getSharedPreferences(SP_SHARED_PREFERENCES, MODE_PRIVATE);
	}

	//checking Network status
	public static boolean checkNetwork()
	{
		// Returns true when either the Wi-Fi or the mobile network is connected. A null
		// NetworkInfo, as on a device without that radio, counts as not connected.
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected()))
			return true;
		else
			return false;
	}

	//DB
	public DataBaseHelper dbHelper;
	public static Context context;

	// SharedPreferences name
	public static String SP_SHARED_PREFERENCES 	= "NormeLor";
	/**
	 * Public NormeLor folder on external storage, computed once when the class loads. DATA_PATH
	 * uses it when the app-specific folder cannot be obtained.
	 */
	public static String DIRPATH 				= Environment.getExternalStorageDirectory().getAbsolutePath() + "/NormeLor";
	
	/**
	 * Empty until onCreate sets it to the hidden .data folder under the app's external files
	 * directory, or to DIRPATH.
	 */
	public static String DATA_PATH 				= "";
	
	public static ArrayList<Post> TEMP_POST_LIST = new ArrayList<Post>();
	
	public static String C_GPS_STATUS ="";
		
	@Override
	public void onCreate() {
		super.onCreate();	
		
		SP = getSharedPreferences(Constants.SP_SETTING, MODE_PRIVATE);
 		
		ACRA.init(this);
		
		// Must be set before any call to getPreferences, checkNetwork or setLocale, because each
		// of them dereferences it.
		context = this;

		dbHelper= DataBaseHelper.getInstance(getApplicationContext());
		dbHelper.getReadableDatabase();
		
		try{
			// Falls back to the public NormeLor folder when getExternalFilesDir is missing on the
			// platform or gives null (external storage not mounted).
			DATA_PATH = getApplicationContext().getExternalFilesDir(null).getAbsolutePath()+"/.data";
		}catch(java.lang.NoSuchMethodError | NullPointerException e){//SDCard
			DATA_PATH 				= DIRPATH;
		}

		File dir = new File(DATA_PATH);		

		// Creates the folder and any missing parents so that later file writes have a place to go.
		if(!dir.exists()){
			dir.mkdirs();
		}
	}
 	
	/**
	 * Maps lang through {"en","ko","ja"}, so the LANGUAGE_ constants double as indices; for
	 * example LANGUAGE_JAPAN = 2 selects "ja". Any value outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException. The locale becomes the JVM default and is applied to the
	 * resources of the static application context.
	 */
	public static void setLocale(Context ctx, int lang){
		String languages[] = {"en", "ko", "ja"}; 
		Locale locale = new Locale(languages[lang]);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
 	}
}
