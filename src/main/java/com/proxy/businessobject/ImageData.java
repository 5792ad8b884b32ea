package com.proxy.businessobject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Links of the images that go with an answer, shown as a strip of thumbnails.
 */
public class ImageData implements Serializable
{
	/**
	 * Empty when the images line has no links.
	 */
	public ArrayList<String> imglinkArrayList = new ArrayList<String>();
}
