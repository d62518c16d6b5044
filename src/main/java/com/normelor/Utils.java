/*
 * Provides static helpers for an Android app: reading, writing, copying and deleting files under
 * NormeLorApplication.DIRPATH and DATA_PATH, zipping and unzipping event data, resolving
 * MediaStore paths and ids from Uris, geocoding an address and opening map or settings screens,
 * unit and coordinate conversions, and gzip plus Base64 string codecs. Long-running operations
 * report back through the calling activity's mHandler with a Constants message, or through an
 * onTaskCompleted listener. Most failures are logged and turned into null, 0, an empty string or a
 * toast rather than thrown. The three device-time methods share the static locListener and try
 * sources in a fixed order: the last GPS fix, then a Wi-Fi time fetch, then the airplane-mode
 * check, then a mobile-data fetch.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.normelor.model.onTaskCompleted;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every method, the listener field and both nested task classes are
 * static, so callers use Utils.method(...) directly.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class Utils {
	
	/**
	 * The buffer is sized from the byte count, which is at least the char count after decoding;
	 * only the chars read are returned. A missing file or read error surfaces as RuntimeException.
	 */
	public static String ReadTextFile(String strFileName) {
		try {
			File file = new File(NormeLorApplication.DIRPATH, strFileName);
			FileInputStream fIn = new FileInputStream(file);
			Reader in = new InputStreamReader(fIn);
			int size = fIn.available();
			char[] buffer = new char[size];
			int read = in.read(buffer);
			in.close();
			String text = new String(buffer, 0, read);
			return text;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Works like ReadTextFile(String) but resolves strFileName against the given path instead of
	 * DIRPATH; an empty file gives a zero-length buffer and returns an empty string.
	 */
	public static String ReadTextFile(String strFileName, String path) {
		try {
			File file = new File(path, strFileName);
			FileInputStream fIn = new FileInputStream(file);
			Reader in = new InputStreamReader(fIn);
			int size = fIn.available();
			char[] buffer = new char[size];
			int read = in.read(buffer);
			in.close();
			String text = new String(buffer, 0, read);
			return text;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes str to DIRPATH/fileName, replacing any earlier content, and on success notifies the
	 * EventMakeActivity handler so the activity can continue once the file is on disk.
	 */
	public static void WriteFile(final EventMakeActivity eventMake, String fileName, String str) {

		// mkdir creates only the last directory level, so if a parent is missing the directory
		// stays absent and the later open fails into the logged catch.
		File dir = new File(NormeLorApplication.DIRPATH);
		if (dir.exists() == false) {
			dir.mkdir();
		}

		File file = new File(NormeLorApplication.DIRPATH, fileName);

		try {
			if (file.exists() == false) {
				file.createNewFile();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			FileOutputStream outputStream;
			// Opening without append truncates the file; the string is encoded with the platform
			// default charset.
			outputStream = new FileOutputStream(file);
			outputStream.write(str.getBytes());
			outputStream.flush();
			outputStream.close();
			// This message is sent only after the write and close succeed; if any step throws, the
			// exception is only logged and no message is sent, so the activity must not wait on it
			// unconditionally.
			eventMake.mHandler.sendEmptyMessage(Constants.EVENT_FILE_WRITE_COMPLETE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies one file to another, with both names resolved inside DIRPATH; an existing target is
	 * overwritten, and a missing source or an I/O error is only logged.
	 */
	public static void copyFile(String _orgFile, String _cpFile){
		File cpFile = new File(NormeLorApplication.DIRPATH, _cpFile);
		File orgFile = new File(NormeLorApplication.DIRPATH, _orgFile);
		try {
			FileInputStream fis = new FileInputStream(orgFile);
			FileOutputStream newfos = new FileOutputStream(cpFile);
			byte buffer[] = new byte[1024]; 
			int readCount = 0;

			// Copies 1024-byte chunks until read returns -1, writing only readCount bytes so the
			// last partial chunk is not padded.
			while((readCount = fis.read(buffer, 0, 1024)) !=-1){
				newfos.write(buffer, 0, readCount);
			}
			newfos.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like the DIRPATH overload, but both names are resolved against the given directory.
	 */
	public static void copyFile(String _orgFile, String _cpFile, String path){
		File cpFile = new File(path, _cpFile);
		File orgFile = new File(path, _orgFile);
		try {
			FileInputStream fis = new FileInputStream(orgFile);
			FileOutputStream newfos = new FileOutputStream(cpFile);
			byte buffer[] = new byte[1024]; 
			int readCount = 0;

			while((readCount = fis.read(buffer, 0, 1024)) !=-1){
				newfos.write(buffer, 0, readCount);
			}
			newfos.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies between two explicit File objects using the same 1024-byte loop; errors are logged
	 * and not rethrown.
	 */
	public static void copyFile(File orgFile, File cpFile){

		try {
			FileInputStream fis = new FileInputStream(orgFile);
			FileOutputStream newfos = new FileOutputStream(cpFile);
			byte buffer[] = new byte[1024]; 
			int readCount = 0;

			while((readCount = fis.read(buffer, 0, 1024)) !=-1){
				newfos.write(buffer, 0, readCount);
			}
			newfos.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes an event file together with its companions in both storage roots; for example,
	 * "a.evt" deletes a.evt, a.evt_, a.pst and a.pst_ wherever they exist. replace swaps every
	 * ".evt" occurrence, and a name without ".evt" makes the .pst path equal to the name itself.
	 */
	public static void deleteFile(final String _orgFile){
		File orgFile = new File(NormeLorApplication.DIRPATH, _orgFile);
		File orgFileRead = new File(NormeLorApplication.DIRPATH, _orgFile + "_");
		File orgPst = new File(NormeLorApplication.DIRPATH, _orgFile.replace(".evt", ".pst"));
		File orgPstRead = new File(NormeLorApplication.DIRPATH, _orgFile.replace(".evt", ".pst") + "_");

		if(orgFile.exists()){
			orgFile.delete();
		}
		if(orgFileRead.exists()){
			orgFileRead.delete();
		}
		if(orgPst.exists()){
			orgPst.delete();
		}
		if(orgPstRead.exists()){
			orgPstRead.delete();
		}

		// The same four names are then removed from DATA_PATH, so one call clears both locations.
		File orgFileData = new File(NormeLorApplication.DATA_PATH, _orgFile);
		File orgFileReadData = new File(NormeLorApplication.DATA_PATH, _orgFile + "_");
		File orgPstData = new File(NormeLorApplication.DATA_PATH, _orgFile.replace(".evt", ".pst"));
		File orgPstReadData = new File(NormeLorApplication.DATA_PATH, _orgFile.replace(".evt", ".pst") + "_");

		if(orgFileData.exists()){
			orgFileData.delete();
		}
		if(orgFileReadData.exists()){
			orgFileReadData.delete();
		}
		if(orgPstData.exists()){
			orgPstData.delete();
		}
		if(orgPstReadData.exists()){
			orgPstReadData.delete();
		}
	}

	/**
	 * Works like deleteFile but keeps the .evt file itself, removing only its "_" copy and the
	 * .pst pair in DIRPATH and DATA_PATH.
	 */
	public static void deleteEvtFile(final String _orgFile){
		File orgFileRead = new File(NormeLorApplication.DIRPATH, _orgFile + "_");
		File orgPst = new File(NormeLorApplication.DIRPATH, _orgFile.replace(".evt", ".pst"));
		File orgPstRead = new File(NormeLorApplication.DIRPATH, _orgFile.replace(".evt", ".pst") + "_");

		if(orgFileRead.exists()){
			orgFileRead.delete();
		}
		if(orgPst.exists()){
			orgPst.delete();
		}
		if(orgPstRead.exists()){
			orgPstRead.delete();
		}

		File orgFileReadData = new File(NormeLorApplication.DATA_PATH, _orgFile + "_");
		File orgPstData = new File(NormeLorApplication.DATA_PATH, _orgFile.replace(".evt", ".pst"));
		File orgPstReadData = new File(NormeLorApplication.DATA_PATH, _orgFile.replace(".evt", ".pst") + "_");

		if(orgFileReadData.exists()){
			orgFileReadData.delete();
		}
		if(orgPstData.exists()){
			orgPstData.delete();
		}
		if(orgPstReadData.exists()){
			orgPstReadData.delete();
		}
	}

	public static boolean existFile(String fileName){
		File file = new File(NormeLorApplication.DIRPATH, fileName);
		return file.exists();
	}
	
	public static boolean existFile(String fileName, String path) {
		File file = new File(path, fileName);
		return file.exists();
	}

	/**
	 * Copies the asset at path + "/" + fileName into DIRPATH under the same file name and returns
	 * that File, or null if the asset cannot be opened or copied.
	 */
	public static File createFileFromAssets(final Context ctx, final String fileName, String path){
		int length = 0;
		File file = null;

		AssetManager am = ctx.getAssets();
		try {
			InputStream is = am.open(path + "/" + fileName);
			file = new File(NormeLorApplication.DIRPATH, fileName);
			OutputStream os = new FileOutputStream(file);
			byte[] data = new byte[1024];

			// The loop stops on any read result of 0 or less, which covers the -1 end-of-stream
			// value.
			while ((length = is.read(data)) > 0) {
				os.write(data, 0, length);
			}

			os.close();
			is.close();
		} catch (IOException e) {
			// Nulling the result tells the caller that the copy failed, even if a partial file was
			// already created.
			file = null;
		}

		return file;
	}

	/**
	 * Reads the whole file into memory one byte at a time through a buffered stream;
	 * ByteArrayBuffer starts at 2048 bytes and grows as needed. It returns null when the file is
	 * missing or a read fails.
	 */
	public static byte[] getImageByte(String filePath) {
		File f = new File(filePath);
		try {
			BufferedInputStream is = new BufferedInputStream ( new FileInputStream(f) );
			int b;
			ByteArrayBuffer baf = new ByteArrayBuffer(2048);
			while ((b = is.read()) != -1) {
				baf.append((byte)b); }
			return baf.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e ) { 
		}
		return null;
	}

	/**
	 * Calls the platform's non-public android.os.FileUtils.setPermissions(path, mode, int, int)
	 * through reflection, with -1 for both trailing ints, and returns its int result. Lookup or
	 * invocation failures propagate to the caller as exceptions.
	 */
	public static int changePermissions(File file, int mode) throws Exception{
		String sClass = "android.os.FileUtils";

		Class<?> clsFileUtils = Class.forName(sClass);

		Method setPerm = clsFileUtils.getMethod("setPermissions", String.class , int.class, int.class,int.class );

		// A null receiver works here because the method is invoked as static.
		return (Integer) setPerm.invoke(null, file.getAbsolutePath(), mode, -1, -1);
	}

	/**
	 * Reads the comma-separated list of allowed location providers and returns true when it
	 * contains "gps" anywhere; for example, "network,gps" gives true.
	 */
	public static boolean checkGPS(ContentResolver contentResolver){
		String provider = Settings.Secure.getString(contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		return provider.matches(".*gps.*");
	}

	/**
	 * Probes by registering a test provider: true only when addTestProvider throws
	 * IllegalArgumentException; success or SecurityException both give false.
	 */
	public static boolean checkMockLocation(Context ctx){
		boolean flag = true;
		try{
			LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			// The provider is added and never removed here, so a second call in the same process
			// can hit the IllegalArgumentException branch.
			locationManager.addTestProvider("mockProvider", false, true, false, true, false, true, false, 1, 2);

			flag = false;
		} catch(IllegalArgumentException e){
			flag = true;
		} catch(SecurityException e2){
			flag = false;
		}

		return flag;
	}

	/**
	 * Returns true when the Wi-Fi network is connected, otherwise when a mobile network exists and
	 * is connected; failUrl is not read.
	 */
	public static boolean checkNetwork(String failUrl, Context ctx) {
        ConnectivityManager conMgr = (ConnectivityManager) 
                 ctx.getSystemService(Context.CONNECTIVITY_SERVICE); 

            NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

           // Wi-Fi is checked first and without a null test, while mobile info is null-checked
           // because devices without a mobile radio return null for it.
           if(wifi.isConnected()){
               return true;
           }else if (mobile != null && mobile.isConnected()) {
               return true;
           }else{
               return false;
          }
	 }

	public static void sendEmail(final Context ctx, final String fileName, final String sendTo){


		Intent emailIntent = new Intent(Intent.ACTION_SEND); 
		emailIntent.setType("plain/text");
		// The recipient array has an empty first element followed by sendTo.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"" , sendTo }); 
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "NormeLor Test Email");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "NormeLor Test Email Content !!!"); 
		// NEW_TASK is required because ctx may be a non-Activity context, and startActivity from
		// such a context throws without it.
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		File cpFile = new File(NormeLorApplication.DIRPATH, fileName);
		emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + cpFile.getPath())); 
		ctx.startActivity(emailIntent);

	}

	/**
	 * Multiple-attachment variant whose subject and body come from string resources; only fileName
	 * is attached, and images is not read.
	 */
	public static void sendEmail(final Context ctx, final String fileName, final String sendTo, final String images){ 

		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE); 
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"" , sendTo }); 
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, ctx.getResources().getString(R.string.mail_title));
		String txt = ctx.getResources().getString(R.string.mail_content);
		emailIntent.putExtra(Intent.EXTRA_TEXT, txt); 
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		ArrayList<Uri> uris = new ArrayList<Uri>();  


		File _cpFile = new File(NormeLorApplication.DIRPATH, fileName);
		uris.add(Uri.parse("file://" + _cpFile.getPath()));

		// ACTION_SEND_MULTIPLE expects EXTRA_STREAM as a Parcelable list, even for a single Uri.
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);


		ctx.startActivity(emailIntent);

	}

	/**
	 * Builds a geo Uri that centres and pins the point at zoom 16; for example, 37.5 and 127.0
	 * give "geo:37.5,127.0?q=37.5%2C127.0&z=16", because Uri.encode escapes the comma.
	 */
	public static void callGoogleMap(Context ctx, double latitude, double longitude){


		String uriBegin = "geo:" + latitude + "," + longitude;
		String query = latitude + "," + longitude;
		String encodedQuery = Uri.encode(query);
		String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
		Uri uri = Uri.parse(uriString);
		Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PackageManager packageManager = ctx.getPackageManager();
		// Starting only when some app resolves the intent avoids ActivityNotFoundException; if
		// nothing resolves, the call silently does nothing.
		if (mapIntent.resolveActivity(packageManager) != null) {
			ctx.startActivity(mapIntent);
		}

	}

	/**
	 * Opens the system location-source settings screen in a new task so that it also works from a
	 * non-Activity context.
	 */
	public static void callGPS(Context ctx){
		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * Opens Wi-Fi settings; setFlags replaces any flags already on the intent with NEW_TASK alone.
	 */
	public static void callWifi(Context ctx){
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	public static void callMobileNetwork(Context ctx) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * Background task that geocodes params[0] and returns "lat,lon" from getGeoPoint; the pre- and
	 * post-execute hooks only call super, so the result is read through get().
	 */
	public static class GeoPointTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// Newlines become spaces before getLocationInfo encodes the address.
			JSONObject jsonObject = Utils.getLocationInfo(params[0].replace("\n", " "));
			String geoPoint = getGeoPoint(jsonObject);
			return geoPoint;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs GeoPointTask and blocks the calling thread on get() until the lookup finishes; it
	 * returns "" if the wait is interrupted or the task fails.
	 */
	public static String findGeoPoint(String findAddress)
	{
		GeoPointTask geo = new GeoPointTask();
		String res = "";
		try {
			res = geo.execute(findAddress).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Fetches a geocode response with the address URL-encoded and returns the parsed JSON. The
	 * result is null if fetching or parsing fails, but the already-parsed object is returned if
	 * only the "results" lookup fails.
	 */
	public static JSONObject getLocationTest(String address) {
		JSONObject jo = null;
		try {
			URL url = new URL("http://maps.google.com/maps/api/geocode/json?language=ko&address=" + URLEncoder.encode(address));
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));

			StringBuilder sb = new StringBuilder();

			String str;
			while((str = br.readLine()) != null)
			{
				sb.append(str);
			}

			// Lines are concatenated without separators, which JSON parsing tolerates.
			jo = new JSONObject(sb.toString());
			JSONArray joa = (JSONArray)jo.get("results");
			for (int i = 0; i < joa.length(); i++)
			{
				joa.getJSONObject(i);
			}

			return jo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}


	/**
	 * Sends a blocking HTTP GET to the geocode endpoint and parses the body as JSON; it must run
	 * off the main thread, as GeoPointTask does.
	 */
	public static JSONObject getLocationInfo(String address){

		String _address = "address=" + URLEncoder.encode(address);
		HttpGet httpGet = new HttpGet("http://maps.google.com/maps/api/geocode/json?" + _address + "&ka&sensor=false&language=ko");
		
		HttpClient client = new DefaultHttpClient();

		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		try {
			// Protocol and I/O errors are swallowed, leaving the builder empty or partially filled
			// for the parse below.
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();

			int b;
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		// Starting from an empty object means that an unparseable or empty body returns {} instead
		// of null, so getGeoPoint never receives null from here.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/* Get Geo Point */
	@SuppressLint("UseValueOf")
	public static String getGeoPoint(JSONObject jsonObject){

		// Both coordinates start at 0.0, so a response with no results, or missing geometry,
		// yields "0.0,0.0"; if only the latitude lookup fails, the longitude already read is kept.
		Double lon = new Double(0);
		Double lat = new Double(0);

		try {
			// Reads results[0].geometry.location only; any further results are ignored.
			lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
			lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Latitude comes first in the output; for example, lat 37.5 and lon 127.0 give
		// "37.5,127.0".
		String geoPoint = lat + "," + lon;

		return geoPoint;
	}

	/* 미터를 마일로 변환 */
	public static BigDecimal convertMeterToMiles(double m){
		BigDecimal bd = null;
		double miles = 0;

		// Multiplies by miles per metre; for example, 1609.344 m gives about 1.0 and rounds to
		// 1.00.
		miles = m * 0.000621371192;
		// new BigDecimal(double) keeps the exact binary value, and setScale(2, HALF_UP) then
		// rounds it to two decimals.
		bd = new BigDecimal(miles).setScale(2, BigDecimal.ROUND_HALF_UP);

		return bd;
	}

	public static BigDecimal convertMilesToMeter(double miles){
		BigDecimal bd = null;
		double meter = 0;

		// Uses 1609 m per mile, so 2 miles gives 3218, returned with three decimals as 3218.000.
		meter = miles * 1609;
		bd = new BigDecimal(meter).setScale(3, BigDecimal.ROUND_HALF_UP);

		return bd;
	}

	/* 미터를 키로 로 변환 */
	public static BigDecimal convertMeterToKm(double m){
		BigDecimal bd = null;
		double km = 0;

		// For example, 1234 m gives 1.234 km, which rounds to 1.23.
		km = m * 0.001;
		bd = new BigDecimal(km).setScale(2, BigDecimal.ROUND_HALF_UP);

		return bd;
	}

	/* 미터를 해리로 변환 */
	public static BigDecimal convertMeterToNmile(double m){
		BigDecimal bd = null;
		double nmile = 0;

		// Divides by 1852 m per nautical mile; for example, 3704 m gives 2.00.
		nmile = m / 1852;
		bd = new BigDecimal(nmile).setScale(2, BigDecimal.ROUND_HALF_UP);

		return bd;
	}

	/* DMS (Degrees, Minutes, Seconds) 표기를 십진 도(DD)로 변환 */
	public static double convertDMSToDD(double deg, double minute, double second){
		double dd = 0;

		// For example, 37°, 30' and 36" give 37 + 0.5 + 0.01 = 37.51.
		dd = deg + (minute / 60) + (second / 3600);
		return dd;
	}

	/**
	 * Splits decimal degrees into whole degrees, whole minutes and fractional seconds, the inverse
	 * of convertDMSToDD.
	 */
	public static String convertDDToDMS(double dd){
		String dms = "", deg = "", min = "", sec = "";
		int d = 0, m = 0;
		double s = 0;

		// The int casts truncate toward zero, so a negative input makes all three parts negative
		// or zero.
		d = (int) dd;
		m = (int) ((dd - d) * 60);
		// For example, 37.51 gives d = 37 and m = 30, and s comes out just under 36 because of
		// floating-point error; the five-decimal format below rounds it to "36", so the result is
		// 37° 30' 36".
		s = ((dd - d) * 60 - m) * 60;

		DecimalFormat f = new DecimalFormat(".#####");

		deg = String.valueOf(d);
		min = String.valueOf(m);
		sec = f.format(s);

		dms = deg + "° " + min + "' " + sec + "\" ";

		return dms;
	}

	/**
	 * Formats to at most five decimals and appends a degree sign; for example, 37.123456 gives
	 * "37.12346° ". Because the pattern has no integer digit, 0.5 prints as ".5".
	 */
	public static String getDegree(double degree) {
		DecimalFormat f = new DecimalFormat(".#####");
		String value = f.format(degree);
		String dms = value + "° ";
		return dms;
	}

	/**
	 * Shows whole degrees and decimal minutes rounded to four places; for example, 37.5f gives
	 * "37° 30.0' ". The float input limits precision before the rounding.
	 */
	public static String getMinute(float degree) {
		int dd = (int) degree;
		double minute = ((int) ((degree - dd) * 60f * 10000d + 0.5)) / 10000d;
		String dms = dd + "° " + minute + "' ";
		return dms;
	}

	/**
	 * Rounds to five decimals by scaling, adding 0.5 and truncating; for example, 37.1234567
	 * becomes 3712346 and then 37.12346. The int cast limits inputs to magnitudes below about
	 * 21474.
	 */
	public static double convertDegree(double degree) {
		double value = degree * 100000d;
		double a = (int)(value + 0.5);
		value = (int)a / 100000d;
		return value;
	}

	/**
	 * Converts minutes to degrees and rounds to four decimals; for example, 30 gives 0.5 and 45
	 * gives 0.75.
	 */
	public static double convertDegreeMinute(double minute) {
		minute = minute / 60d;
		minute = minute * 10000d;
		double a = minute + 0.5;
		a = (int)a / 10000d;
		return a;
	}


	/* 미터를 feet 로 변환 */
	public static int convertMeterToFeet(float meter){
		int feet = 0;

		// The cast truncates; for example, 10 m gives 32.8084 and returns 32.
		feet = (int) (meter * 3.28084);

		return feet;
	}

	/* UTC Time 변환 */
	public static Date convertUTCTime(long time){
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		// Uses the zone offset at the current moment, not at the given instant, so across a
		// daylight-saving change the shift can be off by the DST difference.
		int tzt = tz.getOffset(System.currentTimeMillis());
		// Subtracts the offset; with a +9 h zone, 32,400,000 ms are removed. convertTimeUTC
		// applies the opposite shift.
		Date date = new Date(time - tzt);
		return date;
	}

	/* 1970년 이후의 UTC Time 변환 */
	public static Date convertTimeUTC(long setTime){
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		int tzt = tz.getOffset(System.currentTimeMillis());
		// Adds the current zone offset, mirroring the subtraction in convertUTCTime.
		Date date = new Date(setTime + tzt);
		return date;
	}

	/* 문자열 날짜 Date로 변환 */
	public static Date convertStrToDate(String getDateStr){
		// Expects at least 12 digits laid out as yyyyMMddHHmm, which are reformatted to
		// "yyyy-MM-dd HH:mm:00" and parsed in the default time zone. A shorter string throws
		// StringIndexOutOfBoundsException, and a parse failure returns the current time from new
		// Date().
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String newStartDateStr = "";

		String year = getDateStr.substring(0, 4);
		String month = getDateStr.substring(4, 6);
		String day = getDateStr.substring(6, 8);
		String hour = getDateStr.substring(8, 10);
		String minute = getDateStr.substring(10, 12);

		newStartDateStr = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + "00";

		try {
			date = sdf.parse(newStartDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/* 문자열 날짜 Date로 변환 (초단위) */
	public static Date convertStrToDate2(String getDateStr){
		// Same as convertStrToDate but takes the seconds from characters 12–13, so the input needs
		// at least 14 characters.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String newStartDateStr = "";

		String year = getDateStr.substring(0, 4);
		String month = getDateStr.substring(4, 6);
		String day = getDateStr.substring(6, 8);
		String hour = getDateStr.substring(8, 10);
		String minute = getDateStr.substring(10, 12);
		String second = getDateStr.substring(12, 14);

		newStartDateStr = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;

		try {
			date = sdf.parse(newStartDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/* 네트워크 시간 체크 */
	static LocationListener locListener = new LocationListener() {
		// All four callbacks are empty; the shared instance exists so that requestLocationUpdates
		// has a target and the later removeUpdates cancels that same registration.
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
		}
	};
	/**
	 * Returns "1" in airplane mode, "0" when no network time can be fetched or it is earlier than
	 * minValidTime(), and otherwise the formatted time. A GPS fix is preferred when the GPS
	 * provider is enabled and a last known location exists.
	 */
	public static String getNetworkTime(Context ctx){

		// Starts at 0, so any path that falls through without a successful fetch formats the
		// epoch.
		long time = 0;
		String result = "";

		boolean flag = false;

		LocationManager locManager = null;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NTP_UTC_Time netTime = new NTP_UTC_Time(ctx);

		// The setting defaults to 1 when absent, which counts as airplane mode; if reading it
		// throws, flightCheck stays 0.
		int flightCheck = 0;
		try{
			// The airplane-mode setting moved to Settings.Global at API 17, so older devices read
			// it from Settings.System.
			if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
				flightCheck = Settings.System.getInt(ctx.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
			}else{
				flightCheck = Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
			}
		}catch(Exception e){
		}

		// gps 일 경우
		if(Utils.checkGPS(ctx.getContentResolver())){
			locManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
			// Registering the listener asks the GPS provider to run while this method executes;
			// getLastKnownLocation below returns whatever fix is already cached.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
			Location loc = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(loc != null){
				// A cached GPS fix is used directly and flag records that the time came from GPS,
				// which changes the conversion applied at the end.
				time = loc.getTime();
				flag = true;
			}else{
				try{
					NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // Wifi
					// A null Wi-Fi NetworkInfo throws here and lands in the catch that returns
					// "0".
					NetworkInfo.State state = ni.getState();
					String stateStr = state.name();

					if(stateStr.equals("CONNECTED")){
						try {
							// Waits on the fetch task; an interrupted or failed fetch is only
							// logged, leaving time at 0 for the formatting below.
							time = netTime.execute().get();
							// Times before minValidTime() are treated as no valid time.
							if (time < minValidTime()){
								return "0";
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}else{

						if(flightCheck != 0){	
							// 비행기모드
							return "1";
						}else{
							NetworkInfo ni2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // Mobile

							if (ni2 == null) {
								return "0";
							}
							else if (!ni2.isConnected()) {
								return "0";
							}
							else {
								time = netTime.execute().get();
								if (time < minValidTime()){
									return "0";
								}
							}
						}
					}
				}catch(Exception e){
					return "0";
				}finally{
					// The returns above skip the removal at the end, so the GPS request is removed here.
					locManager.removeUpdates(locListener);
				}
			}
		}else{ // gps 아닌경우
			try {
				NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // Wifi
				NetworkInfo.State state = ni.getState();
				String stateStr = state.name();

				if(stateStr.equals("CONNECTED")){

					try {
						time = netTime.execute().get();
						if (time < minValidTime()){
							return "0";
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}else{

					if(flightCheck != 0){	
						// 비행기모드
						return "1";
					}else{
						NetworkInfo ni2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // Mobile

						if (ni2 == null) {
							return "0";
						}
						else if (!ni2.isConnected()) {
							return "0";
						}
						else {
							time = netTime.execute().get();
							if (time < minValidTime()){
								return "0";
							}
						}
					}
				}
			}catch(Exception e){
				return "0";
			}
		}

		// The pattern produces text ending in "(UTC +0900)" when the zone offset is +09:00.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ('UTC' Z)");

		if(locManager != null){
			locManager.removeUpdates(locListener);
		}

		// A GPS time first has the current zone offset subtracted by convertUTCTime; a fetched
		// time is formatted as received.
		if (flag){
			Date utcDate = convertUTCTime(time);
			result = df.format(utcDate);
		}else{
			result = df.format(time);
		}
		// Inserts a colon into the zone offset; for example, the split leaves " +0900)", the first
		// length-3 characters give " +09", the last three give "00)", and the result ends in "UTC
		// +09:00)".
		String[] parts = result.split("UTC");
		String zoneHours = parts[1].substring(0, parts[1].length() - 3);
		String zoneMinutes = parts[1].substring(parts[1].length() - 3);
		result = parts[0] + "UTC" + zoneHours + ":" + zoneMinutes;

		return result;
	}

	/**
	 * Follows the same source order as getNetworkTime but returns a TimeVO holding the raw time
	 * and the GPS flag, with no zone conversion. Airplane mode gives time -1, and failures give 0.
	 */
	public static TimeVO getNetworkTimeOrigin(Context ctx){

		long time = 0;

		boolean flag = false;

		LocationManager locManager = null;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NTP_UTC_Time netTime = new NTP_UTC_Time(ctx);

		int flightCheck = 0;
		try{
			if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
				flightCheck = Settings.System.getInt(ctx.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
			}else{
				flightCheck = Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
			}
		}catch(Exception e){
		}

		// gps 일 경우
		if(Utils.checkGPS(ctx.getContentResolver())){

			locManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
			Location loc = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);


			if(loc != null){
				time = loc.getTime();
				flag = true;
			}else{
				try{
					NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // Wifi
					NetworkInfo.State state = ni.getState();
					String stateStr = state.name();

					if(stateStr.equals("CONNECTED")){
						try {
							time = netTime.execute().get();
							if (time < minValidTime()){
								return new TimeVO(0, false);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}else{

						if(flightCheck != 0){	
							// 비행기모드
							return new TimeVO(-1, false);
						}else{
							NetworkInfo ni2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // Mobile

							if (ni2 == null) {
								return new TimeVO(0, false);
							}
							else if (!ni2.isConnected()) {
								return new TimeVO(0, false);
							}
							else {
								time = netTime.execute().get();
								if (time < minValidTime()){
									return new TimeVO(0, false);
								}
							}
						}
					}
				}catch(Exception e){
					return new TimeVO(0, false);
				}finally{
					// The returns above skip the removal at the end, so the GPS request is removed here.
					locManager.removeUpdates(locListener);
				}
			}
		}else{ // gps 아닌경우
			try {
				NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // Wifi
				NetworkInfo.State state = ni.getState();
				String stateStr = state.name();

				if(stateStr.equals("CONNECTED")){

					try {
						time = netTime.execute().get();
						if (time < minValidTime()){
							return new TimeVO(0, false);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}else{

					if(flightCheck != 0){	
						// 비행기모드
						return new TimeVO(-1, false);
					}else{
						NetworkInfo ni2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // Mobile

						if (ni2 == null) {
							return new TimeVO(0, false);
						}
						else if (!ni2.isConnected()) {
							return new TimeVO(0, false);
						}
						else {
							time = netTime.execute().get();
							if (time < minValidTime()){
								return new TimeVO(0, false);
							}
						}
					}
				}
			}catch(Exception e){
				// An exception on the non-GPS path gives -1 here, while the matching catch on the
				// GPS path gives 0.
				return new TimeVO(-1, false);
			}
		}

		if(locManager != null){
			locManager.removeUpdates(locListener);
		}

		// On success, flag is true only when the time came from the cached GPS fix.
		return new TimeVO(time, flag);
	}

	/**
	 * Follows the same source order but returns epoch milliseconds: 0 when no valid time is
	 * available and -1 in airplane mode.
	 */
	public static long getNetworkLong(Context ctx){

		long time = 0;
		boolean flag = false;

		LocationManager locManager = null;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NTP_UTC_Time netTime = new NTP_UTC_Time(ctx);

		int flightCheck = 0;
		try{
			if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
				flightCheck = Settings.System.getInt(ctx.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
			}else{
				flightCheck = Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
			}
		}catch(Exception e){
		}

		// gps 일 경우
		if(Utils.checkGPS(ctx.getContentResolver())){
			locManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
			Location loc = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if(loc != null){
				time = loc.getTime();
				flag = true;
			}else{
				try{
					NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // Wifi
					NetworkInfo.State state = ni.getState();
					String stateStr = state.name();

					if(stateStr.equals("CONNECTED")){

						try {
							time = netTime.execute().get();
							if (time < minValidTime()){
								return 0;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}else{

						if(flightCheck != 0){	
							// 비행기모드
							return -1;
						}else{
							NetworkInfo ni2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // Mobile

							if (ni2 == null) {
								return 0;
							}
							else if (!ni2.isConnected()) {
								return 0;
							}
							else {
								time = netTime.execute().get();
								if (time < minValidTime()){
									return 0;
								}
							}
						}
					}
				}catch(Exception e){
					return 0;
				}finally{
					// The returns above skip the removal at the end, so the GPS request is removed here.
					locManager.removeUpdates(locListener);
				}
			}
		}else{ // gps 아닌경우
			try {
				NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // Wifi
				NetworkInfo.State state = ni.getState();
				String stateStr = state.name();

				if(stateStr.equals("CONNECTED")){

					try {
						time = netTime.execute().get();
						if (time < minValidTime()){
							return 0;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}else{

					if(flightCheck != 0){	
						// 비행기모드
						return -1;
					}else{
						NetworkInfo ni2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // Mobile

						if (ni2 == null) {
							return 0;
						}
						else if (!ni2.isConnected()) {
							return 0;
						}
						else {
							time = netTime.execute().get();
							if (time < minValidTime()){
								return 0;
							}
						}
					}
				}
			}catch(Exception e){
				return 0;
			}
		}

		if(locManager != null){
			locManager.removeUpdates(locListener);
		}

		long returnLong = 0;
		// A GPS time is returned unchanged, while a fetched time has the current zone offset added
		// by convertTimeUTC; getNetworkTime instead shifts the GPS value, in the opposite
		// direction.
		if (flag){
			returnLong = time;
		}else {
			returnLong = convertTimeUTC(time).getTime();

			System.out.println("Time = "+ time);
			System.out.println("UTCTime = "+ returnLong);

		}

		return returnLong;
	}

	// image
	public static boolean isImgDocument(Uri uri) {
		// True when the Uri's authority is the media-documents provider that the document branches
		// of the path and id lookups rely on.
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	public static boolean isPathSDCardType(Uri uri) {
		return "external".equals(uri.getPathSegments().get(0));
	}

	/**
	 * Returns the "_data" path of the first matching row, or null when the query returns no cursor
	 * or no rows; the cursor is closed in finally on every path, including the returns.
	 */
	public static String getDataColumn(android.content.ContentResolver resolver, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = "_data";
		String[] projection = {column};

		try {
			cursor = resolver.query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(column);
				String path = cursor.getString(column_index);
				return path;
			} else {
				return null;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Same pattern as getDataColumn but reads the "_id" int, returning 0 when nothing matches.
	 */
	public static int getDataId(android.content.ContentResolver resolver, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = "_id";
		String[] projection = {column};

		try {
			cursor = resolver.query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(column);
				int _id = cursor.getInt(column_index);
				return _id;
			} else {
				return 0;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Requires the path to start with "document" and have a second segment; for example, a path
	 * document/video:42 returns "video:42". Anything else throws IllegalArgumentException.
	 */
	public static String getDocumentId(Uri documentUri) {
		final List<String> paths = documentUri.getPathSegments();
		if (paths.size() < 2) {
			throw new IllegalArgumentException("Not a document: " + documentUri);
		}
		if (!"document".equals(paths.get(0))) {
			throw new IllegalArgumentException("Not a document: " + documentUri);
		}
		return paths.get(1);
	}

	/**
	 * 실제 파일(Real file path) uri content://string
	 * @param context from Fragment or App.getContext()
	 * @param uri real file path ex) /storage/extSdCard/DCIM/100ANDRO/WAN
	 * @return String uri ex) content://media/external/video/media/5940
	 */
	public static Uri getContentUriFromRealPath(Context context, String uri) {
		Uri returnUri = null;
		try {
			Uri filePathUri = Uri.parse(uri);
			String file_path = filePathUri.getPath(); // file_path 변수 : 실제 파일의 경로

			// Matches the video table by its _data column against the Uri's path.
			Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{ file_path }, null);

			// Only the first match is used; the int in column 0 is appended to the video content
			// Uri, and the method returns null when nothing matches or any step throws.
			if(videoCursor.moveToNext()) {
				int videoId = videoCursor.getInt(0);
				returnUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return returnUri;
	}

	/**
	 * Resolves a video row id from a document Uri, an external media Uri or a file Uri; anything
	 * else yields 0.
	 */
	public static int getVideoId(ContentResolver resolver, Uri selectedImage) {
		// DocumentProvider
		final boolean verKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		int _id = 0;
		if (verKitKat && isImgDocument(selectedImage)) {
			Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			final String docId = getDocumentId(selectedImage);
			// A document id such as "video:42" splits into a type and a number; split[1] ("42") is
			// the row id queried below.
			final String[] split = docId.split(":");
			final String selection = MediaStore.Video.Media._ID + "=?";
			final String[] selectionArgs = new String[] {split[1]};
			_id = getDataId(resolver , contentUri , selection , selectionArgs);
		}
		else if (selectedImage == null) {
			_id = 0;
		}
		else {
			try {
				String[] proj = { MediaStore.Video.Media._ID };
				Cursor cursor = resolver.query(selectedImage , proj, null , null , null);
				cursor.moveToFirst();
				cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isPathSDCardType(selectedImage)) {
				// 파일 스키마이고 SD카드인경우
				String selection = MediaStore.Video.Media._ID +"=?";
				String[] selectionArgs = new String[] {selectedImage.getLastPathSegment()};
				_id = getDataId(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI , selection , selectionArgs);
			}
			else if ("file".equalsIgnoreCase(selectedImage.getScheme())) {
				// 파일 스키마인경우
				String selection = MediaStore.Video.Media.DATA +"=?";
				String[] selectionArgs = new String[] {selectedImage.getPath()};
				_id = getDataId(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI , selection , selectionArgs);
			}
			else {
				_id = 0;
			}
		}
		return _id;
	}

	/**
	 * Returns a filesystem path for a video Uri. The value is first set from the Uri's own path,
	 * then replaced by a MediaStore lookup, then by the external-id or file-scheme rule; each
	 * later step that applies overwrites the earlier one.
	 */
	public static String getVideoPath(ContentResolver resolver, Uri selectedImage) {
		// DocumentProvider
		final boolean verKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		String selectedPath = "";
		if (verKitKat && isImgDocument(selectedImage)) {
			Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			final String docId = getDocumentId(selectedImage);
			final String[] split = docId.split(":");
			final String selection = MediaStore.Video.Media._ID + "=?";
			final String[] selectionArgs = new String[] {split[1]};
			selectedPath = getDataColumn(resolver , contentUri , selection , selectionArgs);
		}
		else if (selectedImage == null) {
			selectedPath = "";
		}
		else {
			// The absolute form of the Uri path is the fallback kept when every later lookup
			// fails.
			File checkFile = new File(selectedImage.getPath());
			selectedPath = checkFile.getAbsolutePath();
			try {
				// Mediastore DB 에 있는경우
				String[] proj = { MediaStore.Video.Media.DATA };
				Cursor cursor = resolver.query(selectedImage , proj, null , null , null);
				// When the Uri itself cannot be queried, the video table is searched by its _data
				// column instead.
				if (cursor == null) {
					// 없다면 경로로 다시 조회
					cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.DATA + "=?", new String[] {selectedImage.getPath()}, null);
				}
				// DB에 있는 경우
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
				cursor.moveToFirst();
				if (cursor != null) {
					selectedPath = cursor.getString(column_index);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This override runs after the query above, so for external media Uris the id-based
			// lookup wins, and it may set null when no row matches.
			if (isPathSDCardType(selectedImage)) {
				// 파일 스키마이고 SD카드인경우
				String selection = MediaStore.Video.Media._ID +"=?";
				String[] selectionArgs = new String[] {selectedImage.getLastPathSegment()};
				selectedPath = getDataColumn(resolver , MediaStore.Video.Media.EXTERNAL_CONTENT_URI , selection , selectionArgs);
			}
			else if ("file".equalsIgnoreCase(selectedImage.getScheme())) {
				// 파일 스키마인경우
				selectedPath = selectedImage.getPath();
			}
		}
		return selectedPath;
	}

	/**
	 * Does the same as getVideoPath but against the image table, with the same order of fallbacks
	 * and overrides.
	 */
	public static String getImagePath(ContentResolver resolver, Uri selectedImage) {
		// DocumentProvider
		final boolean verKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		String selectedPath = "";
		if (verKitKat && isImgDocument(selectedImage)) {
			Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			final String docId = getDocumentId(selectedImage);
			final String[] split = docId.split(":");
			final String selection = MediaStore.Images.Media._ID + "=?";
			final String[] selectionArgs = new String[] {split[1]};
			selectedPath = getDataColumn(resolver , contentUri , selection , selectionArgs);
		}
		else if (selectedImage == null) {
			selectedPath = "";
		}
		else {
			File checkFile = new File(selectedImage.getPath());
			selectedPath = checkFile.getAbsolutePath();
			try {
				// Mediastore DB 에 있는경우
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = resolver.query(selectedImage , proj, null , null , null);
				if (cursor == null) {
					// 없다면 경로로 다시 조회
					cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + "=?", new String[] {selectedImage.getPath()}, null);
				}
				// DB에 있는 경우
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				if (cursor != null) {
					selectedPath = cursor.getString(column_index);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isPathSDCardType(selectedImage)) {
				// 파일 스키마이고 SD카드인경우
				String selection = MediaStore.Images.Media._ID +"=?";
				String[] selectionArgs = new String[] {selectedImage.getLastPathSegment()};
				selectedPath = getDataColumn(resolver , MediaStore.Images.Media.EXTERNAL_CONTENT_URI , selection , selectionArgs);
			}
			else if ("file".equalsIgnoreCase(selectedImage.getScheme())) {
				// 파일 스키마인경우
				selectedPath = selectedImage.getPath();
			}
		}
		return selectedPath;
	}

	/** Video ID 가져오기 */
	public static int getVedioID(ContentResolver resolver, Uri selectedImage) {
		// Returns the _ID of the first row of the queried Uri, or 0 if the query, the move or the
		// column lookup throws.
		int _id = 0;

		try {
			String[] proj = { MediaStore.Video.Media._ID };
			Cursor cursor = resolver.query(selectedImage , proj, null , null , null);
			cursor.moveToFirst();
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
			_id = cursor.getInt(column_index); 
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return _id;
	}

	/** Image 회전 각도 */
	public static int getExifOrientation(String filepath) {
		// Maps the EXIF orientation tag to clockwise degrees: 90, 180 or 270, and 0 for normal,
		// missing, unreadable or flip/transpose values.
		int degree = 0;
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(filepath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (exif != null) {
			// A file without the tag reads as ORIENTATION_NORMAL, which reaches no case and leaves
			// 0.
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			if (ori != -1) {
				switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			}
		}
		return degree;
	}

	/** Image 회전 */
	public static Bitmap rotate(Bitmap bitmap, int degree, DisplayMetrics metrics) {
		// Rotates about the image centre and returns a new bitmap; degree 0 or a null bitmap
		// returns the input unchanged.
		if (degree != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				// The source is recycled once the copy exists, so callers must use only the
				// returned bitmap afterwards; if createBitmap throws, the original is returned
				// unrecycled.
				bitmap.recycle();
				bitmap = converted;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Scales so that the longer side equals max while keeping the aspect ratio; for example,
	 * 4000×3000 with max 1000 gives rate 0.25 and a 1000×750 result. Smaller images are enlarged,
	 * square ones take the height branch, and null returns null.
	 */
	public static Bitmap resizeBitmap(Bitmap src, int max){
		Bitmap resized = null;
		if(src == null) {
			return resized;
		}
		int width = src.getWidth();
		int height = src.getHeight();
		float rate = 0.0f;
		if(width > height) {
			rate = max / (float) width;
			height = (int) (height * rate);
			width = max;
		} else {
			rate = max /(float) height;
			width = (int) (width * rate);
			height = max;
		}
		resized = Bitmap.createScaledBitmap(src, width, height, true);
		return resized;
	}

	/**
	 * Returns the device's Settings.Secure.ANDROID_ID string.
	 */
	public static String getDeviceId(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns bare file names, not paths, that end with the extension, or null when dir is not a
	 * directory.
	 */
	public static String[] searchByFilefilter(File dir, String extension){
		if(!dir.isDirectory()){
			return null;
		} 
		return dir.list(new EventFileFilter(extension));
	}
	/**
	 * The suffix match is case-sensitive and checks no separator, so the extension "evt" also
	 * accepts "xevt".
	 */
	public static class EventFileFilter implements FilenameFilter { 
		public String extension = null;
		public EventFileFilter(String extension) { 
			this.extension = extension; 
		} 
		public boolean accept(File dir, String filename) { 
			return filename.endsWith(extension); 
		}
	} 

	/**
	 * Searches, off the main thread, for files whose names contain each name in a comma-separated
	 * list, then hands the accumulated comma-terminated path string to the listener on the main
	 * thread. The constructor must run first because it creates the dialog shown in onPreExecute.
	 */
	public static class FileListGet extends AsyncTask<String, String, String> {

		onTaskCompleted listener;
		ProgressDialog pgd;
		/**
		 * Accumulates across all items and sources, each path followed by a comma; a file found in
		 * more than one source appears more than once.
		 */
		String filePath = "";
		Context ctx;

		protected void onPreExecute() {
			super.onPreExecute();
			pgd.show();
		}

		protected String doInBackground(String... params) {

			if(params[0] != null){
				if(!params[0].trim().equals("")){
					// Each comma-separated item is trimmed and reduced to its last "/" segment;
					// for example, "dir/a.jpg, b.mp4" searches for "a.jpg" and then "b.mp4".
					String[] arrayStr = params[0].split(",");
					if(arrayStr.length > 0){
						for (String item : arrayStr) {
							String[] fileName = item.trim().split("/");
							try {
								getImage(fileName[fileName.length - 1]);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pgd.hide();
			// Runs after pgd.hide() on the main thread, receiving the paths string, which is ""
			// when nothing matched.
			listener.onTaskCompleted(filePath);
		}
		
		public void getFile(File getFile, final String fileName) {

		}

		/**
		 * Appends to filePath every image and video path whose display name contains fileName,
		 * then every DATA_PATH entry whose name contains it.
		 */
		private void getImage(final String fileName) {

			String[] imageName;
			String[] imagePath;
			String[] videoName;
			String[] videoPath;
			// A null projection loads every column of the image table; the whole table is copied
			// into arrays before matching.
			Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null );
			try{
				imageName = new String[cursor.getCount()];
				imagePath = new String[cursor.getCount()];
				cursor.moveToFirst(); //exception occur 
				do {
					imageName[cursor.getPosition()] = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME) );
					imagePath[cursor.getPosition()] = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA) );
				} while(cursor.moveToNext() );
				for (int i = 0; i < imageName.length; i++) {
					// This is a substring test, so "a.jpg" also matches "ba.jpg".
					if(imageName[i].contains(fileName)){
						filePath += imagePath[i] + ",";
					}
				}
				cursor.close();
			} catch(Exception e) {
				e.printStackTrace();
			}

			// An empty table makes moveToFirst false, and the following getString throws into the
			// catch, so an empty table only logs.
			cursor = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			videoName = new String[cursor.getCount()];
			videoPath = new String[cursor.getCount()];
			try{
				cursor.moveToFirst(); //exception occur 
				do {
					videoName[cursor.getPosition()] = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME) );
					videoPath[cursor.getPosition()] = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA) );
				} while(cursor.moveToNext() );
				for (int i = 0; i < videoName.length; i++) {
					if(videoName[i].contains(fileName)){
						filePath += videoPath[i] + ",";
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}

			// If DATA_PATH cannot be listed, jpg is null and the loop throws; the caller's
			// per-item catch logs it and moves to the next name.
			File dir = new File(NormeLorApplication.DATA_PATH);
			final String[] jpg = dir.list();
			for (int i = 0; i < jpg.length; i++) {
				if(jpg[i].contains(fileName)){
					filePath += NormeLorApplication.DATA_PATH + "/" + jpg[i] + ",";
				}
			}
		}

		/**
		 * Builds the spinner dialog from ctx, so ctx must be a context that can show dialogs, such
		 * as an Activity.
		 */
		public FileListGet(Context ctx, onTaskCompleted _listener) {
			this.listener = _listener;
			pgd = new ProgressDialog(ctx);
			pgd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pgd.setMessage("Loading ...");
			this.ctx = ctx;
		}
	}

	/**
	 * Gives the cutoff below which fetched times are rejected by the network-time methods.
	 */
	public static long minValidTime() {
		Calendar cl = Calendar.getInstance();
		// Calendar months are zero-based, so month argument 1 selects the second month; hour,
		// minute and second keep their current values.
		cl.set(2000, 1, 1);
		return cl.getTimeInMillis();
	}
	
	/**
	 * ORs in the fake-bold flag, keeping any paint flags already set.
	 */
	public static void setTextViewBold(TextView textView) {
		textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	}

	/**
	 * Animates the camera to the current my-location fix, keeping the present zoom, tilt and
	 * bearing; with no fix getMyLocation returns null, and the swallowed NullPointerException
	 * leaves the camera where it is.
	 */
	public static void setMyPosition(GoogleMap googleMap) {
		try {
			CameraPosition currentPlace = new CameraPosition(new LatLng(googleMap.getMyLocation().getLatitude(),
					googleMap.getMyLocation().getLongitude()), googleMap.getCameraPosition().zoom, googleMap.getCameraPosition().tilt,
					googleMap.getCameraPosition().bearing);
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace), null);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Gunzips bytes and decodes the result with the platform default charset through
	 * ByteArrayOutputStream.toString().
	 */
	public static String unzipStringFromBytes(final byte[] bytes) {
		ByteArrayOutputStream out = null;
		try {
			ByteArrayInputStream bis1 = new ByteArrayInputStream(bytes);
			GZIPInputStream gis = new GZIPInputStream(bis1);
			
			BufferedInputStream in = new BufferedInputStream(gis);
			out = new ByteArrayOutputStream();
			byte[] buffer = new byte[100];
			int n = 0;
			// The loop stops on 0 or -1; with a non-empty buffer, read only returns 0 at the end,
			// so the whole stream is read.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			gis.close();
			bis1.close();
			out.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return out.toString();
	}
	
	/**
	 * Output is Base64 with DEFAULT flags (line-wrapped) of a 4-byte little-endian length prefix
	 * followed by gzip of the default-charset bytes; androidDecompress reads this layout.
	 */
	@SuppressLint("NewApi")
	public static String AndroidCompress(String str) throws IOException {
		// The prefix holds the char count, not the byte count; for example, "abc" gives 03 00 00
		// 00.
		byte[] lengthPrefix = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(str.length()).array();
		ByteArrayOutputStream os = new ByteArrayOutputStream(str.length());
		GZIPOutputStream gos = new GZIPOutputStream(os);
		gos.write(str.getBytes());
		// Closing the gzip stream writes its trailer, which must happen before os.toByteArray() is
		// read.
		gos.close();
		os.close();
		byte[] compressed = new byte[4 + os.toByteArray().length];
		System.arraycopy(lengthPrefix, 0, compressed, 0, 4);
		System.arraycopy(os.toByteArray(), 0, compressed, 4, os.toByteArray().length);
		return Base64.encodeToString(compressed, 0);
	}
	
	/**
	 * Reverses AndroidCompress: Base64-decodes, skips the 4-byte prefix without reading it,
	 * gunzips byte by byte and decodes as UTF-8. Input of 4 bytes or fewer returns "".
	 */
	@SuppressLint("NewApi")
	public static String androidDecompress(String zipText) throws IOException {
	    byte[] compressed = Base64.decode(zipText.getBytes(), 0);
	    if ((compressed == null) || (compressed.length <= 4)){
	        return "";
	    }
	    GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(compressed, 4, compressed.length - 4));
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    int value = 0;
	    while (value != -1) {
	        value = gzipInputStream.read();
	        if (value != -1) {
	        	baos.write(value);
	        }
	    }
	    gzipInputStream.close();
	    baos.close();
	    // AndroidCompress encodes with the default charset while this decodes UTF-8, so the two
	    // agree only where those encodings match.
	    String sNew = new String(baos.toByteArray(), "UTF-8");
	    return sNew;
	}

	/**
	 * Gzips the UTF-8 bytes with no length prefix and Base64-encodes them with NO_WRAP, so the
	 * result is one line; Decompress reverses it.
	 */
	@SuppressLint("NewApi")
	public static String Compress(String text) throws IOException {
		byte[] textBytes = EncodingUtils.getBytes(text, "UTF-8");
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		GZIPOutputStream gzout = new GZIPOutputStream(bs);
		gzout.write(textBytes);
		// finish() writes the gzip trailer, so the bytes read from bs below are a complete stream
		// even though gzout is closed later.
		gzout.finish();
		bs.close();
		byte[] buffer = bs.toByteArray();
		gzout.close();
		return Base64.encodeToString(buffer, Base64.NO_WRAP);
	}
	
	/**
	 * Base64-decodes NO_WRAP text, gunzips it in 8192-byte reads and returns the raw bytes,
	 * leaving charset decoding to the caller.
	 */
	@SuppressLint("NewApi")
	public static byte[] Decompress(String zipText) throws IOException {
		byte[] gzipBuff = Base64.decode(zipText, Base64.NO_WRAP);
		
		ByteArrayInputStream memstream = new ByteArrayInputStream(gzipBuff);
		GZIPInputStream gzin = new GZIPInputStream(memstream);
		final int buffSize = 8192;
		byte[] tempBuffer = new byte[buffSize];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while(true) {
			int size = gzin.read(tempBuffer, 0, buffSize);
			if(size == -1) {
				break;
			}
			baos.write(tempBuffer, 0, size);
		}
		byte[] buffer = baos.toByteArray();
		baos.close();
		return buffer;
	}

	/**
	 * Builds the same prefix-plus-gzip byte layout as AndroidCompress but returns raw bytes, and
	 * an IOException is only logged.
	 */
	public static byte[] compress2(String string) {
		byte[] lengthPrefix = ByteBuffer
				.allocate(4)
				.order(java.nio.ByteOrder.LITTLE_ENDIAN)
				.putInt(string.length())
				.array();
		ByteArrayOutputStream os = new ByteArrayOutputStream(string.length());
		try {
			GZIPOutputStream gos = new GZIPOutputStream(os);
			gos.write(string.getBytes());
			gos.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] compressed = new byte[4 + os.toByteArray().length];
		System.arraycopy(lengthPrefix, 0, compressed, 0, 4);
		System.arraycopy(os.toByteArray(), 0, compressed, 4,
				os.toByteArray().length);
		return compressed;
	}

	/**
	 * Gzips the UTF-8 bytes of input; closing the outer buffered stream flushes and closes the
	 * gzip stream, writing its trailer before toByteArray.
	 */
	public static byte[] newZipStringToBytes(String input) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(gzipOutputStream);
		bufferedOutputStream.write(input.getBytes("UTF-8"));
		bufferedOutputStream.close();
		byteArrayOutputStream.close();
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Gunzips bytes produced by newZipStringToBytes; the decode at the end uses the platform
	 * default charset, not UTF-8.
	 */
	public static String newZipStringFromBytes(final byte[] bytes) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		GZIPInputStream gis = new GZIPInputStream(bis);
		BufferedInputStream in = new BufferedInputStream(gis);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[100];
		int n = 0;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		gis.close();
		bis.close();
		out.close();		
		return out.toString();
	}

	/**
	 * Writes each listed file into a new zip at zipFileName, named by its last path segment, then
	 * sends ZIP_FILE_WRITE_COMPLETE to the EventMakeActivity handler. A failure outside the
	 * per-file handling shows the save-failed toast and sends no completion message.
	 */
	public static void zip(final EventMakeActivity eventMake, ArrayList<String> _files, String zipFileName) {
		try {
			int BUFFER = 1024;
			BufferedInputStream origin = null;
			FileOutputStream dest = new FileOutputStream(zipFileName);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream( dest));
			byte data[] = new byte[BUFFER];
			for (int i = 0; i < _files.size(); i++) {
				Log.v("Compress", "Adding: " + _files.get(i));
				// Null entries and the literal text "null" are skipped.
				if(_files.get(i) != null){
					if(!_files.get(i).equals("null")){
						File f = new File(_files.get(i));
						if(!f.exists()){
							String[] fileName = _files.get(i).trim().split("/");
							int fileNameLength = fileName.length;
							// A path that does not exist falls back to the same file name inside
							// DATA_PATH.
							f = new File(NormeLorApplication.DATA_PATH, fileName[fileNameLength - 1]);
						}
						FileInputStream fi;
						try {
							fi = new FileInputStream(f);
							origin = new BufferedInputStream(fi, BUFFER);
							try {
								// The entry name comes from the original string, not from the
								// fallback file, so both locations produce the same entry name.
								ZipEntry entry = new ZipEntry(_files.get(i).substring(_files.get(i).lastIndexOf("/") + 1));
								out.putNextEntry(entry);
								Log.e("Compress", "Name: " + entry.getName());
							} catch (ZipException e1) {
								// A second file of the same name gets no entry, so its bytes are
								// not written.
								e1.printStackTrace();
								origin.close();
								continue;
							}
							int count;
							while ((count = origin.read(data, 0, BUFFER)) != -1) {
								out.write(data, 0, count);
							}
						} catch (FileNotFoundException e) {
							// A missing file posts a zip-failed toast on the main looper after 100
							// ms and the loop continues, so the archive is still completed without
							// that file.
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(eventMake.getApplicationContext(), R.string.str_zip_save_fail, Toast.LENGTH_LONG).show();		    }
							}, 100);
							e.printStackTrace();
						}
						Log.v("Compress", "close");
						if (origin != null) {
							origin.close();
						}
					}
				}
			}
			out.flush();
			out.close();
			// Sent after the archive is closed, including when some files were skipped.
			eventMake.mHandler.sendEmptyMessage(Constants.ZIP_FILE_WRITE_COMPLETE);
		} catch (Exception e1) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(eventMake.getApplicationContext(), R.string.str_event_save_fail, Toast.LENGTH_LONG).show();		    }
			}, 100);
			e1.printStackTrace();
		}
	}
	
	/**
	 * Extracts every file entry of _zipFile into _targetLocation, creating it if needed, then
	 * sends EVENT_FILE_UNZIP_COMPLETE to the EventListActivity handler. Entry failures show a
	 * toast and move on; a failure opening or reading the archive shows a different toast and
	 * sends no completion message.
	 */
	public static void unzip(final EventListActivity eventList, String _zipFile, String _targetLocation) {

		File dir = new File(_targetLocation);
		if(dir.exists() == false){
			dir.mkdirs();
		}

		try{ 
			FileInputStream fin = new FileInputStream(_zipFile);
			ZipInputStream zin = new ZipInputStream(fin); 
			
			while (true) {
				ZipEntry ze = zin.getNextEntry();
				if(ze == null) {
					break;	
				}
				Log.v("Decompress", "Unzipping " + ze.getName());
				if(!ze.isDirectory()) 
				{ 
					// entries that would land outside the target folder are skipped
					File outFile = new File(_targetLocation, ze.getName());
					if (!outFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
						continue;
					}
					// Entry names containing folders need those folders to exist already, because
					// only the target directory itself is created above.
					FileOutputStream fout = new FileOutputStream(_targetLocation + "/" + ze.getName()); 
					try{ 
						// The wrapper is never closed, since closing it would close zin and end
						// iteration; it reads -1 at the end of the current entry.
						BufferedInputStream in = new BufferedInputStream(zin);
						BufferedOutputStream out = new BufferedOutputStream(fout);
						byte[] b = new byte[1024];    

						int n;
						Log.v("Decompress", "Unzipping Write");
						while ((n = in.read(b, 0, b.length)) != -1) {
							out.write(b, 0, n);  
							// With a 1024-byte buffer, read returning 0 is treated as a failure: a
							// toast is posted and this entry stops.
							if (n == 0){
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(eventList.getApplicationContext(), R.string.str_unzip_fail, Toast.LENGTH_LONG).show();		    }
								}, 100);
								break;
							}
						}
						Log.v("Decompress", "Unzipping Close");
						out.flush();
						// Closing the buffered stream also closes fout, completing this entry's
						// file before the next getNextEntry.
						out.close();
					}catch (Exception e) { 
						e.printStackTrace();
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(eventList.getApplicationContext(), R.string.str_unzip_fail, Toast.LENGTH_LONG).show();		    }
						}, 100);
					}
				}
			}
			zin.close(); 
			// Sent once every entry has been visited, even if some entries failed in the inner
			// catch.
			eventList.mHandler.sendEmptyMessage(Constants.EVENT_FILE_UNZIP_COMPLETE);
		}catch(Exception e){
			e.printStackTrace();
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(eventList.getApplicationContext(), R.string.str_event_unzip_fail, Toast.LENGTH_LONG).show();		    }
			}, 100);
		}

	}
	
	public static String removeCharExceptNumber(String str) {
			// Returning Variable
		String strReplace = "";
		
		if(str == null)	{
			strReplace = null;
		} else {
			// Replace Pattern
			String patternStr = "\\d";
			// Concatenates each matched ASCII digit in order; for example, "a1b-23" gives "123", a
			// string with no digits gives "", and null gives null.
			Pattern pattern = Pattern.compile(patternStr);
			Matcher matcher = pattern.matcher(str);
			
			// when find
			while(matcher.find()) {
				strReplace = strReplace + matcher.group(0);
			}
		}
		
		return strReplace;
	}
	
	/**
	 * Reads only the image header, without decoding pixels, and returns its width; BitmapFactory
	 * sets -1 when the file cannot be decoded.
	 */
	public static int getBitmapOfWidth(String fileName) {
		int imgWidth = 0;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			imgWidth = options.outWidth;
		} catch (Exception e) {
			imgWidth = 0;
		}
		
		return imgWidth;
	}
	
	/**
	 * Same header-only decode as getBitmapOfWidth but returns the height, which is -1 for an
	 * undecodable file.
	 */
	public static int getBitmapOfHeight(String fileName) {
		int imgHeight = 0;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			imgHeight = options.outHeight;
		} catch (Exception e) {
			imgHeight = 0;
		}
		
		return imgHeight;
	}

	/**
	 * Returns options holding outWidth, outHeight and outMimeType from a header-only decode; no
	 * pixel data is loaded.
	 */
	public static BitmapFactory.Options getBitmapSize(File imageFile){
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
	    return options;
	}
	
	/**
	 * Converts dp to pixels using the display density and truncates; for example, 16 dp at density
	 * 2.0 gives 32, and 15 dp at density 1.5 gives 22.5, truncated to 22.
	 */
	public static int getDpToPixel(Context ctx, int dp){
		  float px = 0;
		  try{
		   Resources res = ctx.getResources();
		   DisplayMetrics metrics = res.getDisplayMetrics();  
		   px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
		  }catch(Exception e){
		   e.printStackTrace();
		  }
		  return (int)px;
	}
}
