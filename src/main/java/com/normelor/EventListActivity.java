package com.normelor;

import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

public class EventListActivity extends ActionBarActivity {
	public Handler mHandler = new Handler();
}
