/*
 * Lets the user pick a map position and returns it to the calling activity as float extras "lat"
 * and "lng". Either a Google or a Daum map fragment sits in main_fragment_layout, and mapCheck
 * records which one, so every fragment lookup casts to the right class. MapSelectActivity's result
 * code chooses the fragment kind and map type; changing kind replaces the fragment, while keeping
 * it only changes its map type. A background address search fills a list dialog, and picking a row
 * stores cameraLat/cameraLng and asks the current fragment to set an address marker. The chosen
 * position is kept in public static fields, which this class resets, checks and returns.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MapGeoSearchActivity extends ActionBarActivity {
	
	//onActivityResult.RequestCode
	private final static int REQUEST_MAP = 100;
	
	//주소 검색 입력창
	private EditText adrText;
	
	//addressListDialog
	private Dialog addressListDialog;
	
	//mapCheck
	//구글: MAP_VIEW_CHECK_GOOGLE 	다음: MAP_VIEW_CHECK_DAUM
	private int MAP_VIEW_CHECK_GOOGLE = 0;
	private int MAP_VIEW_CHECK_DAUM = 1;
	/**
	 * Records which fragment type is in main_fragment_layout; every cast of the fragment found there
	 * below relies on it matching the fragment last placed there.
	 */
	private int mapCheck = MAP_VIEW_CHECK_GOOGLE;
	
	//마커
	private Marker marker;
	
	//위치를 기록할 static변수 
	public static float lat = -500;
	/**
	 * -500 is outside any valid latitude or longitude, so it means no position has been chosen;
	 * the register button will not finish while either value still equals it. onCreate sets both
	 * to it again, so a position from an earlier visit is not returned.
	 */
	public static float lng = -500;
	
	//카메라의 위치를 잡기 위한 static변수
	public static float cameraLat = 0;
	/**
	 * Set from the chosen search row just before moveCamera runs; onCreate never resets it, so it
	 * keeps the last search's value across visits.
	 */
	public static float cameraLng = 0;
	
	//현재 위치
	public static float myLat = -1;
	/**
	 * onCreate overwrites both with the caller's extras, defaulting to 0 when absent, so -1 only
	 * holds before the first onCreate.
	 */
	public static float myLng = -1;
	
	//Intent 변수
	private Intent getIntent;
	
	
	private Context context;
	/**
	 * The latest address-input dialog; the result list's click handler dismisses it again, so it
	 * is kept as a field rather than a local.
	 */
	private Dialog dialog;
	
	/**
	 * Written only when onActivityResult swaps fragment kinds; if the kind is unchanged, the type
	 * goes straight to the fragment through setMapTypeChange and this field keeps its older value.
	 */
	public static int MAP_TYPE = 0;
	
	/**
	 * Callers must set cameraLat/cameraLng first. It picks the fragment class by mapCheck and
	 * delegates the marker to that fragment.
	 */
	private void moveCamera() {
		if(mapCheck == MAP_VIEW_CHECK_GOOGLE) {
			//googleMap MapFragment 불러오기
			// Assumes the fragment in main_fragment_layout is the map fragment and has the type
			// mapCheck says.
			GoogleMapFragmentMapGeoSearch google = (GoogleMapFragmentMapGeoSearch)getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
			//주소 마커 설정
			google.setAddressMarker();
		} else {
			//daumMap MapFragment 불러오기
			DaumMapFragmentMapGeoSearch daum = (DaumMapFragmentMapGeoSearch)getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
			//주소 마커 설정
			daum.setAddressMarker();
		}
	}
	
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_geo_search);
		//액션바 설정
		setActionBar();
		
		//intent 생성
		getIntent = getIntent();
		
		//context_생성
		context = getApplicationContext();
		
		//MapFragment.
		GoogleMapFragmentMapGeoSearch gmf = new GoogleMapFragmentMapGeoSearch();
		// commit only schedules the replace; the button handlers below look the fragment up only
		// when clicked, after it has run.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.main_fragment_layout, gmf);
		ft.commit();
		
		//mapCheck
		mapCheck = MAP_VIEW_CHECK_GOOGLE;

		//현재 위치 가지고 오기
		
		Intent intent = getIntent();
		
		// A missing extra gives 0, so a caller without extras puts the current position at 0,0.
		myLat = intent.getFloatExtra("lat", 0);
		myLng = intent.getFloatExtra("lng", 0);
		lat = -500;
		lng = -500;
		
		
		//이미지 버튼
		ImageButton mapChangeBTN = (ImageButton) findViewById(R.id.mapChangeBTN);
		mapChangeBTN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chosen map arrives as the result code itself, not RESULT_OK, and
				// onActivityResult matches it under REQUEST_MAP.
				Intent intent = new Intent(getApplicationContext(), MapSelectActivity.class);
				startActivityForResult(intent, REQUEST_MAP);
				
			}
		});
				
				
		//주소찾기 버튼
		Button geoSearchBTN = (Button) findViewById(R.id.geoSearchBTN);
		geoSearchBTN.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
			
				// A new dialog is built on each click, and adrText is rebound to it, so the
				// background task reads the text box of the latest dialog.
				dialog = new Dialog(MapGeoSearchActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_map_geo_search);
				dialog.show();
				adrText = (EditText)dialog.findViewById(R.id.adrText);
				Button regiBTN = (Button)dialog.findViewById(R.id.regiBTN);
				regiBTN.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the search starts; its EditText still
						// holds the typed text that doInBackground reads.
						dialog.dismiss();
						JSonThread json = new JSonThread();
						json.execute();
					}
				});
				Button cancelBTN = (Button)dialog.findViewById(R.id.cancelBTN);
				cancelBTN.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		
		//위치추정 버튼
		Button locationBTN = (Button) findViewById(R.id.locatioNBTN);
		locationBTN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same mapCheck dispatch as moveCamera; the fragment handles getTargetPoint
				// itself.
				if(mapCheck == MAP_VIEW_CHECK_GOOGLE) {
					//MapFragemnt 불러오기
					GoogleMapFragmentMapGeoSearch google = (GoogleMapFragmentMapGeoSearch)getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
					//위치정보가져오기
					google.getTargetPoint();
				} else {
					DaumMapFragmentMapGeoSearch daum = (DaumMapFragmentMapGeoSearch)getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
					//위치정보가져오기
					daum.getTargetPoint();
				}
				
			}
		});
		
		
		//등록버튼 
		Button regiBTN = (Button) findViewById(R.id.regiBTN);
		regiBTN.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//위치값이 있을시
				boolean latCheck = lat != -500 ? true : false;
				boolean lngCheck = lng != -500 ? true : false;
				
				if(latCheck & lngCheck) {
					//static lat과 lng값 넘겨주기
					Intent intent = new Intent();
					// Keys match the extras onCreate reads, so the caller gets floats under the
					// same names it sent.
					intent.putExtra("lng", lng);
					intent.putExtra("lat", lat);
					setResult(RESULT_OK, intent);
					//현재 액티비티 종료
					finish();
				}else {
					Toast toast = Toast.makeText(context, R.string.toast_insert_position, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}			
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The three Google codes select Google; any other code except RESULT_CANCELED is taken as
		// Daum, even one outside the Daum constants, in which case the switch leaves MAP_TYPE
		// unchanged. Leaving MapSelectActivity without a result gives RESULT_CANCELED and changes
		// nothing.
		if(requestCode == REQUEST_MAP) {
			//기존 자신의 mapCheck와 resultCode의 값을 비교하여 
			if(resultCode == Constants.MAP_GOOGLE_STANDARD 
					|| resultCode == Constants.MAP_GOOGLE_HYBRID 
					|| resultCode == Constants.MAP_GOOGLE_TERRAIN ){
				//======================Google
				if(mapCheck == MAP_VIEW_CHECK_DAUM) {
					//Fragment Change(DaumMapFragment 를 GoogleMapFragment로 변경)
					GoogleMapFragmentMapGeoSearch gmf = new GoogleMapFragmentMapGeoSearch();
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_fragment_layout, gmf);
					// onActivityResult runs before onResume, possibly after state was saved, when
					// a plain commit can throw IllegalStateException.
					ft.commitAllowingStateLoss();
					//mapType 설정
					switch (resultCode) {
					case Constants.MAP_GOOGLE_STANDARD:
						MAP_TYPE = Constants.MAP_GOOGLE_STANDARD;
						break;
					case Constants.MAP_GOOGLE_HYBRID:
						MAP_TYPE = Constants.MAP_GOOGLE_HYBRID;
						break;
					case Constants.MAP_GOOGLE_TERRAIN:
						MAP_TYPE = Constants.MAP_GOOGLE_TERRAIN;
						break;
					}
				}else {
					//기존 Fragment의 maptype만 변화
					//googleMap MapFragment 불러오기
					GoogleMapFragmentMapGeoSearch googleMap = (GoogleMapFragmentMapGeoSearch)getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
					// Same kind as before: the existing fragment is kept and only its map type
					// changes.
					googleMap.setMapTypeChange(resultCode);
				}
				// Set after both branches so later lookups cast to the fragment class now in the
				// layout.
				mapCheck = MAP_VIEW_CHECK_GOOGLE;
			}else if(resultCode != RESULT_CANCELED){
				//========================Daum
				if (mapCheck == MAP_VIEW_CHECK_GOOGLE){
					//Fragment Change(GoogleMapFragment 를 DaumMapFragment로 변경)
					DaumMapFragmentMapGeoSearch dmf = new DaumMapFragmentMapGeoSearch();
					// Mirrors the Google branch: replace with a Daum fragment, allowing state loss
					// for the same reason.
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_fragment_layout, dmf);
					ft.commitAllowingStateLoss();
					//mapType 설정
					switch (resultCode) {
					case Constants.MAP_DAUM_STANDARD:
						MAP_TYPE = Constants.MAP_DAUM_STANDARD;
						break;
					case Constants.MAP_DAUM_HYBRID:
						MAP_TYPE = Constants.MAP_DAUM_HYBRID;
						break;
					case Constants.MAP_DAUM_TERRAIN:
						MAP_TYPE = Constants.MAP_DAUM_TERRAIN;
						break;
					}
				}else {
					//기존 Fragment의 maptype만 변화
					//daumMap MapFragment 불러오기
					DaumMapFragmentMapGeoSearch daumMap = (DaumMapFragmentMapGeoSearch)getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
					daumMap.setMapTypeChange(resultCode);
				}	
				// Updated last, as in the Google branch, so moveCamera and the location button
				// cast to the Daum class.
				mapCheck = MAP_VIEW_CHECK_DAUM;
			}			
		} 
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Running this in onResume applies any change to the "display" setting each time the
		// screen returns to the front.
		showDisplay();
	}
	
	
	
public void setActionBar() {
		
		//액션바 생성
		final ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		// customView inflate(화면에 뛰우기)
		mActionBar.setDisplayShowHomeEnabled(false);
		// Inflated with a null root because setCustomView attaches it to the action bar.
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_, null);
		// customView 속성 정의 to actionBar
		TextView titleTV = (TextView) mCustomView.findViewById(R.id.title_text);
		titleTV.setText(R.string.title_activity_map);
		ImageButton btnBack = (ImageButton) mCustomView.findViewById(R.id.btn_back);
		// clickEvent
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finishing without setResult hands RESULT_CANCELED to the caller, so no position
				// is returned.
				finish();
			}

		});
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

	}
	
	    public void showDisplay() {
    	SharedPreferences prefer = getSharedPreferences("Setting", 
    			Activity.MODE_PRIVATE);
    	// An absent setting reads as 0, which clears the flags.
    	int i = prefer.getInt("display", 0);
    	// Only value 1 adds the lock screen and keep-screen-on flags; any other value clears them
    	// again.
    	if(i == 1) {
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        	|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    		
    	} else {
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        	|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	}
	}
	    
	  //백그라운드 스레드를 이용하여 구글 서버로 보낼 JSon파싱 객체 생성
	  //주소 이름 하고 lat, lng 값 어댑터 생성자로 넘겨서 주소 리스트 창 만들기.
	    //리스트창 클릭시 클릭시 JsonModel에 있는 lat과 lng값을 float형변환하여
	    //MapFragment쪽 listener에 넣기
	    private class JSonThread extends AsyncTask<Void, Void, ArrayList<JsonModel>> {
	    	@Override
			protected void onPostExecute(ArrayList<JsonModel> result) {
				super.onPostExecute(result);
				// doInBackground always returns a list, possibly empty after no results or an
				// error; an empty list opens no dialog.
				final int size = result.size();
				if(size > 0) {
					//주소List Dialog 열기
					addressListDialog = new Dialog(MapGeoSearchActivity.this);
					addressListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					addressListDialog.setContentView(R.layout.dialog_map_geo_search_list);
					
					ListView listView = (ListView)addressListDialog.findViewById(R.id.adrList);
					JsonAdapter ja = new JsonAdapter(context, R.layout.search_list_row, result);
					listView.setAdapter(ja);
					listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The row's model comes from the tag getView stored under
							// R.string.adress_info, not from position.
							JsonModel jm = (JsonModel)view.getTag(R.string.adress_info);
							addressListDialog.dismiss();
							dialog.dismiss();
							// The geocoder's doubles are narrowed to float to match the static
							// fields.
							cameraLat = (float)jm.lat; 
							cameraLng = (float)jm.lng; 
							moveCamera();
						}
					});
					ImageButton cancelBTN = (ImageButton)addressListDialog.findViewById(R.id.cancelBTN);
					cancelBTN.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							addressListDialog.dismiss();
						}
					});
					addressListDialog.show();
				}
			}
			@Override
			protected ArrayList<JsonModel> doInBackground(Void... params) {
				String name;
				double lat;
				double lng;
		        ArrayList<JsonModel> list = new ArrayList<JsonModel>();
		        
		        try {
		        	String address = adrText.getText().toString();
		        	// Reads results[i].formatted_address and results[i].geometry.location.lat/lng;
		        	// for example
		        	// {"formatted_address":"A","geometry":{"location":{"lat":37.5,"lng":127.0}}}
		        	// becomes JsonModel("A", 37.5, 127.0).
		        	JSONObject jo = Utils.getLocationTest(address);
		        	JSONArray joa = (JSONArray)jo.get("results");
		        	int joaLenght = joa.length();
		        	for(int i = 0; i < joaLenght; i++) {
		        		jo = joa.getJSONObject(i);
		        		name = jo.getString("formatted_address");
		        		jo = jo.getJSONObject("geometry");
		        		jo = jo.getJSONObject("location");
		        		lat = jo.getDouble("lat");
		        		lng = jo.getDouble("lng");
		        		list.add(new JsonModel(name, lat, lng));
		        	}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, R.string.toast_network, Toast.LENGTH_LONG).show();
						}
					}, 0);
				}
				return list;
			}
		}
	    
	    //리스트 어답터 클래스
	    private class JsonAdapter extends ArrayAdapter<JsonModel> {
	    	private ArrayList<JsonModel> list;
	    	private Context ctx;
	    	private int res;
			private ViewHolder viewHolder;
			/**
			 * The cast needs an ArrayList, which is what onPostExecute passes.
			 */
			public JsonAdapter(Context context, int resource, List<JsonModel> objects) {
				super(context, resource, objects);
				ctx = context;
				res = resource;
				list = (ArrayList<JsonModel>)objects;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				// A new row gets a holder stored as its default tag; a recycled row reuses its
				// holder. The viewHolder field is overwritten on every call and only serves the
				// current one.
				if(v == null){
					viewHolder = new ViewHolder();
					v = View.inflate(ctx, res, null);
					v.setTag(viewHolder);
					viewHolder.tv = (TextView)v.findViewById(R.id.adrTextView);
				}else {
					viewHolder = (ViewHolder)v.getTag();
				}
				//재사용된 뷰에도 현재 위치의 주소를 연결
				v.setTag(R.string.adress_info, list.get(position));
				viewHolder.tv.setText(list.get(position).address);
				return v;
			}
			
			private class ViewHolder {
				private TextView tv;
			}
	    }
	    
	    //JSon형식 Model클래스
	    private class JsonModel {
	    	/**
	    	 * Plain holder for one geocoding result: display text plus coordinates as doubles.
	    	 */
	    	public JsonModel(String address, double lat, double lng) {
	    		this.address = address;
	    		this.lat = lat;
	    		this.lng = lng;
	    	}
	    	public String address;
	    	public double lat;
	    	public double lng;
	    }
}
