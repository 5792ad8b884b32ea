package com.proxy.utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of a reply: a pod of an answer (title, text, image links) or a place (distance in
 * miles, address, rating).
 */
public class AlphaData implements Serializable
{
	public String podTitle;
	public String plainText;
	public ArrayList<String> imgLinkArrayList = new ArrayList<String>();
	public String distance;
	public String address;
	public String rating_img;
	// the place's numeric rating when googleplaceapistatus is "true", its number of reviews otherwise
	public String review_count;
	/**
	 * This is the string "true" or "false", not a boolean, and it decides how review_count is
	 * read.
	 */
	public String googleplaceapistatus = "false";
}
