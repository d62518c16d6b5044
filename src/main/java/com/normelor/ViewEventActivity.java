/*
 * Shows an event's activity record in a WebView page bundled in assets, chosen by the saved
 * language. onCreate loads the page and registers this activity as the JavaScript object ATOZ.
 * Once the page finishes loading, the last WebViewClient builds a JSON array from the event's
 * plays in DBManager and passes it to the page's getJson function. The page can call mapView to
 * open MyLocationActivity at a coordinate. The "event" intent extra is required.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.model.Play;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * Activity tab 
 *
 */
@SuppressLint("NewApi") public class ViewEventActivity extends ActionBarActivity {
	private WebView webView;
	private String event;
 	
	//called from javascript
	@JavascriptInterface
	public void mapView(String getLat, String getLng)
	{
		Double lat = Double.parseDouble(getLat.trim());
		Double lng = Double.parseDouble(getLng.trim());
 		
		Intent intent = new Intent(getApplicationContext(), MyLocationActivity.class);
		intent.putExtra("check", 1);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
 		 
		startActivity(intent);		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_event);

		//Actionbar
		setActionBar();

		//open webview
		webView = (WebView)findViewById(R.id.webView);
		webView.clearView();
 		
        webView.clearCache(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setVerticalScrollbarOverlay(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Color.alpha(0) evaluates to 0, a fully transparent color, so the layout behind shows
		// through.
		webView.setBackgroundColor(Color.alpha(0));
		webView.getSettings().setJavaScriptEnabled(true);
		// Cache is cleared above and disabled here, so the asset page is loaded fresh each time.
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setGeolocationEnabled(true);

		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);	
		
 		try{
 			// 0 (the default) loads English, 1 Korean and 2 Japanese; any other value loads no
 			// page.
 			int language = NormeLorApplication.SP.getInt("Language", 0);
 			
 			if(language == NormeLorApplication.LANGUAGE_ENGLISH){
 				webView.loadUrl("file:///android_asset/index_en.html");
 			}else if(language == NormeLorApplication.LANGUAGE_JAPAN){
 				webView.loadUrl("file:///android_asset/index_ja.html");
 			}else if(language == NormeLorApplication.LANGUAGE_KOREA){
 				webView.loadUrl("file:///android_asset/index.html");
 			}
 		}catch(NullPointerException e){ 			
			e.printStackTrace();
			
			// SP is null if NormeLorApplication.onCreate has not set it, and then the same
			// "Setting" file is read directly. Any other NullPointerException shows a fixed toast
			// and loads the Korean page.
			if(NormeLorApplication.SP == null){
				final SharedPreferences mPrefs 	= getSharedPreferences("Setting",MODE_PRIVATE);
				int language 					= mPrefs.getInt("Language",0);

				if(language == NormeLorApplication.LANGUAGE_ENGLISH){
	 				webView.loadUrl("file:///android_asset/index_en.html");
	 			}else if(language == NormeLorApplication.LANGUAGE_JAPAN){
	 				webView.loadUrl("file:///android_asset/index_ja.html");
	 			}else if(language == NormeLorApplication.LANGUAGE_KOREA){
	 				webView.loadUrl("file:///android_asset/index.html");
	 			}

			}else{
	 			Toast.makeText(getApplicationContext(), "오류가 발생했습니다.",Toast.LENGTH_LONG).show();
	 			webView.loadUrl("file:///android_asset/index.html");
			}
		}
		
		webView.addJavascriptInterface(this, "ATOZ");
		// This WebViewClient is replaced a few lines below, so only the chrome client set here
		// stays in effect.
		webView.setWebChromeClient(new AtozWebChromeClient(this));
		webView.setWebViewClient(new AtozWebViewClient());		
		
		// Throws NullPointerException if the intent carries no "event" extra.
		event = getIntent().getStringExtra("event").trim();
		 
		//DB -> inject javascript
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
 				
 				// Only the three language pages get data; any other URL that finishes loading is
 				// ignored.
 				if(url.equals("file:///android_asset/index.html") || url.equals("file:///android_asset/index_ja.html") || url.equals("file:///android_asset/index_en.html"))
				{
					ArrayList<Play> getPlayList = (ArrayList) DBManager.getMeanagerInstance(getApplicationContext()).getPlayAllList(event);
					
					int listSize = getPlayList.size();
					JSONArray	joa=new JSONArray();
			
					for(int i=0; i<listSize; i++){
						// Makes one database query per play to fetch the question text of its
						// post.
						String question = DBManager.getMeanagerInstance(getApplicationContext()).getPostQuestion(Integer.toString(getPlayList.get(i).postId));
					
						try{
							JSONObject jo = new JSONObject();							
							jo.put("postPlayId", Integer.toString(getPlayList.get(i).postPlayId));
							jo.put("postId", Integer.toString(getPlayList.get(i).postId));
							jo.put("postNo", Integer.toString(getPlayList.get(i).postNo));
							jo.put("postTitle", getPlayList.get(i).postTitle);
							jo.put("time", getPlayList.get(i).time);
							jo.put("time_fg", Integer.toString(getPlayList.get(i).timeFg));
							jo.put("photo", getPlayList.get(i).photo);
							jo.put("photo_time", getPlayList.get(i).photoTime);
							jo.put("posTime", getPlayList.get(i).posTime);
							jo.put("posLat", getPlayList.get(i).posLat);
							jo.put("posLng", getPlayList.get(i).posLng);
							jo.put("password", getPlayList.get(i).password);
							jo.put("password_time", getPlayList.get(i).passwordTime);
							jo.put("qna", getPlayList.get(i).qna);
							jo.put("qna_time", getPlayList.get(i).qnaTime);
							jo.put("stamp_time", getPlayList.get(i).stampTime);
							jo.put("stamp_count", getPlayList.get(i).stampCount);
							jo.put("open_fg", Integer.toString(getPlayList.get(i).openFg));							
							
							String removeCharStr = null;
							String openTimeStr   = null;
							String timezoneID    = null;
							
							Log.e("View2", getPlayList.get(i).openTime);
							// openTime is stripped to digits. Digits 0 to 13 form yyyyMMddHHmmss
							// and digits 14 to 17 are kept as timezoneID. Fewer than 18 digits
							// throw here, and the catch then drops this play from the array.
							removeCharStr = Utils.removeCharExceptNumber(getPlayList.get(i).openTime);
							openTimeStr   = removeCharStr.substring(0, 14);
							timezoneID    = removeCharStr.substring(14,18);
														
							SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
							// The time parsed in the device's zone is handed to
							// Utils.convertTimeUTC before formatting.
							Date convertDate = Utils.convertTimeUTC(sdf.parse(openTimeStr).getTime());
							
							// The offset comes out as " +0900)". offsetHours becomes " +09" and
							// offsetMinutes becomes "00)", so the result ends in "(UTC +09:00)".
							String ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ('UTC' Z)").format(convertDate);
							// Splits on the literal "UTC" in the formatted text, leaving the date
							// in rets[0] and the offset with its closing parenthesis in rets[1].
							String rets[] = ret.split("UTC");
							String offsetHours = rets[1].substring(0, rets[1].length()-3);
							String offsetMinutes = rets[1].substring(rets[1].length()-3);
 
							String result = rets[0]+"UTC"+offsetHours+":"+offsetMinutes;
 							
							jo.put("open_time", result);
							// Double hyphens in the event name are shown as spaces.
							jo.put("event", getPlayList.get(i).event.replaceAll("--", " "));
							jo.put("device_id", getPlayList.get(i).deviceId);
							jo.put("question", question);
  
							// Reached only when every field above succeeds. Any exception skips
							// this play without notice.
							joa.put(jo);
						}catch(Exception e){
						}
					}
					// escape for a single-quoted javascript string literal
					String joaStr = joa.toString().replace("\\", "\\\\").replace("'", "\\'");
		 
					// The escaped JSON goes in as one string argument, so getJson in the page
					// receives text to parse, not an object.
					view.loadUrl("javascript:getJson('"+joaStr+"')");
				}
			}	
		});
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// History and cache are cleared when the activity is destroyed, so the next visit starts
		// without stale page data.
		webView.clearHistory();
		webView.clearCache(true);
	}
	
public void setActionBar(){
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		mActionBar.setDisplayShowHomeEnabled(false);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
	
		View mCustomView = mInflater.inflate(R.layout.actionbar_, null);
		TextView stamp_title = (TextView)mCustomView.findViewById(R.id.title_text);
		stamp_title.setText(R.string.title_activity_activity);
	    
	    ImageButton btnBack = (ImageButton) mCustomView.findViewById(R.id.btn_back);
	    btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back only finishes, which returns to the previous screen.
				finish();
			}
		});
 
		//actionbar_title settings
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
}
