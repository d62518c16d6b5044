/*
 * Shows a list of map choices and hands the picked one back to the activity that started it. Each
 * of the five rows sets a distinct result code taken from Constants and closes the screen at once,
 * so the caller learns the choice from the result code alone, with no data Intent. The back button
 * in the custom action bar closes without setting a result, which the caller receives as
 * RESULT_CANCELED.
 */
package com.normelor;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MapSelectActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_select);
		setActionBar();
		
		// 맵뷰_구글(일반)
		LinearLayout googleStandard = (LinearLayout)findViewById(R.id.google_standard);
		googleStandard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The map type constant itself serves as the result code; the caller tells Google
				// choices from Daum ones by which constant arrives.
				setResult(Constants.MAP_GOOGLE_STANDARD);
				finish();
			}
		});
		// 맵뷰_구글(위성)
		LinearLayout googleHybrid = (LinearLayout)findViewById(R.id.google_hybrid);
		googleHybrid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(Constants.MAP_GOOGLE_HYBRID);
				finish();
			}
		});
		// 맵뷰_구글(지형)
		LinearLayout googleTerrain = (LinearLayout)findViewById(R.id.google_terrain);
		googleTerrain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(Constants.MAP_GOOGLE_TERRAIN);
				finish();
			}
		});
		// 맵뷰_다음(일반)
		LinearLayout daumStandard = (LinearLayout)findViewById(R.id.daum_standard);
		daumStandard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(Constants.MAP_DAUM_STANDARD);
				finish();
			}
		});
		// 맵뷰_다음(위성)
		LinearLayout daumHybrid = (LinearLayout)findViewById(R.id.daum_hybrid);
		daumHybrid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(Constants.MAP_DAUM_HYBRID);
				finish();
			}
		});
		
	}

	/**
	 * 상단 안드로이드 바를 커스텀바로 설정합니다.
	 */
	public void setActionBar() {

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		mActionBar.setDisplayShowHomeEnabled(false);// 기존 Icon 을 숨기기
		LayoutInflater mInflater = LayoutInflater.from(this);

		// Inflated with no parent, so the layout attributes on the XML root are not applied; the
		// view is attached below through setCustomView.
		View mCustomView = mInflater.inflate(R.layout.actionbar_, null);
		((TextView)mCustomView.findViewById(R.id.title_text)).setText(R.string.title_activity_map);
				
		ImageButton btnBack = (ImageButton)mCustomView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		mActionBar.setCustomView(mCustomView);
		// The custom view is displayed only once this flag is on; without it the inflated bar
		// stays hidden.
		mActionBar.setDisplayShowCustomEnabled(true);	
		
	}

}
