/*
 * Walks the app under Robolectric from its launcher activity through up to four screens. Each
 * screen is the activity the previous one started, and the walk prints its visible texts, spinner
 * choices and content descriptions. On FirstActivity it picks the first entry of both spinners and
 * presses OK.
 */
package com.normelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the manifest's launcher activity under Robolectric and prints the
 * visible texts of each screen it reaches. On a first run it picks English and Japan, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.normelor");
		// The first activity the package manager resolves for MAIN/LAUNCHER within this package.
		ResolveInfo info = NormeLorApplication.context.getPackageManager().queryIntentActivities(launch, 0).get(0);
		Intent intent = launch.setClassName("com.normelor", info.activityInfo.name);
		// Stops after four screens or as soon as a screen starts nothing.
		for (int screen = 0; intent != null && screen < 4; screen++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup takes the activity through create, start and resume, so its views are laid out
			// and shown.
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("== " + type.getSimpleName());
			print(activity.getWindow().getDecorView());
			if (activity instanceof FirstActivity) {
				for (int id : new int[] {R.id.languageSpinner, R.id.noticeSpinner}) {
					// Each spinner gets a touch-down event before its selection is set to the
					// first entry.
					activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
					((Spinner) activity.findViewById(id)).setSelection(0);
				}
				System.out.println("(first run: English, JAPAN, OK)");
				activity.findViewById(R.id.okBTN).performClick();
			}
			// The shadow returns null when nothing was started, which ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void print(View view) {
		// Hidden views and everything under them are skipped.
		if (!view.isShown()) return;
		if (view instanceof Spinner) {
			Object item = ((Spinner) view).getSelectedItem();
			// A spinner prints its selected item with a " v" marker, and its children are not
			// walked.
			System.out.println("[" + (item == null ? "" : item) + " v]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			// Views without text, such as image buttons, print their content description in
			// brackets.
			System.out.println("[" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup && !(view instanceof Spinner)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
