/*
 * Holds shared constants: the preference file and key names, the int flags stored under those
 * keys, and codes for handler messages, dialogs and map types. CompassActivity2 reads
 * SP_SET_DISTANCE and SP_SET_NORTH from the SP_SETTING file with a default of 0, and
 * CopyOfMapActivity reads SP_SET_DISPLAY the same way. So the value 0 in each of those groups is
 * what applies when nothing is stored.
 */
package com.normelor;

public class Constants 
{
	// 개발모드 상태 디버깅
	public static final String TAG = "NormeLor";
	public static final boolean DEBUG = true;
			
	// 스탬플레이 패턴 파일 구분자
	public static final String PATTERN = "/A/";
	
	// 파일 확장자
	public static final String EVENT_EXTENSION = ".pst";			//압축전 이벤트 파일 확장자
	public static final String EVENT_ZIP_EXTENSION = ".evt";	//압축된 이벤트 파일 확장자
	
	public static final String SEND_EMAIL_ID = "support@mail.example";
	
	// 설정 관련 sharedPreferences
	// 설정 flag
	public static final String SP_SETTING 			= "Setting";					
	public static final String SP_SET_LANGUAGE 		= "Language";
	public static final String SP_SET_COUNTRY 		= "Country";
	public static final String SP_SET_LATLNG 		= "Latlng";
	public static final String SP_SET_DISTANCE 		= "Distance";
	public static final String SP_SET_NORTH 		= "North";
	public static final String SP_SET_DISPLAY 		= "display";
	public static final String SP_CAMERA_URI 		= "camerauri";
	
	// 각 설정 default flag
	public static final int SP_SET_LANGUAGE_ENGLISH = 0;
	public static final int SP_SET_LANGUAGE_KOREA	= 1;
	public static final int SP_SET_LANGUAGE_JAPAN 	= 2;

	public static final int SP_SET_COUNTRY_JAPAN 	= 0;
	public static final int SP_SET_COUNTRY_KOREA	= 1;
	public static final int SP_SET_COUNTRY_USA		= 2;
	public static final int SP_SET_COUNTRY_OTHER_COUNTRIES = 3;
	
	public static final int SP_SET_LATLNG_NORMAL		= 0;
	public static final int SP_SET_LATLNG_FORMAT		= 1;
	public static final int SP_SET_LATLNG_FORMAT2		= 2;
	
	/**
	 * The switch in CompassActivity2 picks the km, mile or nm suffix from these three values.
	 */
	public static final int SP_SET_DISTANCE_KM		= 0;
	public static final int SP_SET_DISTANCE_MILE	= 1;
	public static final int SP_SET_DISTANCE_NM		= 2;
	
	/**
	 * Only MAGNETIC is compared directly; any other stored value, TRUE included, takes the
	 * raw-azimuth branch.
	 */
	public static final int SP_SET_NORTH_MAGNETIC	= 0;
	public static final int SP_SET_NORTH_TRUE		= 1;
	
	/**
	 * Only LOCK is tested; any other stored value clears the keep-screen-on and lock-screen window
	 * flags.
	 */
	public static final int SP_SET_DISPLAY_NONE		= 0;
	public static final int SP_SET_DISPLAY_LOCK		= 1;
	
	// handler message flag
	public static final int EVENT_FILE_WRITE_COMPLETE = 100;
	public static final int ZIP_FILE_WRITE_COMPLETE = 200;
	public static final int EVENT_FILE_UNZIP_COMPLETE = 300;
	public static final int UNZIP_FILE_COMPLETE = 400;
	
	// AlertDialog flag
	public static final int DIALOG_SETTING_AIRPLANE = 101;
	public static final int DIALOG_TIME = 102;
	public static final int DIALOG_GPS_TIME_NO = 103;
	public static final int DIALOG_GPS_WIFI_MOBILE_NO = 104;
	
	// Email
	public static final int EMAIL_NETWORK_NO = 1000;
	
	// Map flag
	public static final int MAP_GOOGLE_STANDARD = 1001;
	public static final int MAP_GOOGLE_HYBRID = 1002;
	public static final int MAP_GOOGLE_TERRAIN = 1003;
	
	public static final int MAP_DAUM_STANDARD = 1004;
	public static final int MAP_DAUM_HYBRID = 1005;
	public static final int MAP_DAUM_TERRAIN = 1006;
	
	public static final long NO_AUTO_AIRPLANE_LONG = -1;
	public static final long NO_TIME_LONG = 0;
	
	public static final String NO_AUTO_AIRPLANE = "1";
	public static final String NO_TIME = "0";
}
