/*
 * Shows a post's stamp records inside a WebView. onCreate loads a language-specific HTML asset,
 * and once that page finishes loading, the WebViewClient reads posts and plays from DBManager,
 * turns them into JSON and passes them to the page's getJson and getPostPlay JavaScript functions.
 * The post and play to show arrive as intent extras and are kept in fields that the page-finished
 * callback reads later. The page can call mapView through the ATOZ interface to open
 * MyLocationActivity at a coordinate. toJsStringLiteral escapes each JSON string before it is
 * embedded in a javascript: URL.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.normelor.model.Play;
import com.normelor.model.Post;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ViewStampActivity extends ActionBarActivity {
	
	/**
	 * Created in onCreate and still used in onDestroy, so onCreate must run first.
	 */
	private WebView webView;
	/**
	 * Application context, used for every DBManager lookup in the page-finished callback.
	 */
	private Context ctx;
	/**
	 * eventNo selects which posts are loaded; event is the event title sent to the page.
	 */
	private String event,eventNo;
	/**
	 * postNo identifies the current post within the event; postPlayId identifies the single play
	 * sent to getPostPlay.
	 */
	private int postNo,postPlayId;

	/**
	 * Called from page script as ATOZ.mapView(lat, lng). Both arguments must parse as doubles, or
	 * Double.parseDouble throws NumberFormatException before any activity starts.
	 */
	@JavascriptInterface
	public void mapView(String getLat,String getLng){
		
		Double lat = Double.parseDouble(getLat);
		Double lng = Double.parseDouble(getLng);
		
		// The extra check=1 is passed together with the coordinates to MyLocationActivity.
		Intent i = new Intent(getApplicationContext(), MyLocationActivity.class);
		i.putExtra("check", 1);
		i.putExtra("lat", lat);
		i.putExtra("lng", lng);
		startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_event);
		setActionBar();
		
		ctx = getApplicationContext();
		
		webView = (WebView) findViewById(R.id.webView);
		webView.clearView();
		webView.clearCache(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setVerticalScrollbarOverlay(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The language defaults to 0 when it is unset. A value matching none of the three
		// constants loads no page, so onPageFinished never sends any data.
		int language = NormeLorApplication.SP.getInt("Language", 0);
		if (language == Constants.SP_SET_LANGUAGE_ENGLISH) {
			webView.loadUrl("file:///android_asset/view_en.html");
		}else if (language == Constants.SP_SET_LANGUAGE_JAPAN) {
			webView.loadUrl("file:///android_asset/view_ja.html");
		}else if (language == Constants.SP_SET_LANGUAGE_KOREA) {
			webView.loadUrl("file:///android_asset/view.html");
		}
		// "ATOZ" is the object name the page script uses to reach mapView.
		webView.addJavascriptInterface(this, "ATOZ");
		webView.setWebChromeClient(new AtozWebChromeClient(this));
		webView.setWebViewClient(new AtozWebViewClient());
		
		Intent i = getIntent();
		postNo = i.getIntExtra("postNo", 0);
		postPlayId = i.getIntExtra("postPlayId", 0);
		eventNo = i.getStringExtra("event_no");
		event =i.getStringExtra("event");
		
		// This client replaces the AtozWebViewClient set just above, so page-finished handling
		// comes from here.
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only the three view assets trigger the data push; any other URL finishing is
				// ignored.
				if(url.equals("file:///android_asset/view.html") || 
						url.equals("file:///android_asset/view_ja.html") ||
						url.equals("file:///android_asset/view_en.html")){
					//post data
					String postId = null;
					int postListSize;
					// Holds the post numbers listed in beforePostList. With no comma, only slot 0
					// is filled and the other slots stay null; with commas, split replaces the
					// whole array. For example "3,5" becomes {"3","5"}.
					String [] postStr = new String[500];
					
					ArrayList<Post> postList = (ArrayList<Post>) DBManager.getMeanagerInstance(ctx)
														.getPostEventNo(eventNo);
					postListSize = postList.size();
					// Finds the current post by postNo and records its postId and earlier-post
					// list. If several posts share the number, the last one wins.
					for (int i = 0; i < postListSize; i++) {
						if(postList.get(i).postNo == postNo){
							postId = Integer.toString(postList.get(i).postId);
							if(postList.get(i).beforePostList != null){
								String beforePostStr = postList.get(i).beforePostList;
								if(beforePostStr.contains(",")){
									postStr = beforePostStr.split(",");
								}else{
									postStr[0] = beforePostStr;
								}
							}
						}
					}
					
					for (int i = 0; i < postListSize; i++) {
						Log.e("DEBUG", "POST ID = " + postList.get(i).postId);
					}
					
					// The current post always goes in at index 0, because getPostPlay later takes
					// its question from postAllId.get(0).
					ArrayList<PostModel> postAllId = new ArrayList<ViewStampActivity.PostModel>();
					postAllId.add(new PostModel(DBManager.getMeanagerInstance(ctx).getPostQuestion(postId), Integer.parseInt(postId.trim())));
					
					// Null slots and the literal text "null" are skipped. Every other entry must
					// be an integer, or parseInt throws. Each earlier post number is matched
					// against every post of the event, in list order.
					for (int i = 0, len = postStr.length; i < len; i++) {
						if(postStr[i] != null && !postStr[i].equals("null")){
							int getPostNo = Integer.parseInt(postStr[i].trim());
							for (int j = 0; j < postListSize; j++) {
								if(getPostNo == postList.get(j).postNo){
									Log.d("DEBUG", " getPostNo = "+ getPostNo +"      PostListNo = "+postList.get(j).postNo +"    PostListId = "+postList.get(j).postId);
									postAllId.add(new PostModel(postList.get(j).qAndAQuestion, postList.get(j).postId));
								}
							}
						}
					}
					
					// Only the latest play of each collected post is kept. Posts with no play are
					// skipped, so this list can be shorter than postAllId.
					ArrayList<Play> postPlayList = new ArrayList<Play>();
					for(int i = 0, len=postAllId.size(); i < len; i++){
						if(postAllId.get(i) != null){
							if(DBManager.getMeanagerInstance(ctx).getPostPlayLastOne(postAllId.get(i).postId,true) != null){
								postPlayList.add(DBManager.getMeanagerInstance(ctx).getPostPlayLastOne(postAllId.get(i).postId,true));
							}
						}
					}
					
					//post play data
					int postPlaySize = postPlayList.size();
					
					JSONArray joa = new JSONArray();
					for (int i = 0; i < postPlaySize; i++) {
						JSONObject jo = new JSONObject();
						 try {
							 jo.put("postPlayId", Integer.toString(postPlayList.get(i).postPlayId));
							 jo.put("postId", Integer.toString(postPlayList.get(i).postId));
							 jo.put("postNo", Integer.toString(postPlayList.get(i).postNo));
							 jo.put("postTitle", postPlayList.get(i).postTitle);
							 jo.put("time", postPlayList.get(i).time);
							 jo.put("time_fg", Integer.toString(postPlayList.get(i).timeFg));
							 jo.put("photo", postPlayList.get(i).photo);
							 jo.put("photo_time", postPlayList.get(i).photoTime);
							 jo.put("posTime", postPlayList.get(i).posTime);
							 jo.put("posLat", postPlayList.get(i).posLat);
							 jo.put("posLng", postPlayList.get(i).posLng);
							 jo.put("password", postPlayList.get(i).password);
							 jo.put("password_time", postPlayList.get(i).passwordTime);
							 jo.put("qna", postPlayList.get(i).qna);
							 jo.put("qna_time", postPlayList.get(i).qnaTime);
							 jo.put("stamp_time", postPlayList.get(i).stampTime);
							 jo.put("stamp_count", postPlayList.get(i).stampCount);
							 jo.put("open_fg", Integer.toString(postPlayList.get(i).openFg));
							 // Stays "???" if any step of the open-time conversion below throws.
							 String result = "???";
							 try {
								// After non-digits are stripped, the first 14 digits are read as
								// yyyyMMddHHmmss.
								String openTime = Utils.removeCharExceptNumber(postPlayList.get(i).openTime);
								String openTimeStr = openTime.substring(0,14);
								String strZoneOffset = openTime.substring(14,18);
								
								SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
								Date tempDate = null;
								try {
									tempDate = sdf.parse(openTimeStr);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								
								Date convertDate = Utils.convertTimeUTC(tempDate.getTime());
								// The formatted text ends like "(UTC +0900)". Splitting on "UTC"
								// leaves " +0900)" in rets[1]. tt takes all but the last 3 chars
								// (" +09") and t2 takes the rest ("00)"), so the result reads
								// "(UTC +09:00)".
								String ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ('UTC' Z)").format(convertDate);
								String[] rets = ret.split("UTC");
								
								String tt = rets[1].substring(0, rets[1].length() - 3);
								
								 String t2 = rets[1].substring(rets[1].length() - 3);
								 
								 result = rets[0] + "UTC" + tt + ":" +t2;
							 }catch (Exception e) {
							}
							 jo.put("open_time", result);
							 jo.put("event", postPlayList.get(i).event);
							 jo.put("device_id", postPlayList.get(i).deviceId);
							 jo.put("event_title", event);
							 // The question is looked up again for each play's own postId rather
							 // than taken from postAllId.
							 jo.put("question", DBManager.getMeanagerInstance(ctx).getPostQuestion(Integer.toString(postPlayList.get(i).postId)));
							 joa.put(jo);
					    	} catch(Exception ex) {
					    		ex.printStackTrace();
					    	}
					}
					
					String joaStr = joa.toString();
					
					// Sends every collected play to the page's getJson as one JSON array string.
					view.loadUrl("javascript:getJson('" + toJsStringLiteral(joaStr) + "')");
					
					// This is the play named by the postPlayId extra, independent of the list
					// above.
					Play p = DBManager.getMeanagerInstance(ctx).getPostPlayById(postPlayId);
					JSONArray playJSON = new JSONArray();
					JSONObject play = new JSONObject();
					try {
							play.put("postPlayId", Integer.toString(p.postPlayId));
							play.put("postId", Integer.toString(p.postId));
							play.put("postNo", Integer.toString(p.postNo));
							play.put("postTitle", p.postTitle);
							play.put("time", p.time);
							play.put("time_fg", Integer.toString(p.timeFg));
							play.put("photo", p.photo);
							play.put("photo_time", p.photoTime);
							play.put("posTime", p.posTime);
							play.put("posLat", p.posLat);
							play.put("posLng", p.posLng);
							play.put("password", p.password);
							play.put("password_time", p.passwordTime);
							play.put("qna",p.qna);
							play.put("qna_time", p.qnaTime);
							play.put("stamp_time", p.stampTime);
							play.put("stamp_count", p.stampCount);
							play.put("open_fg", Integer.toString(p.openFg));
							// As for the list entries, an openTime of fewer than 18 digits is sent as "???".
							String result = "???";
							try {
								String openTime = Utils.removeCharExceptNumber(p.openTime);
								String openTimeStr = openTime.substring(0,14);
								String strZoneOffset = openTime.substring(14,18);
							
								SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
								Date tempDate = null;
								
								try {
									tempDate = sdf.parse(openTimeStr);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							
								Date convertDate = Utils.convertTimeUTC(tempDate.getTime());
								String ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ('UTC' Z)").format(convertDate);
								String[] rets = ret.split("UTC");
							
								String tt = rets[1].substring(0, rets[1].length() - 3);
							
								String t2 = rets[1].substring(rets[1].length() - 3);
							
								result = rets[0] + "UTC" + tt + ":" +t2;
							} catch (Exception e) {
							}
							
							play.put("open_time", result);
							play.put("event", p.event);
							play.put("device_id", p.deviceId);
							// Only this object has "--" in the event title replaced by spaces;
							// list entries carry the title unchanged.
							play.put("event_title", event.replaceAll("--", " "));
							play.put("question", postAllId.get(0).question);
							playJSON.put(play);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// getPostPlay receives a one-element array, so the page reads it the same way
					// as the list.
					view.loadUrl("javascript:getPostPlay('" + toJsStringLiteral(playJSON.toString()) + "')");
					
				}
			}
			
		});
	}
	
	private static String toJsStringLiteral(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int k = 0, n = s.length(); k < n; k++) {
			char c = s.charAt(k);
			// Quotes and backslashes would end or bend the literal. % is escaped so the URL holds
			// no percent sequences. Control characters and U+2028/U+2029 would break the line.
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%'
					|| c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the history and cached content of the page that showed play data.
		webView.clearHistory();
		webView.clearCache(true);
	}

	/**
	 * Runs in onCreate before the WebView is set up. It swaps the action bar for a custom layout
	 * whose back button finishes this activity.
	 */
	public void setActionBar(){
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		mActionBar.setDisplayShowHomeEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_, null);
		((TextView) mCustomView.findViewById(R.id.title_text)).setText(R.string.title_activity_activity);
		ImageButton btnBack = (ImageButton) mCustomView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
	
	/**
	 * Pairs a post's question with its postId. The entry at index 0 is always the current post.
	 */
	public class PostModel{
		public String question = "";
		public int postId = 0;
		
		public PostModel(String question,int postId){
			this.question = question;
			this.postId = postId;
		}
	}
}
