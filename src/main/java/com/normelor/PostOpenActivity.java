/*
 * Shows one stored post: its title in a custom action bar, its text, and its photos and videos,
 * and optionally lets the user collect the stamps the post hands out. onCreate loads the post from
 * DBManager by the "post_id" extra and starts Utils.FileListGet with this activity as callback, so
 * attachments are drawn later in onTaskCompleted. When the post gives stamps, a popup dialog is
 * built up front and shown by the stamp button after the post and its stamps are saved. The back
 * key, the close button and the action-bar back button each open PostListActivity with the "event"
 * extra.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.normelor.model.Post;
import com.normelor.model.Stamp;
import com.normelor.model.onTaskCompleted;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 投稿情報画面
 *
 */
@SuppressLint("NewApi")
public class PostOpenActivity extends ActionBarActivity implements onTaskCompleted{

	private Post cPost; /* 現在表示中の投稿 */
	/**
	 * Event key passed back to PostListActivity; copied from the "event" extra in onCreate.
	 */
	private String event; /* イベント*/

	/**
	 * Container that onTaskCompleted appends one inflated photo or video view to per attachment.
	 */
	private LinearLayout postLayout; /* 投稿したPHOTO、または、MOVIE*/
	private Context mContext;
	private LayoutInflater inflater;
	private TextView publishStampBtn;

	private Context stampPopContext;

	private AlertDialog.Builder aDialog;
	/**
	 * Stamp popup, created once in onCreate and shown by each tap of the stamp button.
	 */
	private AlertDialog ad;

	/**
	 * 端末固有の「戻る」ボタンが押された時の処理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent kevent){

		boolean result = false;
		// Returning true consumes the back key, so the default finish does not run and the list
		// screen is started instead.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(getApplicationContext(), PostListActivity.class);
			intent.putExtra("event", event);
			startActivity(intent);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, kevent);
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_open);

		mContext = this;
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/* widgetの取得*/
		postLayout = (LinearLayout) findViewById(R.id.post_photo_layout);

        publishStampBtn = (TextView)findViewById(R.id.btn_get_stamp);
		Button closeBtn = (Button)findViewById(R.id.btn_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), PostListActivity.class);
				intent.putExtra("event", event);
				startActivity(intent);
			}
		});
		LinearLayout stampPublishLayout = (LinearLayout)findViewById(R.id.lin_layout_stamp_publish);

		// cPost is set only when the "post_id" extra is present; the later code reads it with no
		// null check.
		if (getIntent().hasExtra("post_id")) {
			cPost = DBManager.getMeanagerInstance(getApplicationContext()).getPostById(getIntent().getIntExtra("post_id", 0));
			event = getIntent().getStringExtra("event");
		}

		setActionBar(cPost.title);

		// 添付ファイル取得（添付ファイルがある場合のみ）
		if (cPost.photoMovie != null && !cPost.photoMovie.trim().equals("null") && !cPost.photoMovie.trim().equals("")){
			Utils.FileListGet fileListGet = new Utils.FileListGet(this, this);
			// Runs in the background; the comma-separated file paths it produces come back through
			// onTaskCompleted.
			fileListGet.execute(cPost.photoMovie);
		}

		// 投稿本文を表示
		TextView tvContent = (TextView)findViewById(R.id.txt_content);
		if (cPost.contents != null && cPost.contents.length() > 0){
			// Turns each "/A/" in the stored text back into an apostrophe, e.g. "It/A/s" shows as
			// "It's".
			tvContent.setText(cPost.contents.replaceAll("/A/", "'"));
		}else{
			tvContent.setVisibility(View.GONE);
		}

		if(cPost.publishStampFg == 1){
			LinearLayout stampOpenText = (LinearLayout)findViewById(R.id.lin_layout_stamp_already_open);
			stampPopContext=getApplicationContext();
			LayoutInflater inflaterRe = (LayoutInflater)stampPopContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflaterRe.inflate(R.layout.stamp_popup, (ViewGroup)findViewById(R.id.popup));
			TextView stampCountView = (TextView)layout.findViewById(R.id.stampCountView);

			SharedPreferences spf = getSharedPreferences("Setting", MODE_PRIVATE);
			// In English the surrounding texts are replaced so the count reads e.g. "3 stamp(s)
			// have been published."; otherwise the count is joined with a string resource.
			if(spf.getInt("Language", 0)==Constants.SP_SET_LANGUAGE_ENGLISH){
				TextView stampCountText1 = (TextView)layout.findViewById(R.id.stampCountText1);
				stampCountText1.setText("");
				TextView stampCountText3 = (TextView)layout.findViewById(R.id.stampCountText3);
				stampCountText3.setText("stamp(s) have been published.");
				stampCountView.setText(cPost.publishStampNum + " ");
			}else{
				stampCountView.setText(" " + cPost.publishStampNum
						+ getResources().getString(R.string.str_publish_stamp_text2) + " ");
			}

			aDialog = new AlertDialog.Builder(this);
			aDialog.setView(layout);
			ad = aDialog.create();
			ad.getWindow().setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));

			publishStampBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout stampOpenText = (LinearLayout)findViewById(R.id.lin_layout_stamp_already_open);

					// The stored count for this post number and event, plus one, becomes the
					// stampCount written on every stamp saved by this tap.
					int stampCount = DBManager.getMeanagerInstance(getApplicationContext()).getStampCount(cPost.postNo, cPost.event);
					stampCount++;

					cPost.publishStampIsPublished = 1;
					// Marks the post as collected before saving it, so reopening the screen hides
					// the button through the check below.
					DBManager.getMeanagerInstance(getApplicationContext()).addPost(cPost, true);
					Stamp stamp = new Stamp();
					stamp.stampPostNo = cPost.postNo;
					stamp.stampEvent = cPost.event;
					stamp.stampEventNo = cPost.eventNo;
					stamp.stampPublishStampText = cPost.publishStampText;
					stamp.stampPublishStampImage = cPost.publishStampImage;
					stamp.stampPublishedTime = Utils.getNetworkTime(mContext);

					if(getIntent().hasExtra("postPlayId")){
						// The extra is read as a long and narrowed through BigDecimal.intValue,
						// which keeps only the low 32 bits of a larger value.
						stamp.stampPostPlayId = new BigDecimal(getIntent().getLongExtra("postPlayId",0)).intValue();
					}

					stamp.stampCount = stampCount;
					// One identical stamp record is saved per stamp the post gives; with
					// publishStampNum 3, saveStamp runs three times.
					for(int i = 0; i < cPost.publishStampNum; i++){
						DBManager.getMeanagerInstance(getApplicationContext()).saveStamp(stamp, false);
					}

					// The dialog is shown before its views are fetched through ad.findViewById.
					ad.show();

					publishStampBtn.setVisibility(View.GONE);
					stampOpenText.setVisibility(View.VISIBLE);
					ImageView img = (ImageView) ad.findViewById(R.id.stamp_title_img);
					String path = cPost.publishStampImage;
					// A ".jpg" path names an image file; if that file is gone, only its last path
					// segment is kept and looked up in NormeLorApplication.DATA_PATH, e.g.
					// "/x/y/s1.jpg" becomes DATA_PATH/s1.jpg.
					if(path.endsWith(".jpg")){
						File f = new File(cPost.publishStampImage);
						if(f.exists() == false){
							String[] fileName = cPost.publishStampImage.trim().split("/");
							int fileNameLength = fileName.length;	
							f = new File(NormeLorApplication.DATA_PATH, fileName[fileNameLength - 1]);
						}
						
						img.setImageURI(Uri.fromFile(f));
					}else{
						// Any other value is taken as the name of a drawable resource in this
						// package.
						int drawableId = getResources().getIdentifier(cPost.publishStampImage, "drawable", getPackageName());
						img.setImageResource(drawableId);
					}
					TextView stampText = (TextView) ad.findViewById(R.id.stamp_title_text);
					stampText.setText(cPost.publishStampText);
					Button closeBtn = (Button)ad.findViewById(R.id.btn_stamp_popup_close);
					closeBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
				}
			});
			// Only one of the stamp button and the "already collected" text stays visible.
			if(cPost.publishStampIsPublished == 1){
				publishStampBtn.setVisibility(View.GONE);
			}else{
				stampOpenText.setVisibility(View.GONE);
		}

			}else{
			stampPublishLayout.setVisibility(View.GONE);
		}
	}


	@Override
	public void onTaskCompleted(String getFilePath) {
		// Paths are split on commas and trimmed; blank entries are skipped.
		String[] pathArray = getFilePath.split(",");
		int pathLength = pathArray.length;
		ArrayList<String> pathList = new ArrayList<String>();
		
		for(int i = 0 ; i < pathLength ; i ++){
			String path = pathArray[i].trim();
			
			if(path != null && path.equals("") == false){
				
				String[] fileName = path.trim().split("/");
				int fileNameLength = fileName.length;	
				// Duplicates are detected by file name only, so "a/x.jpg" followed by "b/x.jpg"
				// draws just the first. A name is recorded only when its file exists, so a missing
				// file does not block a later path with the same name.
				if(pathList.contains(fileName[fileNameLength - 1]) == false){
					File file = new File(path);
					if(file.exists() == true){
						pathList.add(fileName[fileNameLength - 1]);
					}
					
					// Paths ending in "jpg" are decoded as images; every other path is shown as a
					// video.
					if(path.endsWith("jpg")){
						Uri uri = Uri.fromFile(file);
						try {
							// If decoding throws, the exception is swallowed and no view is added
							// for that image.
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
							View v = LayoutInflater.from(mContext).inflate(
									R.layout.post_photo_layout, null);
							ImageView imageView = (ImageView) v.findViewById(R.id.image);
							imageView.setVisibility(View.VISIBLE);
							imageView.setImageBitmap(bitmap);
							postLayout.addView(v);
						} catch (Exception e) {
						}
					}else{
						Uri uri = Uri.fromFile(file);
						View v = LayoutInflater.from(mContext).inflate(
								R.layout.post_photo_layout, null);
						final FrameLayout videoLayout = (FrameLayout) v.findViewById(R.id.videoLayout);
						videoLayout.setVisibility(View.VISIBLE);
						final VideoView videoView = (VideoView) v.findViewById(R.id.video);
						videoView.setVideoURI(uri);

						// The controller is anchored to the video's frame, so its playback
						// controls appear over that frame.
						MediaController controller = new MediaController(this);
						controller.setAnchorView(videoLayout);
						videoView.setMediaController(controller);

						if (uri != null) {
							postLayout.addView(v);
						}
						final ImageButton btnPlay = (ImageButton) v
								.findViewById(R.id.btn_play);
						// The play button hides while playing and reappears when playback ends, so
						// the video can be restarted.
						videoView
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										btnPlay.setVisibility(View.VISIBLE);
									}
								});

						btnPlay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								videoView.start();
								btnPlay.setVisibility(View.GONE);
							}
						});
					}
				}
			}
		}
	}
	/**
	 * Replaces the action bar with the shared custom layout, falling back to a string resource
	 * when the title is null.
	 */
	public void setActionBar(String title) {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));

		mActionBar.setDisplayShowHomeEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_, null);
		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.title_text);
		if (title != null) {
			mTitleTextView.setText(title);
		} else {
			mTitleTextView.setText(R.string.title_activity_play);
		}

		ImageButton btnBack = (ImageButton) mCustomView
				.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				Intent intent = new Intent(getApplicationContext(), PostListActivity.class);
				// Unlike the other two exits, this one strips ".pst" from the event before passing
				// it.
				intent.putExtra("event", event.replace(".pst", ""));
				startActivity(intent);
			}
		});

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
}
