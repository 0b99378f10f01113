package com.Torsadex.Apps.TwilightSoundboard;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps a single MediaPlayer. Starting a new sound always releases the previous player first, so
 * at most one sound plays at a time.
 */
public class SoundBoardService
{
	Context mContext;
	private MediaPlayer mp;
	
	// Constructor
	public SoundBoardService(Context c)
	{
		mContext = c;
	}
	
	// Plays the audio file
	public void PlayMedia(int IDMedia)
	{
		if(mp!=null)
		{
			Log.i(AppConstants.TAG,"mp is not null, cleaning up!");
			if(mp.isPlaying())
			{
				Log.i(AppConstants.TAG,"Stopping the mp!");
				mp.stop();
			}
			mp.release();
			mp = null;
		}
		// create returns a player that is already prepared, so start can follow directly. It
		// returns null if the resource can't be opened.
		mp = MediaPlayer.create(mContext, IDMedia);

		mp.setOnCompletionListener(cListener);
		Log.i(AppConstants.TAG,"Start the sound");
		mp.start();
	}
	
	// Returns the state of the mp (playing or not playing!)
	public boolean getIsAudioPlaying()
	{
		boolean isPlaying = false;
		
		if(mp!=null)
			isPlaying = mp.isPlaying();
		
		return isPlaying;
	}

	// The MediaPlayer OnCompletionListener class
	private MediaPlayer.OnCompletionListener cListener = new MediaPlayer.OnCompletionListener()
    {
		// This parameter shadows the field. reset returns the player to idle without releasing it,
		// and a later PlayMedia still releases it.
		public void onCompletion(MediaPlayer mp)
		{
			Log.i(AppConstants.TAG,"resetting mp");	
			mp.reset();
		}
	};

	// Method to stop the playing of the audio file
	public void StopAudio()
	{
		if(mp != null)
		{
			if(mp.isPlaying())
				mp.stop();
		}
	}
	
	// Just to finish up
	public void finish()
	{
		if(mp != null)
		{
			mp.release();
			mp=null;
		}
	}
	
	// Method to copy an input stream file to a destination
	public void copyFile(InputStream in, File destFile) throws IOException
    {
	    if (destFile.exists()==false) {
	        destFile.createNewFile();
	    }
	    
	    
	    OutputStream out = null;
	    try{	      
	    	out = new FileOutputStream(destFile);
	    	byte[] buf = new byte[1024];
	    	int len;
	    	// read returns -1 at end of stream. Data is copied 1 KB at a time.
	    	while ((len = in.read(buf)) > 0)
	    	{
	    			out.write(buf, 0, len);
	    	}
	    	Log.i(AppConstants.TAG, "File Copied");
	    	} catch (IOException e) {
	    		Log.e(AppConstants.TAG, e.getMessage());
	    		e.printStackTrace();
	    		// The caller must not take a partial copy for the sound.
	    		throw e;
	    	} finally {
	    		// The caller's input stream is closed here, whether or not the copy succeeds.
	    		in.close();
	    		if (out != null)
	    			out.close();
	    	}
    }
}
