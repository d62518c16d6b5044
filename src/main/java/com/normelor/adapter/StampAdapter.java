package com.normelor.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.DBManager;
import com.normelor.R;
import com.normelor.NormeLorApplication;
import com.normelor.Utils;
import com.normelor.ViewStampActivity;
import com.normelor.model.Play;
import com.normelor.model.Post;
import com.normelor.model.Stamp;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

@SuppressLint("NewApi")
public class StampAdapter extends BaseAdapter {

	/**
	 * Shared across getView calls, this holds whichever row holder was bound last. The click
	 * handlers never use it and read view tags instead.
	 */
	private ViewHolder viewHolder   = null;
 	private LayoutInflater   inflater   = null;
 	private Context ctx     = null;
 	public  ArrayList<Stamp> lists    = null;
 	public boolean[] isCheckArray;
 	private ProgressDialog pd;
 	private Dialog dialog;
 	private EditText emailText;
 	private String event;
 	private int postPlayId;
 	private Post post;
 	private String question;
 	private StampAdapter stampAdapter;

    public StampAdapter (Context ctx, int textViewResourceId,
            ArrayList<Stamp> lists
            ) {
    	
    this.inflater = LayoutInflater.from(ctx);
    this.lists = lists;
    this.isCheckArray = new boolean[lists.size()];
    this.ctx = ctx;
    // Kept so the nested dialog listeners can reach this adapter.
    this.stampAdapter = this;
    
	}
	
    @Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Stamp getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can only be told apart by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent)
	{
		View v = convertview;
		if( v == null )
		{
			viewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.stamp_row, null);
			v.setTag(viewHolder);
			
			viewHolder.stamp_title = (TextView) v.findViewById( R.id.stamp_title );
			viewHolder.stamp_image = (ImageButton) v.findViewById( R.id.stamp_01 );
			viewHolder.tv_num = (TextView) v.findViewById( R.id.txt_num );
			viewHolder.detailBTN = (TextView) v.findViewById(R.id.st_btn_01);
			viewHolder.reportBTN = (TextView) v.findViewById(R.id.st_btn_02);
			viewHolder.deleteBTN = (TextView) v.findViewById(R.id.st_btn_03);
		}
		else
		{
			viewHolder = (ViewHolder) v.getTag();
		}

		// 스탬프 리포트 메일 전송
		viewHolder.reportBTN.setTag(lists.get(position));
		viewHolder.reportBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Stamp getStamp = (Stamp) v.getTag();
				int stampSendCount = DBManager.getMeanagerInstance(ctx).getStampSendCount(getStamp.stampEvent, getStamp.stampEventNo, getStamp.stampPostNo, getStamp.stampCount);
				 
				 // A report can only be sent while this stamp's send count is 0. Any other value
				 // just shows the already-published toast.
				 if(stampSendCount == 0)
				 {
					 dialog = new Dialog(ctx);
					 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					 dialog.setContentView(R.layout.dialog_stamp_email);
					 
					 emailText = (EditText) dialog.findViewById(R.id.emailText);
					 
					 Button cancelBTN = (Button) dialog.findViewById(R.id.cancelBTN);
					 cancelBTN.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					 });

					 
					 TextView regiBTN = (TextView) dialog.findViewById(R.id.regiBTN);
					 regiBTN.setTag(getStamp);
					 regiBTN.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Stamp getStamp = (Stamp) v.getTag();
							int postNo = getStamp.stampPostNo;
							String event_no = getStamp.stampEventNo;
							event = getStamp.stampEvent;
							postPlayId = getStamp.stampPostPlayId;

							String postId = null;
							String[] postStr = new String[3];
							
							
							// Builds the report input. The stamp's own post comes first, followed
							// by the posts named in its comma-separated beforePostList. The
							// literal text "null" counts as an empty slot.
							ArrayList<Post> postList = (ArrayList<Post>) DBManager.getMeanagerInstance(ctx).getPostEventNo(event_no);
							
							int postListSize = postList.size();
							for(int i=0;i<postListSize;i++)
							{
								if(postList.get(i).postNo == postNo)
								{
									postId = Integer.toString(postList.get(i).postId);
									
									if(postList.get(i).beforePostList != null)
									{
										String beforePostStr = postList.get(i).beforePostList;
										// A list with no comma is a single post number kept in
										// slot 0. Otherwise split() replaces the 3-slot array with
										// one of whatever length the list has.
										if(beforePostStr.contains(","))
										{
											postStr = beforePostStr.split(",");
										}
										else
										{
											postStr[0] = beforePostStr;
										}
									}
								}
							}
							
							post = new Post();
							if(postList != null && postList.size()>0)
								post = postList.get(0);

							ArrayList<PostModel> postAllId = new ArrayList<PostModel>();
							// Precondition: the stamp's postNo must match a post of this event.
							// Otherwise postId stays null and Integer.parseInt throws.
							PostModel pm = new PostModel(DBManager.getMeanagerInstance(ctx).getPostQuestion(postId), Integer.parseInt(postId));
							postAllId.add(pm);
							int postStrSize = postStr.length;
							for(int i=0;i<postStrSize;i++)
							{
								if(postStr[i] != null && !postStr[i].equals("null"))
								{
									int getPostNo = Integer.parseInt(postStr[i]);
									for(int j=0;j<postListSize;j++)
									{
										if(getPostNo == postList.get(j).postNo)
										{
											PostModel pm1 = new PostModel(postList.get(j).qAndAQuestion, postList.get(j).postId);
											postAllId.add(pm1);
										}
									}
								}
							}
							
							ArrayList<Play> postPlayList = new ArrayList<Play>();
							int postAllSize = postAllId.size();
							// Only posts with a recorded last play are passed on. Play order
							// therefore follows postAllId, own post first.
							for(int i=0;i<postAllSize;i++)
							{
								if(DBManager.getMeanagerInstance(ctx).getPostPlayLastOne(postAllId.get(i).postId, true) !=null)
								{
									postPlayList.add(DBManager.getMeanagerInstance(ctx).getPostPlayLastOne(postAllId.get(i).postId, true));	
								}
							}
							
							question = "";
							// The report question is always the stamp's own post question, taken
							// from the first PostModel.
							question = postAllId.get(0).question;
							ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
							 
						    NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						    NetworkInfo.State state = ni.getState();
						    Dialog d;
						     
						    // Wi-Fi connected sends at once. Otherwise the task runs only when
						    // mobile data is connected, and in every other case the user is
						    // offered network settings instead.
						    if(state != NetworkInfo.State.CONNECTED)
					        {
					            //wifi가 아닐경우 
					            ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						         
				                if (ni != null)
				                {
				                    NetworkInfo.State mobile = ni.getState();
				                    if (mobile == NetworkInfo.State.CONNECTED)
				                    {
				                    	 MailTask task = new MailTask(getStamp.stampEvent, getStamp.stampEventNo, getStamp.stampPostNo, getStamp.stampCount);
							        	 task.execute(postPlayList);	
				                    }
				                    else 
				                    {
				                        d = new AlertDialog.Builder(ctx)
				                        .setTitle(R.string.dialog_title_noti)
				                        .setMessage(R.string.net_network_no)
				                        .setCancelable(true)
				                        .setNegativeButton(R.string.btn_ok,
				                        new DialogInterface.OnClickListener() 
				                        {
				                            public void onClick(DialogInterface dialog, int which) 
				                            {
				                                         
				                            }
				                        })
				                            .setNeutralButton(R.string.network_on,
				                            new DialogInterface.OnClickListener() {
				                          public void onClick(DialogInterface dialog, int which) 
				                          {
				                              
				                              final Dialog dialog1 = new Dialog(ctx);
				                              dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				                              dialog1.setContentView(R.layout.dialog_setting_network);
				                              
				                              TextView wifiBTN = (TextView) dialog1.findViewById(R.id.wifiSettingBTN);
				                              wifiBTN.setOnClickListener(new View.OnClickListener() 
				                              {
					                              @Override 
					                              public void onClick(View v) 
					                              {
					                            	  dialog1.dismiss();
				
					                            	  Utils.callWifi(ctx);
				
					                              }     
				                              });
				                              
				                              TextView mobileBTN = (TextView) dialog1.findViewById(R.id.mobileSettingBTN);
				                              mobileBTN.setOnClickListener(new View.OnClickListener() 
				                              {
					                              @Override 
					                              public void onClick(View v) 
					                              {
					                                  dialog1.dismiss();
					                                  // airCnt starts at -1. getInt defaults to 1 when the
					                                  // setting is missing, so a missing setting is
					                                  // treated as airplane mode on.
					                                  int airCnt = -1;
					                                  try {
					                                          // Get the current state of the airplane mode.
					                                	 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
					                                          airCnt =  Settings.System.getInt(ctx.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 1);
					                                      }else{
					                                          airCnt =  Settings.Global.getInt(ctx.getContentResolver(),Settings.Global.AIRPLANE_MODE_ON, 1);
					                                      }
					                                  }catch (Exception e) {
					                                	  Utils.callMobileNetwork(ctx);
					                                  }
			                                          
					                                  // Only a confirmed 0 (airplane mode off) goes
					                                  // straight to the mobile network settings.
					                                  if(airCnt == 0)
					                                  {
					                                	  Utils.callMobileNetwork(ctx);
					                                  }
					                                  else
					                                  {
					                                	  Dialog dialog = new Dialog(ctx);
					                                	  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					                                	  dialog.setContentView(R.layout.dialog_setting_time);
					                                	  TextView tv = (TextView) dialog.findViewById(R.id.textView1);
					                                	  tv.setText(R.string.setting_airplane_mode);
					                                	  TextView settingBTN = (TextView) dialog.findViewById(R.id.settingBTN);
					                                	  settingBTN.setOnClickListener(new View.OnClickListener() {
					                                		
					                                		@Override
					                                		public void onClick(View v) {
					                                			dialog.dismiss();
					                                			ctx.startActivity(new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS));	
					                                		}
					                                	});
					                                	  dialog.show();
					                                  }
					                              }
				                              });
				                            	dialog1.show();
				                          }
				                      })
				                      .create();
				        			d.show();
				                    }
				                }
				                else 
					            {
					            	d = new AlertDialog.Builder(ctx)
					     	        .setTitle(R.string.dialog_title_noti)
					     	        .setMessage(R.string.net_network_no)
					     	        .setCancelable(true)
					     	        .setNegativeButton(R.string.btn_ok,
					     	        new DialogInterface.OnClickListener() 
					     	        {
					     	            public void onClick(DialogInterface dialog, int which) 
					     	            {
					     	                         
					     	            }
					     	        })
					     	            .setNeutralButton(R.string.network_on,
					     	            new DialogInterface.OnClickListener() {
					     	          public void onClick(DialogInterface dialog, int which) 
					     	          {
					     	              
					     	        	  final Dialog dialog1 = new Dialog(ctx);
						                  dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
						                  dialog1.setContentView(R.layout.dialog_setting_network);
						                  
						                  TextView wifiBTN = (TextView) dialog1.findViewById(R.id.wifiSettingBTN);
						                  wifiBTN.setOnClickListener(new View.OnClickListener() 
						                  {
							                  @Override 
							                  public void onClick(View v) 
							                  {
							                	  dialog1.dismiss();
		
							                	  Utils.callWifi(ctx);
		
							                  }     
						                  });
						                  
						                  TextView mobileBTN = (TextView) dialog1.findViewById(R.id.mobileSettingBTN);
						                  mobileBTN.setOnClickListener(new View.OnClickListener() 
						                  {
							                  @Override 
							                  public void onClick(View v) 
							                  {
							                      dialog1.dismiss();
							                      int airCnt = -1;
							                      try {
							                              // Get the current state of the airplane mode.
							                    	 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
							                              airCnt =  Settings.System.getInt(ctx.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 1);
							                          }else{
							                              airCnt =  Settings.Global.getInt(ctx.getContentResolver(),Settings.Global.AIRPLANE_MODE_ON, 1);
							                          }
							                      }catch (Exception e) {
							                    	  Utils.callMobileNetwork(ctx);
							                      }
							                      
							                      if(airCnt == 0)
							                      {
							                    	  Utils.callMobileNetwork(ctx);
							                      }
							                      else
							                      {
							                    	  Dialog dialog = new Dialog(ctx);
							                    	  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							                    	  dialog.setContentView(R.layout.dialog_setting_time);
							                    	  TextView tv = (TextView) dialog.findViewById(R.id.textView1);
							                    	  tv.setText(R.string.setting_airplane_mode);
							                    	  TextView settingBTN = (TextView) dialog.findViewById(R.id.settingBTN);
							                    	  settingBTN.setOnClickListener(new View.OnClickListener() {
							                    		
							                    		@Override
							                    		public void onClick(View v) {
							                    			dialog.dismiss();
							                    			ctx.startActivity(new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS));	
							                    		}
							                    	});
							                    	  dialog.show();
							                      }
							                  }
						                  });
						                  dialog1.show();
					     	          }
					     	      })
					     	      .create();
					     			d.show();
					            }
					         }
					         else
					         {
					        	 MailTask task = new MailTask(getStamp.stampEvent, getStamp.stampEventNo, getStamp.stampPostNo, getStamp.stampCount);
					        	 task.execute(postPlayList);	
					         }						            	 
							
							// The input dialog closes right after the task is started or the
							// network prompt is shown. The address has already been captured by
							// then.
							dialog.dismiss();
						}
					 });
					 
					 dialog.show();
				 }
				 else
				 {
					 Toast.makeText(ctx, R.string.str_publish_stamp_published, Toast.LENGTH_LONG).show();
				 }
				
			}
		});
		
		// 스탬프 상세 화면 열기
		viewHolder.detailBTN.setTag(lists.get(position));
		viewHolder.detailBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Stamp getStamp = (Stamp) v.getTag();
				int postNo = getStamp.stampPostNo;
				String event_no = getStamp.stampEventNo;
				String event = getStamp.stampEvent;
				int postPlayId = getStamp.stampPostPlayId;
				
				Intent intent = new Intent(ctx, ViewStampActivity.class);
				intent.putExtra("postNo", postNo);
				intent.putExtra("event_no", event_no);
				intent.putExtra("event", event);
				intent.putExtra("postPlayId", postPlayId);
				ctx.startActivity(intent);
			}
		});
		
		// The delete button carries two tags: the untagged slot holds the stamp id and the keyed
		// slot holds the row position. Both are reset on every bind, so after notifyDataSetChanged
		// they match the current list.
		viewHolder.deleteBTN.setTag(getItem(position).stampId);
		viewHolder.deleteBTN.setTag(R.string.str_stamp_position, position);
		
		viewHolder.deleteBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final int stampId = (Integer) v.getTag();
				final int position = (Integer) v.getTag(R.string.str_stamp_position);
				
				AlertDialog d =  new AlertDialog.Builder(ctx)
					        .setTitle(R.string.dialog_title_noti)
					        .setMessage(R.string.stamp_delete_noti)
					        .setCancelable(true)
					        .setPositiveButton(R.string.dialog_btn_yes,
					        		new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int which) {
					        	  // 마지막 스탬프이고 삭제된 이벤트이면 플레이 사진 파일도 삭제
					        	  ArrayList<Post> eventPosts = (ArrayList<Post>) DBManager.getMeanagerInstance(ctx).getPostEventNo(getItem(position).stampEventNo);
					        	  if(eventPosts !=null&&eventPosts.size()>0){
					        		  
					        		  int stampCount = DBManager.getMeanagerInstance(ctx).getStampCount(eventPosts.get(0).event);
					        		  
										if(eventPosts!=null && stampCount == 1 && eventPosts.get(0).deleteFg == 1){
											ArrayList<Play> plays = (ArrayList<Play>) DBManager.getMeanagerInstance(ctx).getPlayAllListIncludeDelete(eventPosts.get(0).eventNo+"_"+eventPosts.get(0).event);
											for(int p=0;p<plays.size();p++){
												if(plays.get(p).photo != null && !plays.get(p).photo.equals("") && !plays.get(p).photo.equals("null")){
													// Only the file name after the last "/" is passed
													// on. For example, "/x/y/p1.jpg" gives "p1.jpg".
													String[] fileName = plays.get(p).photo.trim().split("/");
													int fileNameLength = fileName.length;
													String photoFileName = fileName[fileNameLength-1];
													Utils.deleteFile(photoFileName);
												}
											}   
										}
					        	  }
					        	  // The order matters: delete the DB row, then remove the item,
					        	  // then clear all checks, then refresh. Removal shifts later
					        	  // positions, so check flags tied to old positions are reset
					        	  // rather than carried over.
					        	  DBManager.getMeanagerInstance(ctx).deleteStamp(stampId);
					        	  
					        	  lists.remove(position);

					        	  stampAdapter.setAllChecked(false);
					        	  stampAdapter.notifyDataSetChanged();
					          }
					        })
					        .setNeutralButton(R.string.dialog_btn_no,
					        new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					              // do nothing
					      }
					      })
					      .create();
					      d.show();
				
				
				
			}
		});
		
		
		if(getItem(position).stampPublishStampText == null || getItem(position).stampPublishStampText == "")
			getItem(position).stampPublishStampText = "";

		// Row numbers shown to the user start at 1.
		viewHolder.tv_num.setText((position+1) +""); 
		
		String path = getItem(position).stampPublishStampImage;
		System.out.println("path = "+path);
		// A ".jpg" value is a file path. If that exact file is gone, the same file name under
		// DATA_PATH is tried. Any other value is treated as a drawable resource name.
		if(path.endsWith(".jpg")){
			File f = new File(path);
			if(!f.exists()){
				String[] fileName = path.trim().split("/");
				int fileNameLength = fileName.length;
				f = new File(NormeLorApplication.DATA_PATH, fileName[fileNameLength-1]);
			}
			
			System.out.println("File = "+f);
			
			viewHolder.stamp_image.setImageURI(Uri.fromFile(f));
		}
		else{
			
			// getIdentifier returns 0 when no drawable has that name.
			int drawableId = ctx.getResources().getIdentifier(getItem(position).stampPublishStampImage, "drawable", ctx.getPackageName());
			viewHolder.stamp_image.setImageResource(drawableId);
		}
		
		viewHolder.stamp_title.setText(getItem(position).stampPublishStampText);
		
		// The checkbox is looked up on every bind, not only when the holder is created.
		viewHolder.cb1 = (CheckBox)v.findViewById(R.id.check_post);
		viewHolder.cb1.setChecked(lists.get(position).stampCheck);
		viewHolder.cb1.setTag(position);
		viewHolder.cb1.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				CheckBox cb = (CheckBox)v;
				int position = (Integer) v.getTag();
				if(cb.isChecked()){
					lists.get(position).stampCheck = true;	
				}
				else
				{
					lists.get(position).stampCheck = false;
				}
				
			}
		});
		// Row state is written from the click listener, not here. setChecked during rebinding
		// fires the checked-change listener still attached to a recycled view, but never the click
		// listener, so rebinding cannot overwrite another row's stampCheck.
		viewHolder.cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				int getPosition = (Integer) buttonView.getTag();
			}
		});
		
		return v;
	}
	
	 

	/**
	 * Returns the paths of all external images, then videos, whose display name contains fileName,
	 * each followed by a comma. For example, a match for "a.jpg" gives "path,". Matching is
	 * case-sensitive substring, so "aa.jpg" also matches, and the result is "" when nothing
	 * matches.
	 */
	private String getImage(String fileName)
	 {
	  /*
	  MediaStore를 이용하여 외장 저장소의 미디어파일을 listup한다.
	  */
	  Cursor c = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,null,null,null);
	  String[] imageNameList = new String[c.getCount()];
	  String[] imagePathList = new String[c.getCount()];
	  
	  String filePath = "";
	  
	  // c 갯수만큼 cursor 를 움직였을시 파일의 실제 이름과 실제 파일경로를 String형의 배열로 초기화 시켜준다.
	  c.moveToFirst();

	  do
	  {
		  
	   imageNameList[c.getPosition()] = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
	   imagePathList[c.getPosition()] = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
	  }
	  while(c.moveToNext());
	  
	  // 파일 이름에 fileName 이 포함되면 그 경로를 쉼표로 이어 붙인다.
	  
	  int imageLenght = imageNameList.length;
	  
	  for(int i=0;i<imageLenght;i++)
	  {
	   if(imageNameList[i].contains(fileName))
	   {
		filePath += imagePathList[i]+",";   
	   }
	  } 
	  
	  // 이미지 일때
	  c.close();
	  
	  // 동영상 일때
	  c = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,null,null,null);
	  
	  int cursorCount = c.getCount();
	  
	  String[] videoNameList = new String[cursorCount];
	  String[] videoPathList = new String[cursorCount];
	  
	  // c 갯수만큼 cursor 를 움직였을시 파일의 실제 이름과 실제 파일경로를 String형의 배열로 초기화 시켜준다.
	  c.moveToFirst();
	  do{
	   videoNameList[c.getPosition()] = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
	   videoPathList[c.getPosition()] = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
	  }while(c.moveToNext());
	            
	  // 파일 이름에 fileName 이 포함되면 그 경로를 쉼표로 이어 붙인다.
	  imageLenght = videoNameList.length;
	  
	  for(int i=0;i<imageLenght;i++)
	  {
	   if(videoNameList[i].contains(fileName))
	   {
		   filePath += videoPathList[i]+","; 
	   }
	  } 
	  
	  return filePath;
	 }
	
	
	 /**
	  * Sets the check flag on every stamp. It does not refresh the list on its own.
	  */
	 public void setAllChecked(boolean isChecked){
		 
		 for(int i=0;i<lists.size();i++){
			 
				 lists.get(i).stampCheck = isChecked; 
		}
		 
	 }
	 
	 class ViewHolder
	 {
		  public TextView tv_num = null;
		  public TextView stamp_title = null;
		  public ImageButton stamp_image = null;
		  
		  // 스탬프 상세 보기
		  public TextView detailBTN = null;
		  
		  // 리포트 메일 전송
		  public TextView reportBTN = null;
		  
		  public TextView deleteBTN = null;
		  public CheckBox cb1 = null;
	 }
	 
	/**
	 * Sends one HTML stamp report by SMTP. params[0] is the ordered play list, and the constructor
	 * arguments identify the stamp whose send count is updated on success.
	 */
	private class MailTask extends AsyncTask<ArrayList<Play>, String, String> 
	{
		
		private String emailAddress;
		private String stampEvent;
		private String stampEventNo;
		private int stampPostNo;
		private int stampCount;
		
		public MailTask(String stampEvent, String stampEventNo, int stampPostNo, int stampCount) {
			this.stampEvent = stampEvent;
			this.stampEventNo = stampEventNo;
			this.stampPostNo = stampPostNo;
			this.stampCount = stampCount;
		}

		

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			String emailStr = ctx.getResources().getString(R.string.str_send_email);
			pd = new ProgressDialog(ctx);
			pd.setCancelable(false);
			pd.setMessage(emailStr);
			pd.show();
			
			// execute() runs onPreExecute synchronously on the calling UI thread. So the address
			// is read from the dialog before the caller dismisses it, and doInBackground never
			// touches the view. emailText always points at the most recently built dialog.
			emailAddress = emailText.getText().toString().trim();
			
		
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			pd.hide();
			
			// Result codes from doInBackground: "-1" means the event has no address, "-2" means
			// any exception while building or sending, and "" means success. Only success records
			// the send, which makes the row's send button show the already-published toast from
			// then on.
			if(result.equals("-1"))
			{
				Toast.makeText(ctx, R.string.str_no_email, Toast.LENGTH_SHORT).show();
			}else if(result.equals("-2")){
				
				Toast.makeText(ctx,R.string.str_send_email_fail,Toast.LENGTH_LONG).show();
			}
			else 
			{
				Toast.makeText(ctx, R.string.str_send_email_complete, Toast.LENGTH_LONG).show();
				DBManager.getMeanagerInstance(ctx).updateStampSendCount(stampEvent, stampEventNo, stampPostNo, stampCount);
			}
			
		}
		
		@Override 
		protected String doInBackground(ArrayList<Play>... params) 
		{			
			//여기에 백그라운드 작업
			String resultStr = "";
			try {
			    Properties p = 	new Properties();    
			    p.setProperty("mail.transport.protocol", "smtp");    

			    p.put("mail.smtp.host", "smtp.daum.net");
			    // Port 465 with an SSL socket factory opens TLS straight away rather than
			    // upgrading. fallback=false stops it from retrying over a plain socket.
			    p.put("mail.smtp.port", "465");
			    p.put("mail.smtp.auth", "true");
			    p.put("mail.smtp.debug", "true");
			    p.put("mail.smtp.socketFactory.port", "465");
			    p.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			    p.put("mail.smtp.socketFactory.fallback", "false");

			    SMTP smtp = new SMTP("sender@mailer.example", "SMTP_PASSWORD");

			    // getDefaultInstance creates the process-wide default session on its first call
			    // and returns that same session afterwards. Property or credential changes here
			    // only matter for the first send in the process.
			    Session mailSession = Session.getDefaultInstance(p,smtp);
			    mailSession.setDebug(false);
			    
			    Transport ts = mailSession.getTransport("smtps");   
                
			    String sendTO = "";
			    
			    // The recipient comes from the event's first post record, set when the send dialog
			    // was confirmed. A null or empty eventEmail ends the task with "-1" before any
			    // message is built.
			    if(post != null && post.eventEmail != null && !post.eventEmail.equals(""))
			    {
			    	sendTO = post.eventEmail;
			    }
			    
			    // 이벤트 메일 주소가 없으면 전송하지 않는다
			    if(sendTO.equals(""))
			    {
			    	return "-1";
			    }
			    
			    
			    MimeMessage message = new MimeMessage(mailSession);
			    message.setSubject(ctx.getResources().getString(R.string.mail_report_title));            
			    message.setFrom(new InternetAddress("sender@mailer.example"));
			    message.addRecipient(Message.RecipientType.TO,new InternetAddress(sendTO));   
			    
			    
			    // A "related" multipart lets cid: references in the HTML resolve to the inline
			    // parts below by Content-ID: oneImage, arrowImage, pinImage and img_<postNo>. Each
			    // Content-ID header set later must match the reference text written into the HTML
			    // exactly.
			    MimeMultipart multipart = new MimeMultipart("related");
			    
			    BodyPart messageBodyPart= new MimeBodyPart();		    
		    
			    ArrayList<Play> list = params[0];
			    
			    // The report's main play is the stored play for the stamp's postPlayId. If there
			    // is none, it falls back to the first entry of the play list. An empty list then
			    // throws, which ends as "-2".
			    Play normeLor = DBManager.getMeanagerInstance(ctx).getPostPlayById(postPlayId);
				
				if(normeLor == null)
					normeLor = list.get(0);
			    
			    StringBuilder sb = new StringBuilder();
			    sb.append("<!DOCTYPE html><html><head><meta charset='EUC-KR'><title>Stamp Play</title>");
				sb.append("</head>");
			    sb.append("<body>");
			    sb.append("<div>");
			    
			   
			    
			    
					// Language preference: 0 is English, 2 is Japanese, and any other value falls
					// through to Korean.
					int language = NormeLorApplication.SP.getInt("Language", 0);
					if(language == 0){
						
				    	sb.append("This(sender@mailer.example) is the exclusive use of sending. So you can not reply to us.");
				    }else if(language == 2){
				    	sb.append("sender@mailer.exampleは発信専用E-mailのため返事を確認することができません。");
				    }else{
				    	sb.append("sender@mailer.example은 발신전용 E-mail이므로 답장을 확인할 수 없습니다.");
				    }
			    
			   
			    
			    sb.append("</div>");
			    sb.append("<br>");
			    sb.append("<div style='width:100%;height:100%;background-color:#f7efdd;marin:10px;'>");
			    
			    sb.append("<div style='padding: 10px;width:95%;height: 20px;'>");
			    if(language == 0){
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>Device ID &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; | &nbsp;&nbsp;</div>");
		    	}else if(language == 2){
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>デバイス ID &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; | &nbsp;&nbsp;</div>");
		    	}else{
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>장치 ID &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; | &nbsp;&nbsp;</div>");
		    	}
			    sb.append("<div style='font-size:15px;'>"+normeLor.deviceId+"</div>");
			    sb.append("</div>");
			    
			    if(emailAddress != null && !emailAddress.equals(""))
			    {
				    sb.append("<div style='padding: 10px;width:95%;height: 20px;'>");
				    if(language == 0){
			    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>Reporter E-mail &nbsp;&nbsp; | &nbsp;&nbsp;</div>");
			    	}else if(language == 2){
			    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>送信者 E-mail &nbsp;&nbsp; | &nbsp;&nbsp;</div>");
			    	}else{
			    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>보고자 E-mail &nbsp;&nbsp; | &nbsp;&nbsp;</div>");
			    	}
				    sb.append("<div style='font-size:15px;'>"+htmlText(emailAddress)+"</div>");
				    sb.append("</div>");
			    }
			    
			    sb.append("<div style='padding: 10px;width:95%;height: 20px;'>");
			    
			    if(language == 0){
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>Event name &nbsp;&nbsp; | &nbsp;&nbsp;</div>");
		    	}else if(language == 2){
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>イベント名 &nbsp;&nbsp; | &nbsp;&nbsp;</div>");
		    	}else{
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>이벤트명 &nbsp;&nbsp; | &nbsp;&nbsp;</div>");
		    	}
			    // "--" in the stored event name stands for a space and is turned back into one
			    // before escaping.
			    sb.append("<div style='font-size:15px;'>"+htmlText(event.replaceAll("--", " "))+"</div>");
			    sb.append("</div>");
			    
			    sb.append("<div style='padding: 10px;width:95%;height: 20px;'>");
			    if(language == 0){
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>Post number&nbsp;| &nbsp;&nbsp;</div>");
		    	}else if(language == 2){
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>ポスト番号&nbsp;| &nbsp;&nbsp;</div>");
		    	}else{
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>포스트 번호&nbsp;| &nbsp;&nbsp;</div>");
		    	}
			    sb.append("<div style='font-size:15px;'>"+normeLor.postNo+"</div>");
			    sb.append("</div>");
			    
			    sb.append("<div style='padding: 10px;width:95%;height: 20px;'>");
			    if(language == 0){
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>Post title&nbsp;| &nbsp;&nbsp;</div>");
		    	}else if(language == 2){
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>ポストタイトル&nbsp;| &nbsp;&nbsp;</div>");
		    	}else{
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>포스트 제목&nbsp;| &nbsp;&nbsp;</div>");
		    	}
			    sb.append("<div style='font-size:15px;'>"+htmlText(normeLor.postTitle)+"</div>");
			    sb.append("</div>");
			    
			    if(normeLor.password != null && !normeLor.password.equals(""))
			    {
				    sb.append("<div style='padding: 10px;width:95%;height: 20px;'>");
				    if(language == 0){
			    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>Password &nbsp;&nbsp; | &nbsp;&nbsp;</div>");
			    	}else if(language == 2){
			    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>パスワード &nbsp;&nbsp; | &nbsp;&nbsp;</div>");
			    	}else{
			    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>패스워드 &nbsp;&nbsp; | &nbsp;&nbsp;</div>");
			    	}
				    sb.append("<div style='font-size:15px;'>"+htmlText(normeLor.password)+"</div>");
				    sb.append("</div>");
			    }
			    
			    String removeCharStr = Utils.removeCharExceptNumber(normeLor.openTime);
				// openTime reduced to digits must hold at least 18 of them: the first 14 are
				// yyyyMMddHHmmss and digits 14 to 17 go to openTimeAdd. A shorter value throws
				// StringIndexOutOfBoundsException, which the outer catch turns into "-2".
				String openTimeStr = removeCharStr.substring(0, 14);
				String openTimeAdd = removeCharStr.substring(14, 18);
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Date tempDate = null;
				try {
					tempDate = sdf.parse(openTimeStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// If parsing failed above, tempDate is still null here and getTime() throws; the
				// outer catch then reports the send as failed ("-2").
				Date convertDate = Utils.convertTimeUTC(tempDate.getTime());
				String ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ('UTC' Z)").format(convertDate);
				
				// "+0900" 형태의 오프셋을 "+09:00" 으로 바꾼다
				String [] rets = ret.split("UTC");
				// The offset is reformatted by string surgery. A formatted tail "… (UTC +0900)"
				// splits on "UTC" into a head ending "(" and rets[1] = " +0900)". tt takes all but
				// the last 3 chars (" +09"), t2 takes the last 3 ("00)"), and the result ends
				// "(UTC +09:00)". This relies on the pattern at the previous line producing
				// exactly one "UTC" and a 4-digit Z offset followed by ")".
				String tt = rets[1].substring(0,rets[1].length()-3);
				String t2 = rets[1].substring(rets[1].length()-3);
				
				String result = rets[0] +"UTC"+tt+":"+t2;
				
				sb.append("<div style='padding: 10px;width:95%;height: 20px;'>");
				if(language == 0){
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>Viewing time &nbsp;&nbsp; | &nbsp;&nbsp;</div>");
		    	}else if(language == 2){
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>閲覧時間 &nbsp;&nbsp; | &nbsp;&nbsp;</div>");
		    	}else{
		    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>열람시각 &nbsp;&nbsp; | &nbsp;&nbsp;</div>");
		    	}
				sb.append("<div style='font-size:15px;'>"+result+"</div>");
				sb.append("</div>");
				
				// The location block is skipped when either coordinate is stored as exactly "0.0".
				// A positive value is labelled N/E, and zero or negative is labelled S/W with its
				// sign kept. For example, "-33.8" prints as "S -33.8".
				if(normeLor.posLat.equals("0.0") || normeLor.posLng.equals("0.0"))
				{
					
				}
				else
				{
					// 위치 정보
					sb.append("<table style='padding: 10px;width:95%;'>");
					sb.append("<tr>");
					
					if(language == 0)
					{
						sb.append("<td style='color:#c36810;float:left;font-weight:800;font-size:15px;'>Location&nbsp;&nbsp; | &nbsp;&nbsp;</td>");
					}
					else if(language == 2)
					{
						sb.append("<td style='color:#c36810;float:left;font-weight:800;font-size:15px;'>位&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;置&nbsp;&nbsp;&nbsp;&nbsp; | &nbsp;&nbsp;</td>");
					}
					else
					{
						sb.append("<td style='color:#c36810;float:left;font-weight:800;font-size:15px;'>위&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;치&nbsp;&nbsp;&nbsp;&nbsp; | &nbsp;&nbsp;</td>");
					}
			    	sb.append("<td style='font-size:15px;float:left;'>");
			    	
				     if(Float.parseFloat(normeLor.posLat) > 0) 
				     {
				    	 sb.append("N "+normeLor.posLat);
				     } else
				     {
				    	 sb.append("S "+normeLor.posLat);
				     }
				     
				     if( Float.parseFloat(normeLor.posLng) > 0)
				     {
				    	 sb.append("° / E "+normeLor.posLng+"°</td>");
				     }
				     else 
				     {
				    	 sb.append("° / W "+normeLor.posLng+"°</td>");
				     }
				     
				     sb.append("<td style='float:right;height:50px;'>");
					    // 위치 누르면 연결 된 구글 지도로 이동
					    sb.append("<a href=https://www.google.co.kr/maps/place/"+normeLor.posLat+","+normeLor.posLng+">");
					    sb.append("<img src='cid:pinImage' style='width:18px;height: 35px;vertical-align:middle;'>");
					    sb.append("</a>");
				      sb.append("</td>");
				    sb.append("</tr>");
				    sb.append("</table>");
				}
			    
			    // An empty or "null" photo path is no photo, as elsewhere in the app.
			    if(normeLor.photo != null && !normeLor.photo.equals("") && !normeLor.photo.equals("null"))
			    {
				    sb.append("<div style='padding: 10px;width:95%;height: 100%;'>");
				    if(language == 0){
			    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>Proof photo</div>");
			    	}else if(language == 2){
			    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>証明写真</div>");
			    	}else{
			    		sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>증빙사진</div>");
			    	}
				    sb.append("<div style='text-align:center;'>");
				    sb.append("<img src='cid:oneImage' style='width:90%;margin-top: 10px;'>");
				    sb.append("</div>");
				    sb.append("</div>");
			    }
			    
		    if(normeLor.qna != null && !normeLor.qna.equals("null") && question != null && !question.equals("null"))
			    {
			    	sb.append("<div style='height: 100%;'>");
				     //question
				    sb.append("<div style='padding: 10px;width:95%;'>");
				    
				    if(language == 0){
				    	sb.append("<div style='color:#c36810;float:none;font-weight:800;font-size:15px;'>Question</div>");
				    }else if(language == 2){
				    	sb.append("<div style='color:#c36810;float:none;font-weight:800;font-size:15px;'>質問</div>");
				    }else{
				    	sb.append("<div style='color:#c36810;float:none;font-weight:800;font-size:15px;'>질문</div>");
				    }
				    
				    sb.append("<div style='border-radius:4px;border:2px solid #c9bda1;background-color:#fff;margin-top:10px;line-height: 30px;padding-left:10px;font-size:15px;'>");
				    sb.append(htmlText(question));
				    sb.append("</div>");
				    sb.append("</div>");
				     //answer
				    sb.append("<div style='clear: both'></div>");
				    sb.append("<div style='padding: 10px;width:95%;'>");
				    
				    if(language == 0){
				    	sb.append("<div style='color:#c36810;float:none;font-weight:800;font-size:15px;'>Answer</div>");
				    }else if(language == 2){
				    	sb.append("<div style='color:#c36810;float:none;font-weight:800;font-size:15px;'>回答</div>");
				    }else{
				    	sb.append("<div style='color:#c36810;float:none;font-weight:800;font-size:15px;'>답변</div>");
				    }
				    
				    sb.append("<div style='border-radius:4px;border:2px solid #c9bda1;background-color:#fff;margin-top:10px;line-height: 30px;padding-left:10px;font-size:15px;'>");
				    sb.append(htmlText(normeLor.qna));
				    sb.append("</div>");
				    sb.append("</div>");
					sb.append("</div>");
			    }

			int listSize = list.size();
			
			ArrayList<String> imageList = new ArrayList<String>(); 
				  
			// list[0] is the main post's play. Indexes 1 and up are plays of the posts listed in
			// the stamp post's beforePostList, in that list's order. They only appear as a
			// "pre-viewing" section when at least one exists.
			if(listSize > 1 )
			{
				// 선 열람 포스트
				sb.append("<div style='clear: both'></div>");
				sb.append("<div style='padding: 10px;width:95%;height: 20px;'>");
				
				if(language == 0){
			    	sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>Pre-viewing post &nbsp;&nbsp;</div>");
			    }else if(language == 2){
			    	sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>閲覧ポスト &nbsp;&nbsp;</div>");
			    }else{
			    	sb.append("<div style='color:#c36810;float:left;font-weight:800;font-size:15px;'>선 열람 포스트 &nbsp;&nbsp;</div>");
			    }
				
				sb.append("</div>");
				sb.append("<div></div>");
				sb.append("<div style='clear: both'></div>");
			
				// Starts at 1 because entry 0 is the main post already rendered above.
				for(int i=1;i<list.size();i++)
				{
					sb.append("<div style='height:100%;border:2px solid #aa9c7d;border-top-right-radius: 5px;border-top-left-radius: 5px;background-color:#cfc2a5;margin:10px;'>");
					//post info
					sb.append("<div>");
					sb.append("<div style='float:left;background-color:#ad9e7c;height:50px;line-height:50px;width:80px;text-align:center;font-size:15px;font-weight:700;'>"+list.get(i).postNo+"</div>");
					sb.append("<div style='float:left;height:50px;line-height:50px;padding-left: 15px;font-size:15px;font-weight:700;'>"+htmlText(list.get(i).postTitle)+"</div>");
					sb.append("<div style='float:right;height:50px;'>");
					sb.append("<img src='cid:arrowImage' style='width:45px;height: 45px;padding:3px;'>");
					sb.append("</div>");
					sb.append("</div>");
					sb.append("<div style='clear: both'></div>");
					//open time		
					removeCharStr = Utils.removeCharExceptNumber(list.get(i).openTime);
					openTimeStr = removeCharStr.substring(0, 14);
					openTimeAdd = removeCharStr.substring(14, 18);
					
					sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					tempDate = null;
					try {
					tempDate = sdf.parse(openTimeStr);
					} catch (ParseException e) {
					e.printStackTrace();
					}
					convertDate = Utils.convertTimeUTC(tempDate.getTime());
					ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ('UTC' Z)").format(convertDate);
					
					rets = ret.split("UTC");
					tt = rets[1].substring(0,rets[1].length()-3);
					t2 = rets[1].substring(rets[1].length()-3);
					
					result = rets[0] +"UTC"+tt+":"+t2;
									
					sb.append("<div>");
					sb.append("<div style='border-top:2px solid #aa9c7d;border-bottom:2px solid #dcd1b8;background-color:#fff;height:50px;text-align: center;line-height:50px;'>");
					if(language == 0){
						sb.append("<div style='float:left;padding-left:10px;text-align:center;font-size:15px;font-weight:400;line-height:50px;'>Viewing time :&nbsp;</div>");
				    }else if(language == 2){
				    	sb.append("<div style='float:left;padding-left:10px;text-align:center;font-size:15px;font-weight:400;line-height:50px;'>閲覧時間  :&nbsp;</div>");
				    }else{
				    	sb.append("<div style='float:left;padding-left:10px;text-align:center;font-size:15px;font-weight:400;line-height:50px;'>열람시각 :&nbsp;</div>");
				    }
					sb.append("<div style='float:left;font-size:10px;line-height:50px;'>"+result+"</div>");
					sb.append("</div>");
					sb.append("</div>");
					
					// START : POSITION INFO
					if(list.get(i).posLat.equals("0.0") || list.get(i).posLng.equals("0.0"))
					{
						
					}
					else
					{
						sb.append("<div style='border-bottom:2px solid #dcd1b8;background-color:#fff;height:50px;text-align: center;line-height:50px;'>");
						
						if(language == 0){
							sb.append("<div style='float:left;padding-left:10px;font-size:15px;line-height:50px;font-weight:500;'>Location : </div>");
							
							
					    }else if(language == 2){
					    	sb.append("<div style='float:left;padding-left:10px;font-size:15px;line-height:50px;font-weight:500;'>位置 : </div>");
					    }else{
					    	sb.append("<div style='float:left;padding-left:10px;font-size:15px;line-height:50px;font-weight:500;'>위치 : </div>");
					    }
					
						sb.append("<div style='float:left;height:50px;line-height:50px;padding-left: 15px;font-size: 15px;'>");
					
				     if(Float.parseFloat(list.get(i).posLat) > 0) {
				    	 
					     sb.append("N " +list.get(i).posLat);
				     } else {
					     sb.append("S "+list.get(i).posLat);
					     
				     }
				     if( Float.parseFloat(list.get(i).posLng) > 0){
				    	 sb.append("° / E "+list.get(i).posLng+"°</div>");
				     }else{
				    	 sb.append("° / W "+list.get(i).posLng+"°</div>");
				     }
				     
					    sb.append("<div style='float:right;height:50px;'>");
					    // 위치 누르면 연결 된 구글 지도로 이동
					    sb.append("<a href=https://www.google.co.kr/maps/place/"+list.get(i).posLat+","+list.get(i).posLng+">");
					    sb.append("<img src='cid:pinImage' style='width:18px;height: 35px;padding:10px;vertical-align:middle;'>");
					    sb.append("</a>");
					    sb.append("</div>");
					    sb.append("</div>");
						
					}
					// END : POSITION INFO
					
					if(list.get(i).password != null)
					{
						sb.append("<table style='border-bottom:2px solid #dcd1b8;background-color:#fff;height:50px;text-align: center;vertical-align:middle,height:50px;width:100%;'>");
						
						if(language == 0){
							sb.append("<tr><th style='width:78px;padding-left:5px;font-size:15px;font-weight:400;text-align:center;'>Password :&nbsp;</th>");
							
							
					    }else if(language == 2){
					    	sb.append("<tr><th style='width:78px;padding-left:5px;font-size:15px;font-weight:400;text-align:center;'>パスワード :&nbsp;</th>");
					    }else{
					    	sb.append("<tr><th style='width:78px;padding-left:5px;font-size:15px;font-weight:400;text-align:center;'>패스워드 :&nbsp;</th>");
					    }
						
						
						sb.append("<td style='font-size:15px;text-align:left;'>"+htmlText(list.get(i).password)+"</td></tr>");
						sb.append("</table>");	
					}
					
					if(list.get(i).photo != null && !list.get(i).photo.equals("") && !list.get(i).photo.equals("null"))
				    {
					    sb.append("<div style='padding: 10px;width:95%;height: 100%;'>");
					    if(language == 0){
							sb.append("<div style='float:left;font-size:15px;'>Proof photo : </div>");
							
							
					    }else if(language == 2){
					    	sb.append("<div style='float:left;font-size:15px;'>証明写真 : </div>");
					    }else{
					    	sb.append("<div style='float:left;font-size:15px;'>증빙사진 : </div>");
					    }
					    
					    sb.append("<div style='style='text-align: center;'>");
					    // Each inline photo gets a cid of "img_" plus its postNo, and the same
					    // name is queued in imageList for its attachment part.
					    sb.append("<img src='cid:img_"+list.get(i).postNo+"' style='width:90%;margin-top:10px;'>");
					    sb.append("</div>");
					   sb.append("</div>");
					   
					   imageList.add("img_"+list.get(i).postNo);
				    }
					
					String getQuestion = DBManager.getMeanagerInstance(ctx).getQuestion(list.get(i).postId);
					
					if(list.get(i).qna != null && !list.get(i).qna.equals("null") && !getQuestion.equals("") && !getQuestion.equals("null")) 
					{
						sb.append("<div stlye='clear:both;'></div><div style=''><table style='border-bottom:2px solid #dcd1b8;background-color:#fff;text-align:center;vertical-align:middle;height:50px;width:100%;'>");
						
					
						
						if(language == 0)
						{
							sb.append("<tr><th style='width:78px;padding-left:5px;font-size:15px;font-weight:400;text-align:center;'>Question :&nbsp;</th>");
						}
						else if(language == 2)
						{
							sb.append("<tr><th style='width:78px;padding-left:5px;font-size:15px;font-weight:400;text-align:center;'>質&nbsp;問 :&nbsp;</th>");
						}
						else
						{
							sb.append("<tr><th style='width:78px;padding-left:5px;font-size:15px;font-weight:400;text-align:center;'>질&nbsp;문 :&nbsp;</th>");
						}
						sb.append("<td style='font-size:15px;text-align:left;'>"+htmlText(getQuestion)+"</td></tr>");
						sb.append("</table></div>");
						
						
						sb.append("<div stlye='clear:both;'></div><div><table style='border-bottom:0px solid #dcd1b8;background-color:#fff;text-align: center;vertical-align:middle;height:50px;width:100%;'>");
						
						
						if(language == 0){
							sb.append("<tr><th style= 'width:78px;padding-left:5px;font-size:15px;font-weight:400;text-align:center;'>Answer :&nbsp;</th>");
						}else if(language == 2){
							sb.append("<tr><th style= 'width:78px;padding-left:5px;font-size:15px;font-weight:400;text-align:center;'>回&nbsp;答 :&nbsp;</th>");
						}else{
							sb.append("<tr><th style= 'width:78px;padding-left:5px;font-size:15px;font-weight:400;text-align:center;'>답&nbsp;변 :&nbsp;</th>");
						}
						
						sb.append("<td style='font-size:15px;text-align:left;'>"+htmlText(list.get(i).qna)+"</td></tr>");
						sb.append("</table></div>");
					}
				    //### end question and answer
					
					sb.append("</div>");
				}
				
			}
			
			    sb.append("</div>");
			    sb.append("</body>");
			    sb.append("</html>");
			    
			    // The charset in this content type sets the encoding of the HTML part.
			    messageBodyPart.setContent(sb.toString(), "text/html;charset=UTF-8");
			    multipart.addBodyPart(messageBodyPart);
			    
			     BodyPart oneBodyPart= new MimeBodyPart(); 
			     
			    // Attaches the main play's photo under the cid the HTML uses for the proof image.
			    if(normeLor.photo != null && !normeLor.photo.equals("") && !normeLor.photo.equals("null")){ 
			    	
			    	File file = new File(normeLor.photo);
			    	 DataSource fds = new FileDataSource(file);
				    oneBodyPart.setDataHandler(new DataHandler(fds));
					oneBodyPart.setHeader("Content-ID","oneImage");
					multipart.addBodyPart(oneBodyPart);
			     } 
			     if(list.size() > 1){
			     
			     // header image 첨부
			     BodyPart arrowBodyPart= new MimeBodyPart();
			     
				  // Arrow and pin images are copied out of the app assets to build attachments.
				  // The cleanup after sending deletes files with these names from DIRPATH whether
				  // or not the send succeeded.
				  File f = Utils.createFileFromAssets(ctx, "header_arrow_open_1080.png", "img");
				  
				  DataSource fds = new FileDataSource(f);
					 
			    arrowBodyPart.setDataHandler(new DataHandler(fds));
				arrowBodyPart.setHeader("Content-ID","arrowImage");
				
			    multipart.addBodyPart(arrowBodyPart);
			    
				
			    // 지도 핀 이미지 첨부
			    BodyPart pinBodyPart= new MimeBodyPart();
			     
				  File f1 = Utils.createFileFromAssets(ctx, "map_pin_1080.png", "img");
				  
				  DataSource pinDS = new FileDataSource(f1);
				  
				  pinBodyPart.setDataHandler(new DataHandler(pinDS));
				  pinBodyPart.setHeader("Content-ID","pinImage");
				
			    multipart.addBodyPart(pinBodyPart);
			  
			      
			      for(int i=1;i<listSize;i++){
			    	   
			    	  if(list.get(i).photo != null && !list.get(i).photo.equals("") && !list.get(i).photo.equals("null")){ 
			    			 BodyPart twoBodyPart= new MimeBodyPart();
			    	  
			    		File file2 = new File(list.get(i).photo);
			    		    DataSource fds2 = new FileDataSource(file2);
						    twoBodyPart.setDataHandler(new DataHandler(fds2));
				            twoBodyPart.setHeader("Content-ID","img_"+list.get(i).postNo);
						    multipart.addBodyPart(twoBodyPart);
			    		 	 
			    		
			    	  }
			      }
			      
			     }else{
			    	 // A lone play's location block shows the pin as well.
			    	 BodyPart pinBodyPart= new MimeBodyPart();
			    	 pinBodyPart.setDataHandler(new DataHandler(new FileDataSource(Utils.createFileFromAssets(ctx, "map_pin_1080.png", "img"))));
			    	 pinBodyPart.setHeader("Content-ID","pinImage");
			    	 multipart.addBodyPart(pinBodyPart);
			     }
			    message.setContent(multipart);
			   
			    Transport.send(message);
			    ts.close();
			   } catch (Exception e) {
			    e.printStackTrace();
			    resultStr = "-2";
			   }
			
			   // Cleanup failures are only logged and never change the send result.
			   try {
				   
				   File deleteFile = new File(NormeLorApplication.DIRPATH, "header_arrow_open_1080.png");
					File deleteFile2 = new File(NormeLorApplication.DIRPATH, "map_pin_1080.png");
					
					deleteFile.delete();
					deleteFile2.delete();
				   
					   
				   } catch (Exception e) {
					    e.printStackTrace();
					   }
			    // question and event are adapter fields set by the send dialog's click handler and
			    // read by this background task. They are cleared once the task finishes. The early
			    // "-1" return for a missing event address leaves before this reset and before the
			    // asset-file cleanup.
			    question = null;
			    event = null;
	
			
			return resultStr;
		}
	}
	
	/* SMTP 인증 정보 */     
    private static class SMTP extends Authenticator {
        /**
         * Supplies the same fixed credentials to every authentication request of the session.
         */
        String id, pw ;
            public SMTP(String id, String pw){
              this.id = id ;
              this.pw = pw  ;
            }
            protected PasswordAuthentication getPasswordAuthentication() {
             return new PasswordAuthentication(id, pw);
            }
    	}
	
	@Override
	 protected void finalize() throws Throwable {
	  free();
	  
	  super.finalize();
	 }
	
	 private void free() {
	  
	  inflater = null;
	  viewHolder = null;
	 }
	 
	 /**
	  * String.valueOf turns null into the text "null", so a missing field prints as "null" instead
	  * of throwing. The result is entity-escaped before it is inserted into the HTML body.
	  */
	 private static String htmlText(String s) {
	  return TextUtils.htmlEncode(String.valueOf(s));
	 }
	 
	 /**
	  * Pairs a post's question text with its post id. The first entry is always the stamp's own
	  * post.
	  */
	 public class PostModel  
	 {
		 
		 public String question;
		 public int postId;
		 
		 public PostModel(String question, int postId) {
			this.question = question;
			this.postId = postId;
		}
	 }

}
