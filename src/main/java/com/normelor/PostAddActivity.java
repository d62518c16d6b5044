package com.normelor;

import android.support.v7.app.ActionBarActivity;

public class PostAddActivity extends ActionBarActivity {
}
