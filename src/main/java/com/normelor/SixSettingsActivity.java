/*
 * Settings screen that keeps language, country, distance unit, the mySpinner2 setting, north
 * reference and screen-lock display in the SharedPreferences file named by Constants.SP_SETTING.
 * onCreate wires each control so a change is committed at once, then sets the control from the
 * stored value, using the constants' defaults when nothing is stored. A language change applies
 * the new locale, returns RESULT_OK and closes the screen. onResume reads the display setting back
 * and sets or clears the window flags through showDisplay.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.normelor.model.Post;

import java.util.ArrayList;

/**
 * 設定画面
 *
 */
@SuppressLint("NewApi")
public class SixSettingsActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

	public ArrayList<Post> posts;

	private ToggleButton tb;


	// リストビュー
	private ListView stampList = null;

	/**
	 * Shared editor used by the distance, mySpinner2, north and display listeners; each change is
	 * committed right away.
	 */
	private SharedPreferences.Editor edit;

	/**
	 * Language and country read when the screen opened; oldLang is compared with later selections
	 * to spot a real change.
	 */
	public int oldLang;
	public int oldCountry;

	private SharedPreferences spf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_six_setting);

		setActionBar();


		// 編集用
		spf = getSharedPreferences(Constants.SP_SETTING, MODE_PRIVATE);
		edit = spf.edit();

		//言語
		oldLang  = spf.getInt(Constants.SP_SET_LANGUAGE,Constants.SP_SET_LANGUAGE_ENGLISH);

		Spinner spinner1 = (Spinner) findViewById(R.id.mySpinner1);

		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				this, R.array.lenguage,
				android.R.layout.simple_spinner_dropdown_item);

		adapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				SharedPreferences.Editor editor = spf.edit();

				// 値を保存
				editor.putInt(Constants.SP_SET_LANGUAGE, position);
				// Saved before the comparison, so a new choice is already stored when the screen
				// closes.
				editor.commit();

				// The spinner also reports its starting selection; since that is oldLang, the
				// callback only re-saves the stored value and the screen stays open.
				if (oldLang != position) {

					NormeLorApplication.setLocale(NormeLorApplication.context, position);
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Set after the listener is attached, so the stored language is selected without counting
		// as a change.
		spinner1.setSelection(oldLang);



		//国
		oldCountry  = spf.getInt(Constants.SP_SET_COUNTRY,Constants.SP_SET_COUNTRY_JAPAN);

		Spinner countrySpinner = (Spinner) findViewById(R.id.countryMySpinner1);

		ArrayAdapter<CharSequence> countryAdapter = ArrayAdapter.createFromResource(
				this, R.array.country,
				android.R.layout.simple_spinner_dropdown_item);

		countryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(countryAdapter);
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				SharedPreferences.Editor editor = spf.edit();

				// 値を保存
				editor.putInt(Constants.SP_SET_COUNTRY, position);
				// Country is only saved; nothing else reacts to it here.
				editor.commit();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		countrySpinner.setSelection(oldCountry);







		RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup1);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch(checkedId) {

					case R.id.radio_km:
						edit.putInt(Constants.SP_SET_DISTANCE, Constants.SP_SET_DISTANCE_KM);
						edit.commit();
						break;
					case R.id.radio_mile:
						edit.putInt(Constants.SP_SET_DISTANCE, Constants.SP_SET_DISTANCE_MILE);
						edit.commit();
						break;
					case R.id.radio_nm:
						edit.putInt(Constants.SP_SET_DISTANCE, Constants.SP_SET_DISTANCE_NM);
						edit.commit();
						break;
				}
			}
		});
		// check() fires the listener above, which re-commits the stored unit; an unknown stored
		// value leaves no button checked.
		int distance = spf.getInt(Constants.SP_SET_DISTANCE, Constants.SP_SET_DISTANCE_KM);
		switch (distance) {
			case Constants.SP_SET_DISTANCE_KM:
				rg.check(R.id.radio_km);
				break;

			case Constants.SP_SET_DISTANCE_MILE:
				rg.check(R.id.radio_mile);
				break;

			case Constants.SP_SET_DISTANCE_NM:
				rg.check(R.id.radio_nm);
				break;
		}


		// スピナー生成
		Spinner spinner2 = (Spinner) findViewById(R.id.mySpinner2);

		// アダプタ生成（アイテム用）
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.letSetting,
				android.R.layout.simple_spinner_dropdown_item);

		// ドロップダウン用のレイアウト指定
		adapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// アダプターセット
		spinner2.setAdapter(adapter2);

		// 選択リスナー
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				edit.putInt(Constants.SP_SET_LATLNG, position);
				edit.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// spinner の初期選択値
		spinner2.setSelection(spf.getInt(Constants.SP_SET_LATLNG, Constants.SP_SET_LATLNG_NORMAL));



		RadioGroup rg2 = (RadioGroup) findViewById(R.id.radiogroup2);
		rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch(checkedId) {

					case R.id.radio_true_north:
						edit.putInt(Constants.SP_SET_NORTH, Constants.SP_SET_NORTH_TRUE);
						edit.commit();
						break;
					case R.id.radio_magnetic_north:
						edit.putInt(Constants.SP_SET_NORTH, Constants.SP_SET_NORTH_MAGNETIC);
						edit.commit();
						break;
				}
			}
		});
		// Magnetic north is the default when nothing is stored.
		int north = spf.getInt(Constants.SP_SET_NORTH, Constants.SP_SET_NORTH_MAGNETIC);
		switch (north) {
			case Constants.SP_SET_NORTH_MAGNETIC:
				rg2.check(R.id.radio_magnetic_north);
				break;
			case Constants.SP_SET_NORTH_TRUE:
				rg2.check(R.id.radio_true_north);
				break;
		}



		tb = (ToggleButton) findViewById(R.id.toggle_display);
		// A click listener rather than a change listener, so setChecked at startup writes nothing;
		// only taps by the user save.
		tb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				if (tb.isChecked() == true) {
					edit.putInt(Constants.SP_SET_DISPLAY, Constants.SP_SET_DISPLAY_LOCK);
					edit.commit();
				} else {
					edit.putInt(Constants.SP_SET_DISPLAY, Constants.SP_SET_DISPLAY_NONE);
					edit.commit();
				}
			}
		});
		int display = spf.getInt(Constants.SP_SET_DISPLAY, Constants.SP_SET_DISPLAY_NONE);
		// Any stored value other than SP_SET_DISPLAY_LOCK leaves the toggle in its layout state.
		if (display == Constants.SP_SET_DISPLAY_LOCK) {
			tb.setChecked(true);
		}



	}




	@Override
	protected void onResume() {

		super.onResume();

		// スリープ状態にするか
		showDisplay();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}



	/**
	 * Reads the preference fresh on each call, so a toggle made on this screen takes effect the
	 * next time onResume runs.
	 */
	public void showDisplay(){

		int displayOn = getSharedPreferences(Constants.SP_SETTING, MODE_PRIVATE).getInt(Constants.SP_SET_DISPLAY, Constants.SP_SET_DISPLAY_NONE);
		if(displayOn == Constants.SP_SET_DISPLAY_LOCK){
			// While locked, the screen stays on and the window shows over the lock screen and
			// dismisses the keyguard.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}else{
			// A setting of 0 clears the flags added earlier on this window.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}




	//ActionBar
	public void setActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));

		mActionBar.setDisplayShowHomeEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_, null);
		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.title_text);
		mTitleTextView.setText(R.string.title_activity_setting);



		ImageButton btnBack = (ImageButton) mCustomView
				.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts MainActivity rather than finishing, so this screen stays on the back
				// stack.
				Intent intent = new Intent(getApplicationContext(),MainActivity.class);
				startActivity(intent);
			}
		});

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
}
