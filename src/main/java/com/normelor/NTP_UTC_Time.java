/*
 * Fetches the current time from public NTP pool servers on a background thread and returns it in
 * Unix milliseconds shifted by the device's zone offset. doInBackground creates a separate
 * instance and calls requestTime on each host in turn until one answers, then reads the value
 * through getNtpTime. requestTime sends a 48-byte client request over UDP and parses a timestamp
 * from the reply with readTimeStamp and read32. The static mToastCnt is shared by all instances;
 * when it equals 4 at a failed request, an alert offering the location settings is posted to the
 * main thread using the stored Context.
 */
package com.normelor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

class NTP_UTC_Time extends AsyncTask<Void, Void, Long> {    
    
	private static final String TAG = "SntpClient";
    /**
     * Byte offsets in the 48-byte NTP packet; each timestamp is 8 bytes, a 32-bit seconds field
     * followed by a 32-bit fraction.
     */
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    private static final int NTP_PACKET_SIZE = 48;
 
    private static final int NTP_PORT = 123;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;
 
    // Number of seconds between Jan 1, 1900 and Jan 1, 1970
    // 70 years plus 17 leap days
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) *
                                                    24L * 60L * 60L;
    
    /**
     * Static, so the count survives across tasks; doInBackground raises it after a success from
     * any of the first four hosts but not from the kr host, and requestTime's error path compares
     * it with 4.
     */
    private static int mToastCnt = 0;
    
    /**
     * Last parsed time in Unix milliseconds; a failed request leaves it unchanged, so getNtpTime
     * is meaningful only after requestTime returned true.
     */
    private long mNtpTime;
    
    private NTP_UTC_Time mThis = this;
    
    private Context mContext;
    
    public NTP_UTC_Time (Context context) 
    {
    	mContext = context;
    }
    
    /**
     * The receive blocks for at most timeout milliseconds; any failure, whether unknown host, send
     * error or timeout, ends in the catch, which closes the socket and returns false.
     */
    public boolean requestTime (String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
 
            // The first byte packs leap indicator 0, version and mode: 3 | (3 << 3) = 27, or 0x1B.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
 
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
 
            request.setAddress(address);
            request.setPort(NTP_PORT);
 
            socket.send(request);
 
            // The reply is received into the same buffer, overwriting the request bytes; anything
            // past 48 bytes is dropped by the packet.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            socket.close();
            mNtpTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
 
            return true;
 
        } catch (Exception e) 
        {    
            if (socket != null) {
                socket.close();
            }
            e.printStackTrace();
            Log.d(TAG,"request time failed: " + e);
            
            // The alert goes through the main looper because dialogs must be shown on the UI
            // thread, while this method runs on the task's worker thread when called from
            // doInBackground.
            if (mToastCnt == 4)
            {
            	new Handler(Looper.getMainLooper())
            	.post(new Runnable(){
	                    public void run() 
	                    {
	                    	// Showing a dialog with a Context that cannot host a window throws at
	                    	// show(); the catch logs that instead of crashing the main thread.
	                    	try
	                    	{
	                    		new AlertDialog.Builder(mContext)
		                			.setMessage(R.string.str_error_msg_server_time)
		                			.setNegativeButton(R.string.str_cancel, null )
		                			.setNeutralButton(R.string.gps_on, new DialogInterface.OnClickListener() {	                				
			                				@Override
			                				public void onClick(DialogInterface dialog, int which) {
			                					// Opens the system location settings screen through
			                					// the stored Context.
			                					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			            			            intent.addCategory(Intent.CATEGORY_DEFAULT);
			            			            mContext.startActivity(intent);                          
			                					}
			                				}).show();
	            		} catch (Exception e)
	            		{
	            			e.printStackTrace();
	            		}
                    }
            	});                
            }
            
        }
        return false;
    }
 
    public long getNtpTime() {
        return mNtpTime;
    }   
 
    /**
     * Reads four bytes as a big-endian unsigned 32-bit value into a long, so values of 2^31 and
     * above stay positive.
     */
    private long read32(byte[] buffer, int offset) {
        byte b0 = buffer[offset];
        byte b1 = buffer[offset+1];
        byte b2 = buffer[offset+2];
        byte b3 = buffer[offset+3];
 
        //convert signed bytes to unsigned values
        int i0 = ((b0 & 0x80) == 0x80 ?
                  (b0 & 0x7F) + 0x80 :
                  (int) b0);
        int i1 = ((b1 & 0x80) == 0x80 ?
                  (b1 & 0x7F) + 0x80 :
                  (int) b1);
        int i2 = ((b2 & 0x80) == 0x80 ?
                  (b2 & 0x7F) + 0x80 :
                  (int) b2);
        int i3 = ((b3 & 0x80) == 0x80 ?
                  (b3 & 0x7F) + 0x80 :
                  (int) b3);
 
        // Each byte is widened to long before shifting; 227 << 24 done in int would come out
        // negative.
        return ((long)i0 << 24) +
               ((long)i1 << 16) +
               ((long)i2 << 8) +
               (long) i3;
    }
 
    /**
     * Converts NTP seconds plus a fraction in units of 1/2^32 second into Unix milliseconds.
     */
    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // Example: fraction 0x80000000 gives 0x80000000 × 1000 / 2^32 = 500 ms; the product stays
        // below about 4.3 × 10^12, well inside a long.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) +
               ((fraction * 1000L) / 0x100000000L);
    }
 
    // transmit timestamp is sent as all zeros
    private void writeTimeStamp(byte[] buffer, int offset) {
        for (int i = offset; i < offset + 8; i++) {
            buffer[i] = 0;
        }
    }    

	/**
	 * Tries five hosts in a fixed order, the first with a 1000 ms timeout and the others with 3000
	 * ms, so a total failure can spend about 13 seconds in receive timeouts alone; the first
	 * success wins and later hosts are skipped. If none answers, Constants.NO_TIME_LONG is
	 * returned unchanged.
	 */
	@Override
    protected Long doInBackground(Void... params)
    {
		System.out.println("여기왔습니다 ㅎㅎ");
        long now = Constants.NO_TIME_LONG;
        // A new instance makes the requests, so getNtpTime must be read from it rather than from
        // this task; it shares the same Context for the error dialog.
        NTP_UTC_Time client = new NTP_UTC_Time(mContext);
        if (client.requestTime("0.asia.pool.ntp.org", 1000)) {
        	now = client.getNtpTime(); 
        	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //네트워크에서 받아와서 출력.
        	Date utcDate = new Date(now);
            System.out.println("NOW TIME = " + df.format(utcDate));
            
        	Calendar cal = Calendar.getInstance();
        	TimeZone tz = cal.getTimeZone();        	
            // The device zone's offset at the current moment, daylight saving included; at +9
            // hours, 32,400,000 ms is subtracted below.
            int tzt = tz.getOffset(System.currentTimeMillis());            
            
            now -= tzt;//GMT(+9)이면 (+9) 한 값이므로.
            
            Date notDate = new Date(now);
            System.out.println("UTC TIME = " + df.format(notDate));

            get_UTC_Datetime_from_timestamp(now);
            System.out.println("0.asia");
            ++mToastCnt;
        }
        else if (client.requestTime("1.asia.pool.ntp.org", 3000)) {
        	now = client.getNtpTime(); 
        	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //네트워크에서 받아와서 출력.
        	Date utcDate = new Date(now);
            System.out.println("NOW TIME = " + df.format(utcDate));
            
        	Calendar cal = Calendar.getInstance();
        	TimeZone tz = cal.getTimeZone();        	
            int tzt = tz.getOffset(System.currentTimeMillis());            
            
            now -= tzt;//GMT(+9)이면 (+9) 한 값이므로.
            
            Date notDate = new Date(now);
            System.out.println("UTC TIME = " + df.format(notDate));

            get_UTC_Datetime_from_timestamp(now);
            System.out.println("1.asia");
            ++mToastCnt;
        }
        else if (client.requestTime("2.asia.pool.ntp.org", 3000)) {
        	now = client.getNtpTime(); 
        	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //네트워크에서 받아와서 출력.
        	Date utcDate = new Date(now);
            System.out.println("NOW TIME = " + df.format(utcDate));
            
        	Calendar cal = Calendar.getInstance();
        	TimeZone tz = cal.getTimeZone();        	
            int tzt = tz.getOffset(System.currentTimeMillis());            
            
            now -= tzt;//GMT(+9)이면 (+9) 한 값이므로.
            
            Date notDate = new Date(now);
            System.out.println("UTC TIME = " + df.format(notDate));

            get_UTC_Datetime_from_timestamp(now);
            System.out.println("2.asia");
            ++mToastCnt;
        }
        else if (client.requestTime("3.asia.pool.ntp.org", 3000)) {
        	now = client.getNtpTime(); 
        	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //네트워크에서 받아와서 출력.
        	Date utcDate = new Date(now);
            System.out.println("NOW TIME = " + df.format(utcDate));
            
        	Calendar cal = Calendar.getInstance();
        	TimeZone tz = cal.getTimeZone();        	
            int tzt = tz.getOffset(System.currentTimeMillis());            
            
            now -= tzt;//GMT(+9)이면 (+9) 한 값이므로.
            
            Date notDate = new Date(now);
            System.out.println("UTC TIME = " + df.format(notDate));

            get_UTC_Datetime_from_timestamp(now);
            System.out.println("3.asia");
            ++mToastCnt;
        }
        else if (client.requestTime("kr.pool.ntp.org", 3000)) {
        	now = client.getNtpTime(); 
        	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //네트워크에서 받아와서 출력.
        	Date utcDate = new Date(now);
            System.out.println("NOW TIME = " + df.format(utcDate));
            
        	Calendar cal = Calendar.getInstance();
        	TimeZone tz = cal.getTimeZone();        	
            int tzt = tz.getOffset(System.currentTimeMillis());            
            
            now -= tzt;//GMT(+9)이면 (+9) 한 값이므로.
            
            Date notDate = new Date(now);
            System.out.println("UTC TIME = " + df.format(notDate));

            get_UTC_Datetime_from_timestamp(now);
            System.out.println("kr");
        }
        
        System.out.println("now = " + now);
        return now;
    }
    
    @Override
    protected void onPostExecute(Long result) {
    	super.onPostExecute(result);
    }
    
    /**
     * Formats with the default locale's pattern and appends a space; returns an empty string if
     * formatting throws.
     */
    private String get_UTC_Datetime_from_timestamp(long timeStamp){
    	try {

            DateFormat sdf = new SimpleDateFormat();
            Date netDate = (new Date(timeStamp));
            return sdf.format(netDate) + " ";
        } catch(Exception ex){
            ex.printStackTrace();
        }
        return "";
    }
}
