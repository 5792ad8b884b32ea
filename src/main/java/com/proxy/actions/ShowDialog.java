/*
 * Shows a picker over a contact's candidate numbers or addresses and runs the chosen action on the
 * selected entry. DialogShowContacts builds the dialog on the UI thread from the adapter passed to
 * the constructor. A tap reads request.contact at the tapped row, narrows the list to that single
 * entry, and calls the dial, SMS or mail helper according to alphaList.actionType. Backing out
 * sends a cancellation message to the Voiceanswer host instead.
 */
package com.proxy.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;

import com.proxy.utils.AlphaList;
import com.proxy.voiceanswerfree.Voiceanswer;

import java.util.List;

public class ShowDialog 
{
	int actions;
	int position;
	boolean onetime=false;
	String messageBody=null;
	AlertDialog ald;
	AlertDialog subbjectAld;
	Context mContext;
	String ContactNumber;
	List<ContactDetail> contactdetlist;
	ContactListAdapter CLA;
	AlphaList alphaList;
	RequestData request;
	ActionsServiceDataProvider actionservice;
	
	ShowDialog(Context context,ContactListAdapter CL,List<ContactDetail> contactdetlist)
	{
		mContext=context;
		this.contactdetlist=contactdetlist;
		CLA=CL;
		actionservice = new ActionsServiceDataProvider(context);
	}
	public int DialogShow(int action,String messageBody)
	{
		this.messageBody=messageBody;
		actions=action;
		return position;
	}
	public void DialogShowContacts(RequestData request, AlphaList alphaList)
	{
		this.alphaList=alphaList;
		this.request=request;
		((Activity) mContext).runOnUiThread(new Runnable() 
		{
            public void run() 
            {
            		ald = new AlertDialog.Builder(mContext).setTitle("Select Number").setAdapter(CLA, new DialogInterface.OnClickListener() 
        	        {
        	            public void onClick(DialogInterface dialog, int whichButton)
        	            {
        	            	// The row index whichButton must match the order of request.contact,
        	            	// because the adapter's rows map straight onto it; after clear(), the
        	            	// helpers read the chosen value at index 0.
        	            	switch (alphaList.actionType) 
        	            	{
        					case 1: // Action type for dial
        						ContactNumber = request.contact.get(whichButton);
        						alphaList.blockShowresult = true;
        						request.contact.clear();
        						request.contact.add(ContactNumber);
        						Dial dialobj = new Dial();
        						dialobj.call(request, mContext,alphaList);
        						break;
        	            	case 2: // Action type for sms
        						ContactNumber = request.contact.get(whichButton);
        						request.contact.clear();
        						request.contact.add(ContactNumber);
        						alphaList.blockShowresult = true;
        						SMS objsms = new SMS();
        						objsms.sendSMS(request,mContext,alphaList);
        						break;
        					case 3: // Action type for send email
        						ContactNumber = request.contact.get(whichButton);
        						request.contact.clear();
        						request.contact.add(ContactNumber);
        						alphaList.blockShowresult = true;
        	    		      	SendMail objmail = new SendMail();
        	    		      	objmail.sentMail(request,mContext);
        						break;
        	            	}
        	            }
        	      	}).create();
            		// Email picks get their own title, while dial and SMS keep "Select Number".
            		if(alphaList.actionType==3)
            		{
            			ald.setTitle("Select email address");
            		}
        			ald.setOnKeyListener(new DialogInterface.OnKeyListener() 
    				{
    					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) 
    					{
    						if (keyCode == KeyEvent.KEYCODE_BACK)
    				        {
    							// The key listener sees both the press and the release of Back, so
    							// onetime lets the cancellation message go out only once per
    							// ShowDialog instance.
    							if(onetime)
    							{
    								return false;
    							}
    							
    				    		Message message = new Message();
    				    		// Type 2 reports a cancelled message, type 3 a cancelled email,
    				    		// and any other type, including 1, a cancelled call.
    				    		if(alphaList.actionType==2)
    				    			message.obj = "Message cancelled";
    				    		else if(alphaList.actionType==3)
    				    			message.obj = "Email cancelled";
    				    		else
    				    			message.obj = "Call cancelled";
    							message.what = 8;
    				    		((Voiceanswer) mContext).messageHandler.sendMessage(message);
    				    		onetime=true;
    				        }
    				        // Returning false leaves Back to the dialog, which then dismisses
    				        // itself.
    				        return false; // not consumed
    					}
        			});
        			
            		ald.show();
            }
        });
		
	}
}
