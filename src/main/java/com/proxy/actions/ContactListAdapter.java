package com.proxy.actions;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The numbers or addresses of one contact, one row each, for ShowDialog's picker.
 */
public class ContactListAdapter extends ArrayAdapter<String> 
{
	public ContactListAdapter(Context context, List<String> entries)
	{
		// The built-in one-line layout shows each entry's text as it is.
		super(context, android.R.layout.simple_list_item_1, entries);
	}
}
