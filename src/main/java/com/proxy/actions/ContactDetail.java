package com.proxy.actions;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One match of a voice action: a contact (name, numbers, addresses, contact id) or a song
 * (title as name, file path as id); also a prompt line shown in the action list.
 */
public class ContactDetail implements Serializable
{
	/**
	 * For a prompt line this holds the question; its numbers and addresses stay empty.
	 */
	public String name;
	public ArrayList<String> phoneNumbers = new ArrayList<String>();
	public ArrayList<String> emailList = new ArrayList<String>();
	public String id;
}
