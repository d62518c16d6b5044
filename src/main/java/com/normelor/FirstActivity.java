/*
 * Shows a first-run screen where the user picks a language and a country from two spinners, saves
 * both positions in private shared preferences, applies the language through
 * NormeLorApplication.setLocale and opens MainActivity. If both positions are already stored, it
 * opens MainActivity straight away. Each spinner starts with one blank placeholder row, and its
 * first touch swaps in the real choices. The OK button gets its background and click handler only
 * after both spinners have been touched, and three flags make sure okBTNEnable runs once. The
 * click handler refuses to save while either list still holds only its placeholder.
 */
package com.normelor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class FirstActivity extends Activity{

	protected Spinner mCountrySpinner;
	protected ArrayList<SpinnerVO> mCountryList;
	protected CountryAdapter mCountryAdapter;

	protected Spinner mLanguageSpinner;
	protected ArrayList<String> mLanguageList;
	protected LanguageAdpater mLanguageAdapter;

	protected SharedPreferences mSpf;

	protected LayoutInflater mInflater;

	/**
	 * Each of the first two is set on the first touch of its spinner. isOkBTNCheck stops
	 * okBTNEnable from being called again once both are set.
	 */
	protected boolean isLanguageCheck = false;
	protected boolean isCountryCheck = false;
	protected boolean isOkBTNCheck = false;

	/**
	 * Holds one country row: a drawable id (or -1 for no flag), the shown name and an index. The
	 * blank placeholder uses -1 for both numbers.
	 */
	public class SpinnerVO {
		public int imageId;
		public String name;
		public int position;

		public SpinnerVO(int imageId, String name, int position) {
			this.imageId = imageId;
			this.name = name;
			this.position = position;
		}
	}

	protected class CountryAdapter extends ArrayAdapter<SpinnerVO>{

		protected Context mContext;
		protected ArrayList<SpinnerVO> mCustomList;

		public CountryAdapter(Context context, int resource,ArrayList<SpinnerVO> objects) {
			super(context, resource, objects);
			mContext = context;
			mCustomList = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		/**
		 * Serves both the closed view and the drop-down view, so both show the flag and the name.
		 * A recycled row is reused when one is given; otherwise setting_spinner_row is inflated
		 * through the activity's inflater, which onCreate must set first.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.setting_spinner_row, parent, false);
			}
			SpinnerVO spinnerVO = mCustomList.get(position);
			
			if(spinnerVO.imageId != -1){
				ImageView iv = (ImageView) v.findViewById(R.id.imageView);
				iv.setBackgroundResource(spinnerVO.imageId);
			}else{
				// a reused row may still show a flag
				v.findViewById(R.id.imageView).setBackgroundResource(0);
			}

			TextView tv = (TextView) v.findViewById(R.id.textView);
			tv.setText(spinnerVO.name);

			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
			params.setMargins(0,-100, 0, 0);


			return v;
		}	
	}

	protected class LanguageAdpater extends ArrayAdapter<String>{

		protected Context mContext;
		protected ArrayList<String> mLanguageList;

		public LanguageAdpater(Context context, int resource, ArrayList<String> objects) {
			super(context, resource, objects);
			mContext = context;
			mLanguageList = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		/**
		 * Uses the same row layout as the country spinner, but only the text is set, from the
		 * backing list at the given position.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.setting_spinner_row, parent, false);
			}
			TextView tv = (TextView) v.findViewById(R.id.textView);
			tv.setText(mLanguageList.get(position));
			return v;
		}     
	}

	/**
	 * Called at most once, from the touch listeners. It gives the button its active background and
	 * attaches the handler that checks and saves the choices.
	 */
	protected void okBTNEnable(){
		final LinearLayout okBTN = (LinearLayout)findViewById(R.id.okBTN);
		okBTN.setBackgroundResource(R.drawable.ok_btn);

		okBTN.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// A count of 1 means the list still holds only its placeholder, because the touch
				// handlers replace it with three or four entries.
				if(mLanguageAdapter.getCount() == 1){
					Toast.makeText(getApplicationContext(), R.string.request_select_language, Toast.LENGTH_LONG).show();
				}else if(mCountryAdapter.getCount() == 1){
					Toast.makeText(getApplicationContext(), R.string.request_select_country, Toast.LENGTH_LONG).show();
				}else{

					SharedPreferences.Editor editor = mSpf.edit();
					// The stored values are spinner positions, so the order of each list defines
					// what a saved number means; for example, picking USA saves 2.
					editor.putInt(Constants.SP_SET_LANGUAGE,mLanguageSpinner.getSelectedItemPosition());
					editor.putInt(Constants.SP_SET_COUNTRY,mCountrySpinner.getSelectedItemPosition());

					// commit writes synchronously, so the next launch of this activity finds both
					// keys and goes straight to MainActivity.
					editor.commit();
					NormeLorApplication.setLocale(getApplicationContext(), mLanguageSpinner.getSelectedItemPosition());
					finish();
					startActivity(new Intent(FirstActivity.this,MainActivity.class));
				}

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_first);

		mSpf = getSharedPreferences(Constants.SP_SETTING, MODE_PRIVATE);
		mInflater = getLayoutInflater();

		// -1 is the default for a missing key, so both keys must exist. For example, stored
		// language 1 and country 0 lead straight to MainActivity.
		if(mSpf.getInt(Constants.SP_SET_LANGUAGE, -1) != -1 && mSpf.getInt(Constants.SP_SET_COUNTRY, -1) != -1){
			finish();
			startActivity(new Intent(FirstActivity.this,MainActivity.class));
		}

		mLanguageList = new ArrayList<String>();
		// Blank placeholder, so the spinner has a row before its first touch. The OK handler
		// treats a one-item list as nothing chosen.
		mLanguageList.add("");
		mLanguageAdapter = new LanguageAdpater(getApplicationContext(),android.R.layout.simple_spinner_dropdown_item, mLanguageList);
		mLanguageSpinner = (Spinner) findViewById(R.id.languageSpinner);
		mLanguageSpinner.setAdapter(mLanguageAdapter);
		mLanguageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mLanguageSpinner.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only ACTION_DOWN refills the list, and each press clears it before adding, so
				// entries never repeat. Returning false lets the spinner still handle the touch
				// and open its drop-down.
				if(event.getAction() == MotionEvent.ACTION_DOWN){

					mLanguageList.clear();

					mLanguageList.add("English");
					mLanguageList.add("한국어");
					mLanguageList.add("日本語");

					mLanguageAdapter.notifyDataSetChanged();

					isLanguageCheck = true;

					if(isCountryCheck && isLanguageCheck && isOkBTNCheck == false){
						isOkBTNCheck = true;
						okBTNEnable();	
					}	

				}
				return false;

			}});

		mCountryList = new ArrayList<SpinnerVO>();
		// Placeholder row with no flag; getCustomView clears the image for an id of -1.
		mCountryList.add(new SpinnerVO(-1, "", -1));

		mCountryAdapter = new CountryAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, mCountryList);	
		mCountrySpinner = (Spinner) findViewById(R.id.noticeSpinner);
		mCountrySpinner.setAdapter(mCountryAdapter);
		mCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mCountrySpinner.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_DOWN){	
					mCountryList.clear();
					mCountryList.add(new SpinnerVO(R.drawable.japan, "JAPAN", 0));
					mCountryList.add(new SpinnerVO(R.drawable.korea, "SOUTH KOREA", 1));
					mCountryList.add(new SpinnerVO(R.drawable.america, "USA", 2));
					// An image id of -1 makes this row show no flag.
					mCountryList.add(new SpinnerVO(-1, "Other Countries", 3));
					mCountryAdapter.notifyDataSetChanged();

					isCountryCheck = true;
					if(isCountryCheck && isLanguageCheck && isOkBTNCheck == false){			
						isOkBTNCheck = true;
						okBTNEnable();
					}		
				}
				return false;
			}});
	}



}
