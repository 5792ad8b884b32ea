package com.proxy.utils;

import android.content.pm.PackageManager;

public class PermissionUtils
{
	/**
	 * True when there is at least one result and every one is granted.
	 */
	public static boolean verifyPermissions(int[] grantResults)
	{
		// An empty result array counts as not granted rather than all granted.
		if (grantResults.length < 1)
			return false;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}
}
