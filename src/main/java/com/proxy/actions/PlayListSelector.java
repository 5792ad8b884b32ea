/*
 * Searches the device's music library for up to ten tracks whose artist, album or title starts
 * with the spoken name, and returns them through the given AlphaList. Each match becomes a
 * ContactDetail whose id is the file path and whose name is the first non-empty value of title,
 * album and artist. The result list is a field of this object, and it is cleared at the start of
 * every call.
 */
package com.proxy.actions;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.proxy.utils.AlphaList;

import java.util.ArrayList;
import java.util.List;

public class PlayListSelector
{
	List<ContactDetail> playlist = new ArrayList<ContactDetail>();
	public AlphaList PlaySongsFromAPlaylist(Context context, String contactName, AlphaList alphaList)
	{
		// The name is lowercased and trimmed, then used as a prefix pattern, so "  Abba " becomes
		// "abba%".
		String name = contactName.toLowerCase().trim();
		int st = 0;
		Cursor cur = null;
		
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI; 
		String selection = MediaStore.Audio.Media.IS_MUSIC +"=1";
		String fields[] = new String[]{android.provider.MediaStore.Audio.Media._ID,android.provider.MediaStore.Audio.Media.ARTIST
				,android.provider.MediaStore.Audio.Media.DATA,android.provider.MediaStore.Audio.Media.ALBUM
				,android.provider.MediaStore.Audio.Media.TITLE};
		playlist.clear();
		try 
		{
			// The name tests are grouped, so the IS_MUSIC filter applies to all three.
			selection +=" AND ("+android.provider.MediaStore.Audio.Media.ARTIST+" LIKE ? OR "+android.provider.MediaStore.Audio.Media.ALBUM+" LIKE ? OR "+MediaStore.Audio.Media.TITLE+" LIKE ?)";
			String[] selectionArgs = new String[]{name+"%", name+"%", name+"%"};
			cur = context.getContentResolver().query(uri,fields,selection, selectionArgs, null);
			// iterate through all songs
			String artist;
			String album;
			String title;
			String songPath;
			ContactDetail song;
			
			while (cur.moveToNext()) 
			{
				artist = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
				album = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
				title = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
				System.gc();
				songPath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				song = new ContactDetail();
				song.id = songPath;
				// If title, album and artist are all empty, name stays unset and only the path
				// identifies the song.
				if(!title.equals(""))
				{
					song.name = title;
				}
				else if(!album.equals(""))
				{
					song.name = album;
				}
				else if(!artist.equals(""))
				{
					song.name = artist;
				}
				
				// contactFlag is raised only when at least one row matched.
				alphaList.contactFlag = true;
				playlist.add(song);
					st++;
					// Stops after the tenth track: with 15 matches, st reaches 10 on the tenth and
					// the remaining rows are never read.
					if(st>=10)
						break;
			}
			cur.close();
			alphaList.contactdetlist=playlist;
		}
		catch (Exception e) 
		{
			Log.i("PlayListSelector", "Album select exception");
			if(cur!=null)
				cur.close();
		}
		
		
		return alphaList;
	}
	
}
