/*
 * Groups stateless helpers for a connectivity check, fetching speech audio from ServiceConnector
 * into one byte array, dip-to-pixel conversion, scheduling and cancelling broadcasts through
 * AlarmManager, reading a time or a subject out of query text, and external storage checks.
 * getTimeFromQuery reads digits through isNumeric and moves the hour by day words through
 * getCalculatedHours, and it returns a Calendar, the same type setReminder and setAlarm schedule
 * from ReminderData. setReminder stores each reminder under a new id in DBAccess, and that id is
 * what CancelReminder needs to find its pending broadcast. No state is kept between calls.
 */
package com.proxy.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.proxy.businessobject.ServiceConnector;
import com.proxy.persistence.DBAccess;
import com.proxy.setAlarm.AlarmReceiver;
import com.proxy.setReminder.ReminderReceiver;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import org.apache.http.util.ByteArrayBuffer;

public class Utils {
	
	private static final String TAG ="Utils";

	/**
	 * No active network gives false; otherwise the active network's connected state decides.
	 */
	public boolean isInternetAvailable(Context context) {
	    
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (ni == null)
	        return false;
	    else
	        return ni.isConnected();
	}
	
	/**
	 * Returns the speech audio for text as one byte array, or null when a service call throws; a
	 * null or empty language falls back to "en". Long text is fetched frame by frame, and each
	 * frame's audio is appended in order to the same buffer, so the caller gets one continuous
	 * result.
	 */
	public byte[] getvoiceData(String text, String language, int voiceType){
		
		InputStream is = null;
		byte[] data;
		String languageCode;
		String firstFrame;
		
		Log.d(TAG, "getvoiceData: "+voiceType);
		
		if(language==null||language.equals(""))
			languageCode="en";
		else
			languageCode = language;
		
		ServiceConnector speechService =new ServiceConnector(); 
		ByteArrayBuffer byteBfr = new ByteArrayBuffer(500);
		
		//longer text is split into frames of at most 100 characters, broken at spaces
	if(text.length()>100 && voiceType !=1){		
		firstFrame = text.substring(0, 100).trim();
		
		int offset = 0;
		int length = 100;
		int frmCount;
		int space;
		// The starting frame count is the length divided by 100, rounded up; it can grow later
		// when frames end early at spaces.
		frmCount = text.length()/length;
		int partoff=0;
		String chunk;
		
		if(text.length()%length>0)
			frmCount++;
		
		// Each frame ends at the last space inside the next 100 characters, so words are not cut
		// across frames; a stretch of 100 characters without a space is cut at 100.
		space = firstFrame.lastIndexOf(" ");
		if(space<0) space=length;
		
		// For a 150-character text whose last space in the first 100 is at index 95, frame 1 is
		// characters 0 to 94, partoff moves to 96 past that space, only 54 remain so no frame is
		// added, and frame 2 takes characters 96 to 149.
		for(int i =1;i<=frmCount;i++){
			
			// The last frame takes all the remaining text, whatever its length.
			if(i==frmCount)
				chunk = text.substring(partoff, text.length());
			else
				chunk = text.substring(partoff, partoff+space);
			
			try {
				is = speechService.getResponseSpeech(chunk, languageCode, voiceType);
			} catch (Exception e) {
				
				e.printStackTrace();
				// A frame that can't be fetched fails the whole text, as a single request does.
				return null;
			} 
			
			BufferedInputStream bfis = new BufferedInputStream(is);			
			
			// try-with-resources closes the buffered stream after each frame; a read error returns
			// the audio gathered so far, from this frame and earlier ones.
			try (bfis) { 
				int current;
			 
				while((current=bfis.read())!=-1)
					byteBfr.append((byte)current);			
				
			} 
			
			catch (IOException e) {
				
				return byteBfr.toByteArray();
			} 
			
			// Skip past the space that ended the frame, then look ahead at most 100 characters for
			// the next break. Frames that end early add a frame while more than 100 are left.
			partoff = partoff + space + (text.startsWith(" ", partoff+space) ? 1 : 0);
			if(i==frmCount-1 && text.length()-partoff>length)
				frmCount++;
			// When the next frame is the last, the search window runs to the end of the text; the
			// space found then goes unused, since the last frame takes the rest.
			if(i==frmCount-1)
				offset=text.length();
			else
				offset = partoff+length;
			
			if(i!=frmCount)
				space = text.substring(partoff, offset).trim().lastIndexOf(" ");
			if(space<0) space=length;
		}
		
		if(is!=null)
			data = byteBfr.toByteArray();
		else 
			data = null; 
	}
	else{
		// Text of 100 characters or less, or voiceType 1, is sent in one request.
		try {
			is = speechService.getResponseSpeech(text, languageCode, voiceType);//Call Service.
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		// is stays null when the call threw, which makes the result null.
		if(is!=null){
			BufferedInputStream bfis = new BufferedInputStream(is);			
			
			// A read error keeps whatever bytes arrived before it.
			try (bfis) { 
				int current;
			 
				while((current=bfis.read())!=-1)
					byteBfr.append((byte)current);			
				
			} 
			
			catch (IOException e) {
				
				e.printStackTrace();
			} 
			
			data = byteBfr.toByteArray();
		   }
		else 
			data = null; 
		}
	  return data;
	}		
		 		
		/**
		 * Writes only the count each read returns, since a read may fill less than the buffer.
		 * Neither stream is flushed or closed here; that is left to the caller.
		 */
		public static void CopyStream(InputStream is, OutputStream os)
	    {
	        final int buffer_size=1024;
	        try
	        {
	            byte[] bytes=new byte[buffer_size];
	            for(;;)
	            {
	              // Copies until end of stream; an exception ends the copy and is passed on, so a
	              // partial write is not taken for a whole one.
	              int count=is.read(bytes, 0, buffer_size);
	              if(count==-1)
	                  break;
	              os.write(bytes, 0, count);
	            }
	        }
	        catch(Exception ex){ throw new RuntimeException(ex); }
	    }
		
		/**
		 * Scales by the display density and adds 0.5 before truncating, to round to the nearest
		 * pixel; 7 at density 1.5 gives 10.5 + 0.5 = 11.
		 */
		public int dip(Context context, int value){
			float scale = context.getResources().getDisplayMetrics().density;
			return (int) (value*scale+0.5f);
		}
		
		/**
		 * Rebuilds a PendingIntent with the same receiver and request code that setReminder used.
		 * Extras are not part of PendingIntent matching, so the title and time are not needed to
		 * cancel. setId must be the id stored for that reminder.
		 */
		public void CancelReminder(Context context,int setId){
			
			Intent intent = new Intent(context.getApplicationContext(), ReminderReceiver.class);  
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),setId, intent, PendingIntent.FLAG_UPDATE_CURRENT+2);
			AlarmManager alarmManager = (AlarmManager)context.getApplicationContext().getSystemService(context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}
		
		/**
		 * Schedules a wake-up broadcast to ReminderReceiver at the reminder time, records it in
		 * the database, and returns a confirmation text. The new id is one more than the last set
		 * id DBAccess reports, and it also serves as the PendingIntent request code, so reminders
		 * with different ids do not replace one another.
		 */
		public String setReminder(Context context, ReminderData data){
			
			DBAccess dbAcc = DBAccess.getInstance(context);
			// rmnCal is the caller's Calendar, not a copy, so clearing its milliseconds also
			// changes data.calendar, which the alarm time below reads.
			Calendar rmnCal = data.calendar;
			String dateText = "";
			
			rmnCal.set(Calendar.MILLISECOND,0);			//clear the milliseconds of the reminder time
			
			long rmSetTime = rmnCal.getTimeInMillis();
			

			Intent intent = new Intent(context.getApplicationContext(), ReminderReceiver.class);  
			intent.putExtra("title", data.message);   
			intent.putExtra("setTime", String.valueOf(rmSetTime));
			int idSup = dbAcc.getLastIdofSetId()+1;
				   
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), idSup, intent, PendingIntent.FLAG_UPDATE_CURRENT+2);    
			
			// The type "rem" and the time in milliseconds are stored as strings beside the
			// message.
			dbAcc.insertAlarmReminderDet(idSup,"rem", String.valueOf(rmSetTime),data.message);
			
			AlarmManager alarmManager = (AlarmManager)context.getApplicationContext().getSystemService(Context.ALARM_SERVICE); 
			alarmManager.set(AlarmManager.RTC_WAKEUP,data.calendar.getTimeInMillis(), pendingIntent);
			
			if(data.calendar!=null){
				
				String dy = data.calendar.get(Calendar.DAY_OF_MONTH)+"";
				String mn = (data.calendar.get(Calendar.MONTH)+1)+"";
				// HOUR is 12-hour (0 to 11); noon and midnight show as 12.
				int hr = data.calendar.get(Calendar.HOUR);
				if(hr==0) hr=12;
				int min = data.calendar.get(Calendar.MINUTE);
				String amPm;
				
				// Hour and minute are padded to two digits, as are day and month; a 21:05 time
				// gives "09:05" followed by PM.
				if(hr<10)
					dateText+="0"+hr;
				else
					dateText +=""+hr;
				
				if(min<10)
					dateText+=":"+"0"+min;
				else
					dateText+=":"+min;
				
				if(data.calendar.get(Calendar.AM_PM)!=0)
					amPm=" PM";
				else
					amPm=" AM";
				
				// Calendar months count from zero, so 1 is added before padding.
				if(data.calendar.get(Calendar.MONTH)+1<10)
					mn="0"+(data.calendar.get(Calendar.MONTH)+1);
				if(data.calendar.get(Calendar.DAY_OF_MONTH)<10)
					dy="0"+data.calendar.get(Calendar.DAY_OF_MONTH);
				
				dateText="Reminder set at "+dateText+" "+amPm+" on "+dy+"/"+mn+"/"+data.calendar.get(Calendar.YEAR);
				
				
			}
			
			return dateText;			
		}
		
		/**
		 * Schedules one wake-up broadcast to AlarmReceiver and returns a confirmation text. The
		 * request code is always 1, so a new alarm takes the place of the pending one rather than
		 * adding a second. Nothing is written to the database.
		 */
		public String setAlarm(Context context,ReminderData data){
			
			String retVoice="";
			Calendar almCal = data.calendar;
			  
			Intent intent = new Intent(context, AlarmReceiver.class);
			// The alarm time travels as a long extra, whereas reminders carry theirs as a string.
			intent.putExtra("alarmtime", almCal.getTimeInMillis());
			int id=1;
			
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT+2);       
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE); 
			alarmManager.set(AlarmManager.RTC_WAKEUP, almCal.getTimeInMillis(), pendingIntent);
			
			
			if(data.calendar!=null){
				
				// For 19:30 the 12-hour field gives 7, padded to "07", so the text reads "Alarm
				// set at 07:30 PM".
				int hr = data.calendar.get(Calendar.HOUR);
				if(hr==0) hr=12;
				int min = data.calendar.get(Calendar.MINUTE);
				String stHr;
				String stMin;
				
				if(hr<10)
					stHr="0"+hr;
				else
					stHr=""+hr;
				
				if(min<10)
					stMin="0"+min;
				else
					stMin=""+min;
				
				if(data.calendar.get(Calendar.AM_PM)==0)
					retVoice="Alarm set at "+stHr+":"+stMin+" AM";
				else
					retVoice="Alarm set at "+stHr+":"+stMin+" PM";
			}
			
			return retVoice;
		}
		
		/**
		 * True only when every character is a digit; an empty string has no characters and so
		 * counts as numeric, and null throws.
		 */
		public boolean isNumeric(String str)  
		{  
		  for (char c : str.toCharArray())  
		  {  
		    if (!Character.isDigit(c)) return false;  
		  }  
		  return true;  
		}
		
		/**
		 * Turns a query into a Calendar for the time it names, or null when no number is found.
		 * Two forms are read: "N o clock", optionally followed by a day word, and bare numbers,
		 * where a number followed by another gives hours and minutes and a following "pm" moves
		 * hours below 12 into the afternoon. Day words after the time shift the date through
		 * getCalculatedHours.
		 */
		public Calendar getTimeFromQuery(String qry){
			boolean pattern=false;
			qry=qry.replaceAll("[ ]+", " ");	
			// Punctuation and uppercase letters become spaces, so "5:30" turns into "5 30".
			qry=qry.replaceAll("[^a-z^0-9]"," ");
			qry=qry.replaceAll("[ ]+", " ");
			// Padding with spaces lets the o clock pattern and the day words match at the very
			// start or end of the text.
			qry=" "+qry+" ";
			String minutes="0";
			String tempCounterReminder="0";
			int hours=0;
			String queryHolder=" ";
			String[] queryWords;
			
			if(qry.matches("[ a-z0-9]* [0-9]+ o clock .*")){
				// " o clock" is 8 characters long, so dayPart is the text after it. The hour is
				// the word just before it: in " meet 5 o clock friday " the last space before
				// hrInd is followed by "5". If parsing fails, the hour stays 0.
				int hrInd=qry.indexOf(" o clock");
				String dayPart = qry.substring(hrInd+8,qry.length())+" ";
				String hourSub = qry.substring(0,hrInd+8);
				int st = hourSub.substring(0,hrInd).lastIndexOf(" ")+1;
				try{
					hours=Integer.parseInt(hourSub.substring(st,hrInd));
				}
				catch(Exception e){
					
				}
				
				// "o clock" times are always taken as PM
				Calendar cl = Calendar.getInstance();
				int ret = getCalculatedHours(dayPart, hours,cl.get(Calendar.DAY_OF_WEEK));
				// ret above 11 carries into later days through the lenient Calendar; 5 with
				// "tomorrow" gives ret 29, and with PM this resolves to 5 PM the next day.
				cl.set(Calendar.HOUR,ret);
				cl.set(Calendar.MINUTE,0);
				cl.set(Calendar.SECOND,0);
				cl.set(Calendar.AM_PM,Calendar.PM);
				// Without a day word, a time already past today is taken for tomorrow.
				if(ret==hours && cl.before(Calendar.getInstance()))
					cl.add(Calendar.DAY_OF_MONTH,1);
				return cl;
			}
			else{
				qry=qry.trim();
				queryWords=qry.split("[,\\s\\-:\\?\\.\\']");
				if(queryWords.length > 1){
					int counterReminder=0;
					// Scans for the first number. A number followed by another number or by "pm"
					// ends the scan, while a lone number is recorded and the scan goes on, so a
					// later number replaces it. For "call at 7 30 pm", hours becomes 19 and
					// minutes "30".
					while(counterReminder<queryWords.length){
						if(isNumeric(queryWords[counterReminder])){
							if(counterReminder+1<queryWords.length
									&& isNumeric(queryWords[counterReminder+1])){
									tempCounterReminder=counterReminder+"";
									pattern=true;
									hours=Integer.parseInt(queryWords[counterReminder]);
									if(counterReminder+2<queryWords.length)
										if(hours<12 && (queryWords[counterReminder+2].toLowerCase().equals("pm")))
											hours=hours+12;
									minutes=queryWords[counterReminder+1];
									break;
								}
								else{
									if(counterReminder+1<queryWords.length && queryWords[counterReminder+1].equals("pm")){
										tempCounterReminder=counterReminder+"";
										pattern=true;
										hours=Integer.parseInt(queryWords[counterReminder]);
										if(hours<12)
											hours=hours+12;
										break;
									}
									else{
										tempCounterReminder=counterReminder+"";
										pattern=true;
										hours=Integer.parseInt(queryWords[counterReminder]);										
									}
								}
						}
						counterReminder++;
					}
				}	
			}
			
			// The words from the time onward are joined with spaces on both sides, so
			// getCalculatedHours can find a day word after the time; a day word before it is not
			// seen.
			if(pattern){
				int counter=Integer.parseInt(tempCounterReminder);
				while (counter<queryWords.length) {
					queryHolder=queryHolder+queryWords[counter]+" ";
					counter++;
				}
				
				Calendar cl = Calendar.getInstance();
				
				int ret = getCalculatedHours(queryHolder, hours,cl.get(Calendar.DAY_OF_WEEK));
				// Unlike the o clock form, hours here are 24-hour and go into HOUR_OF_DAY; values
				// of 24 or more from day words roll into later days.
				cl.set(Calendar.HOUR_OF_DAY,ret);
				cl.set(Calendar.MINUTE,Integer.parseInt(minutes));
				cl.set(Calendar.SECOND,0);
				
				Calendar c=Calendar.getInstance();
				c.set(Calendar.SECOND,0);
				// Without a day word, a time already past today is taken for tomorrow.
				if(ret==hours && cl.before(c))
					cl.add(Calendar.DAY_OF_MONTH,1);
				return cl;
			}
			else
				return null;
		}
		
		/**
		 * Adds 24 hours per day until the first day word found, each needing spaces around it; "
		 * day after tomorrow " is tested before " tomorrow ", which it contains. dayOfWeek uses
		 * Calendar numbering, Sunday 1 to Saturday 7, and d is today minus the target. On a
		 * Wednesday (4), "monday" gives d 2 and adds (7-2)*24 = 120, five days on; on a Sunday it
		 * gives d -1 and adds 24; on the same day it adds 168. With no day word, hour comes back
		 * unchanged, which callers test for.
		 */
		public int getCalculatedHours(String otoken,int hour,int dayOfWeek){
			if(otoken.contains(" day after tomorrow "))
				hour=hour+48;
			else if(otoken.contains(" tomorrow "))
				hour=hour+24;
			else if(otoken.contains(" monday ")){
				int d = dayOfWeek-2;
				if(d==0)
					hour=hour+168;
				else if(d>0)
					hour=hour+(7-d)*24;
				else
					hour=hour+Math.abs(d)*24;
			} else if(otoken.contains(" tuesday ")){
				int d = dayOfWeek-3; 
				if(d==0)
					hour=hour+168;
				else if(d>0)
					hour=hour+(7-d)*24;
				else
					hour=hour+Math.abs(d)*24;
			}else if(otoken.contains(" wednesday ")){
				int d = dayOfWeek-4;
				if(d==0)
					hour=hour+168;
				else if(d>0)
					hour=hour+(7-d)*24;
				else
					hour=hour+Math.abs(d)*24;
				}
			else if(otoken.contains(" thursday ")){
				int d = dayOfWeek-5; 
				if(d==0)
					hour=hour+168;
				else if(d>0)
					hour=hour+(7-d)*24;
				else
					hour=hour+Math.abs(d)*24;
			}
			else if(otoken.contains(" friday ")){
				int d = dayOfWeek-6; 
				if(d==0)
					hour=hour+168;
				else if(d>0)
					hour=hour+(7-d)*24;
				else
					hour=hour+Math.abs(d)*24;
			}
			else if(otoken.contains(" saturday ")){
				int d = dayOfWeek-7; 
				if(d==0)
					hour=hour+168;
				else if(d>0)
					hour=hour+(7-d)*24;
				else
					hour=hour+Math.abs(d)*24;
			}
			else if(otoken.contains(" sunday ")){
				int d = dayOfWeek-1;
				if(d==0)
					hour=hour+168;
				else if(d>0)
					hour=hour+(7-d)*24;
				else
					hour=hour+Math.abs(d)*24;
			}
			
			return hour;
		}
		
		/**
		 * Returns the query rebuilt word by word, with the first hour-minute pair and any am or pm
		 * after it removed. Each word gets a leading space, so the result starts with one, and a
		 * one-word query gives an empty string. For "call mom at 5:30 pm", timePart is " 5 30 pm"
		 * and the result is " call mom at".
		 */
		public String getSubjectFromQuery(String qry){
			String[] strarr=qry.split("[,\\s\\-:\\?\\.\\']");
			String queryOrig="";
			String queryRet="";
			String timePart="";
			boolean timePresent=false;
			
			
			if(strarr.length>1){
				int counter=0;
				while(counter<strarr.length) {
					queryOrig=queryOrig+" "+strarr[counter];
					if(isNumeric(strarr[counter]) && !timePresent){
						if(counter+1<strarr.length)
							if(isNumeric(strarr[counter+1])){
								timePresent=true;
								timePart=timePart+" "+strarr[counter]+" "+strarr[counter+1];
								if(counter+2<strarr.length)
									if(strarr[counter+2].toLowerCase().equals("pm") || strarr[counter+2].toLowerCase().equals("am"))
										timePart=timePart+" "+strarr[counter+2];
							}
					}
					counter++;
				}
			}
			
			String origWithoutNum=queryOrig;
			
			if(timePresent){
				// timePart is used as a regex, but it holds only digits, am or pm, and spaces, so
				// it matches literally.
				origWithoutNum = queryOrig.replaceAll(timePart,"");
			}
			
			queryRet=origWithoutNum;
			return queryRet;
		}
		
		public boolean isSdCardPresent() {
			
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		}
		
		public boolean sdCardFreeSpace() {

			// Block count and block size are widened to double before multiplying, so a large card
			// cannot overflow int.
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			double sdAvailSize = (double) stat.getAvailableBlocks()
					* (double) stat.getBlockSize();
			// more than 256 KB free
			return sdAvailSize > 262144;
		}	
	}
