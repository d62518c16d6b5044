/*
 * Collects an event's name, an optional password with confirmation, and e-mail addresses, then
 * returns them to the calling activity as result extras. A watcher on the confirmation field and
 * the save button both write checkPassword. The button recomputes it from the current fields,
 * refuses passwords containing an apostrophe with a dialog, and otherwise calls sendResult.
 * sendResult strips characters from the name and requires a non-empty name, plus a matching
 * confirmation when a password is given. When a send-to address is set, it picks the result code
 * from the network state. Each onResume reapplies the screen-on preference.
 */
package com.normelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class EventSaveActivity extends Activity {

	private EditText eventName;
	private EditText eventEmail;
	private EditText sendEmail;
	private CheckBox cbEmail;

	private EditText eventPassword;
	private EditText eventPasswordCheck;
	/**
	 * Whether the confirmation matches the password; written by the confirmation watcher and the
	 * save button, read by sendResult.
	 */
	boolean checkPassword = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_event_save);

		TextView eventPath = (TextView) findViewById(R.id.txt_path);
		eventPath.setText(NormeLorApplication.DIRPATH);

		eventName = (EditText) findViewById(R.id.edit_name);
		eventPassword = (EditText) findViewById(R.id.edit_pwd);
		eventPasswordCheck = (EditText) findViewById(R.id.edit_pwd_check);
		eventPasswordCheck.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String pwd = eventPassword.getText().toString();
				// Matching waits until the confirmation is at least as long as the password. A
				// shorter entry returns early; saving matches the two fields again.
				if (s.length() < pwd.length())
					return;
				// Example with password "abc": typing "ab" returns early, "abd" shows the mismatch
				// toast and sets false, and "abc" sets true. "abcd" is longer, so it is compared
				// and mismatches.
				if (!s.toString().equals(pwd)) {
					checkPassword = false;
					Toast.makeText(
							getApplicationContext(),
							R.string.str_error_msg_password_no_equal,
							Toast.LENGTH_SHORT).show();
				} else {
					checkPassword = true;
				}
			}
		});

		eventEmail = (EditText) findViewById(R.id.edit_email);
		sendEmail = (EditText) findViewById(R.id.edit_sendTo);
		cbEmail = (CheckBox) findViewById(R.id.check_email);
		// Checking the box copies the current e-mail into the send-to field once, and later edits
		// to the e-mail are not followed. Unchecking clears the send-to field.
		cbEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sendEmail.setText(eventEmail.getText());
				} else {
					sendEmail.setText("");
				}
			}
		});

		Button btnOk = (Button) findViewById(R.id.btn_save_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwStr = eventPassword.getText().toString();
				String pwStrCheck = eventPasswordCheck.getText().toString();
				boolean hasApostrophe = false;

				if (pwStr.contains("'") || pwStrCheck.contains("'"))
					hasApostrophe = true;
				// The fields as they are now: either may have changed since the watcher last matched them.
				checkPassword = pwStrCheck.equals(pwStr);

				// An apostrophe in either password field stops the save with a dialog; the
				// activity stays open and nothing is returned.
				if (hasApostrophe) {
					new AlertDialog.Builder(EventSaveActivity.this)
							.setMessage(R.string.password_text_replace)
							.setNeutralButton(R.string.str_ok, null).show();
				} else {
					sendResult();
				}
			}
		});

		Button btnCancel = (Button) findViewById(R.id.btn_save_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		showDisplay();
	}

	public void showDisplay() {
		int displayCheck = getSharedPreferences("Setting", Context.MODE_PRIVATE)
				.getInt("display", 0);

		// Reads "display" from the "Setting" preferences, 0 when absent, and compares it with
		// Constants.SP_SET_DISPLAY_LOCK.
		if (displayCheck == Constants.SP_SET_DISPLAY_LOCK) { // 자동화면 끄지 않기 체크시
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
									| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
									| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		} else {
			getWindow()
					.clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
									| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
									| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}

	public void sendResult() {
		// 이벤트 이름에서 ' ( ) 문자 제거
		String eventNameReplace = eventName.getText().toString()
				.replaceAll("'", "").replaceAll("\\(", "").replaceAll("\\)", "");

		if (eventNameReplace.length() > 0) {
			// An empty password skips the match check, so whatever is in the confirmation field is
			// ignored.
			if (eventPassword.getText().toString().length() > 0) {
				if (!checkPassword) {
					Toast.makeText(getApplicationContext(),
							R.string.str_error_msg_password_no_equal, Toast.LENGTH_SHORT)
							.show();
					// Returns without setResult or finish, so the form stays open for correction.
					return;
				}
			}

			Intent saveIntent = new Intent();
			saveIntent.putExtra("eventName", eventNameReplace);
			saveIntent.putExtra("eventPassword", eventPassword.getText().toString());
			saveIntent.putExtra("eventEmail", eventEmail.getText().toString());
			saveIntent.putExtra("sendEmail", sendEmail.getText().toString());
			// A send-to address of only spaces counts as none and gives RESULT_OK with no network
			// check, though the spaces still go out in the sendEmail extra.
			if (sendEmail.getText().toString() != null && 
					!sendEmail.getText().toString().trim().equals("")) { // 이메일주소지정
				// 네트워크 체크
				ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// With Wi-Fi connected, the result is RESULT_OK. Otherwise (or with no Wi-Fi info)
				// a mobile network that exists but is not connected gives result 1000, telling the
				// caller the mail cannot be sent now. Missing mobile info also gives RESULT_OK.
				if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
					setResult(Activity.RESULT_OK, saveIntent);
				} else {// wifi 체크 후, 3G 체크.
					ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (ni != null
							&& ni.getState() != NetworkInfo.State.CONNECTED) { // 3G 오프라인
						setResult(Constants.EMAIL_NETWORK_NO, saveIntent);
					} else {
						setResult(Activity.RESULT_OK, saveIntent);
					}
				}
			} else { // 이메일주소 미지정
				setResult(Activity.RESULT_OK, saveIntent);
			}
			// Reached after each setResult above; closing the activity delivers the result intent
			// to the caller.
			finish();
		} else {
			// Reached when the name is empty after stripping, as with "'()". The toast reuses the
			// dialog_event_title string, and the form stays open.
			Toast.makeText(getApplicationContext(), R.string.dialog_event_title, Toast.LENGTH_SHORT).show();
		}
	}
}
