/*
 * Opens the platform messaging screen for the first recipient with the body prefilled. When
 * simState() reports no usable SIM, it instead tells the Voiceanswer host through its handler
 * (what 8) that the service is unavailable. The context must be both the Voiceanswer activity and
 * an Activity.
 */
package com.proxy.actions;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.proxy.utils.AlphaList;
import com.proxy.voiceanswerfree.Voiceanswer;

public class SMS 
{
	String smsStatus="";
	Context mContext;
	PendingIntent sentPI;
	PendingIntent deliveredPI;
	
	public void sendSMS(RequestData request,Context context, AlphaList alphaList)
	{
        try 
        {
        	if(((Voiceanswer) context).simState())
        	{
        		Intent smsIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("sms:"+request.contact.get(0)));
    			smsIntent.putExtra("sms_body",request.data);
    			((Activity) context).startActivityForResult(smsIntent, 488);
        	}
        	else
        	{
        		Message message = new Message();
				message.obj = "Service not available.";
				message.what = 8;
				((Voiceanswer) context).messageHandler.sendMessage(message);        	
        	}    
        	
        	
        } 
        catch (Exception e)
        {
        	// A failure also clears the pending action text before it reports the same unavailable
        	// message.
        	alphaList.actionData = "";
    		
    		Message message = new Message();
			message.obj = "Service not available.";
				message.what = 8;
    		((Voiceanswer) context).messageHandler.sendMessage(message);	
        }
    } 
	
}
