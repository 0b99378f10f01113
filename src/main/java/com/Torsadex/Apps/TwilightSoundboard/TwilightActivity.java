/*
 * Runs a soundboard, a table of buttons with one per sound: a tap plays the sound, and a long
 * press offers to make it the default ringtone or notification. buildTable creates the buttons
 * from string resources snd0, snd1 and so on, and gives each button its index as view id. That id
 * is the only link to the sound, because getRawResourceIdFrom turns it into the raw resource with
 * the same number, both for playback through SoundBoardService and for the per-button dialog built
 * by onCreateDialog. That dialog copies the raw file to external storage, registers it with
 * MediaStore and stores the new content URI as the system default. The options menu adds a Stop
 * item only while the service reports audio playing, and the service is finished both on exit and
 * on destroy.
 */
package com.Torsadex.Apps.TwilightSoundboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.qwapi.adclient.android.AdRequestorEventsListener;
import com.qwapi.adclient.android.requestparams.AnimationType;
import com.qwapi.adclient.android.requestparams.DisplayMode;
import com.qwapi.adclient.android.requestparams.MediaType;
import com.qwapi.adclient.android.requestparams.Placement;
import com.qwapi.adclient.android.view.QWAdView;

import java.io.File;

public class TwilightActivity extends Activity 
{
	private QWAdView adView;
	SoundBoardService mBoardService;
	/**
	 * Last choice read from the set-as dialog: 0 means ringtone, and any other position means
	 * notification.
	 */
	public Integer mRingerType = 0;
	/**
	 * Screen size in pixels, read once in onCreate; the width sizes the button columns.
	 */
	private int mScreenHeight;
    private int mScreenWidth;
	   
        
	private View.OnClickListener clickListener = new View.OnClickListener() 
	{	
		public void onClick(View v) 
		{			
			Log.i(AppConstants.TAG, "View " + v.getId() + " was clicked");
			
			// Get Media ID
		    int mediaId = getRawResourceIdFrom(v.getId());
							
		    // The button id is its index, so a tap on button 5 plays raw resource snd5 through the
		    // shared service.
		    mBoardService.PlayMedia(mediaId);
		}
	};
	
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() 
	{	
		public boolean onLongClick(View v) 
		{			
			Log.i(AppConstants.TAG, "View " + v.getId() + " was long clicked");
												
			// The view id doubles as the dialog id, so onCreateDialog receives the button index,
			// and the activity builds and caches one dialog per button.
			showDialog(v.getId());
			
			return true;
		}
	};
	
   
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        String state = Environment.getExternalStorageState();
        
        // The three checks are independent and none stops startup: a read-only or shared card also
        // fails the MEDIA_MOUNTED test, so e.g. MEDIA_SHARED shows both the shared alert and the
        // no-card alert, and the board is still built.
        if(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
        {
        	showFinalAlert(getResources().getText(R.string.sdcard_readonly));
        }
        
        if(state.equals(Environment.MEDIA_SHARED))
        {
        	showFinalAlert(getResources().getText(R.string.sdcard_shared));
        }
        
        if(!state.equals(Environment.MEDIA_MOUNTED))
        {
        	showFinalAlert(getResources().getText(R.string.no_sdcard));
        }
                  
        // Must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		             WindowManager.LayoutParams.FLAG_FULLSCREEN);      
                     
        setContentView(R.layout.main); 
        
        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        // Measured before buildTable, which divides this width into three columns.
        this.mScreenWidth = d.getWidth();
        this.mScreenHeight = d.getHeight();
          
        buildTableFromResources();
        // Runs after setContentView because it inserts the ad as the first child of boardLayout,
        // above the board.
        setupAdvertising();
        
        mBoardService = new SoundBoardService(getApplicationContext());
        // Lets the hardware volume keys adjust the music stream while this activity has focus.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    private void setupAdvertising()
    {
		adView = new QWAdView(this,
                "YOUR_QWAPI_SITE_ID", "YOUR_QWAPI_PUBLISHER_ID",
                MediaType.banner, Placement.top,
                DisplayMode.autoRotate, 30, AnimationType.slide,
                new AdRequestorEventsListener(), true);
	    
    	LinearLayout view = (LinearLayout) findViewById(R.id.boardLayout);
    	view.addView(adView, 0);	    	 	    
    }
    
    private void buildTableFromResources()
    {
    	//Grab reference to table
    	TableLayout tableLayout = (TableLayout) findViewById(R.id.myTableLayout);    	
    	buildTable(tableLayout);    	
    	    	 	    	
    	return; 
    }
   	
    
    private void buildTable(TableLayout table)
    {
    	TableRow row = new TableRow(this);
    	row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	
    	// The bound is inclusive, so NUMBER_OF_FILES + 1 buttons are made, numbered 0 up to
    	// NUMBER_OF_FILES.
    	for(int i = 0; i <= AppConstants.NUMBER_OF_FILES; i++)
    	{
    		/*- Evenly divide the screen into columns horizontally. 
    		- Magic Number 3: Because there are currently 3 columns. */
    		
    		if(i%3 == 0 && i != 0)
    		{    		
    			//Add the built-up row up to the table
    			table.addView(row, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    			    			
    			row = new TableRow(this);
    			row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    		}
    		
    		// Resolves the string named snd plus the index, e.g. snd4; getIdentifier returns 0
    		// when no such resource exists, and getString(0) then throws
    		// Resources.NotFoundException.
    		int resourceId = this.getResources().getIdentifier(this.getPackageName() + ":" + "string/" + "snd" + i, null, null);
    				
   		    Button btn = new Button(this.getApplicationContext());
   		    
   		    btn.setText(this.getResources().getString(resourceId));
   		    // The index becomes the view id that both listeners pass on.
   		    btn.setId(i);
   		    btn.setOnClickListener(clickListener);
   		    btn.setOnLongClickListener(longClickListener);   		    
   		    // A third of the screen width, e.g. 160 pixels on a screen 480 pixels wide, so three
   		    // buttons fill a row.
   		    btn.setMinimumWidth(mScreenWidth/3);
   		    
   		    Resources res = getResources();
   		    btn.setMinHeight((int)res.getDimension(R.dimen.min_button_height));
   		    
   		    // getDimension already converts to pixels, so the size is given in COMPLEX_UNIT_PX to
   		    // keep it from being scaled twice.
   		    btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.btn_font_size));
   		    row.addView(btn, new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));    			
   	    }   	
    	
    	// Adds the last row, which always holds at least one button because a button is added
    	// right after each flush.
    	table.addView(row, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));	
    }
    
    private void showFinalAlert(CharSequence message)
	{ 
		// show returns at once without waiting for the user, so onCreate carries on after each
		// alert.
		new AlertDialog.Builder(this)
		.setTitle(R.string.app_name)
		.setMessage(message)
		.setPositiveButton(R.string.dialog_close_button, null)
		.setCancelable(true)
		.show();    	
	}
    
 @Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		menu.add(Menu.NONE, AppConstants.MENU_BUY_DVD, 1, R.string.menu_buy_dvd)
		.setIcon(R.drawable.menu_dvd);
		menu.add(Menu.NONE, AppConstants.MENU_MORE_APPS, 2, R.string.menu_publisher_apps)
		.setIcon(R.drawable.ic_menu_dialer);
		menu.add(Menu.NONE, AppConstants.MENU_ABOUT, 3, R.string.menu_about)
		.setIcon(R.drawable.menu_about);
		// Each id here has a matching case in onOptionsItemSelected; MENU_STOP_PLAYING is added
		// separately in onPrepareOptionsMenu.
		menu.add(Menu.NONE, AppConstants.MENU_EXIT, 4, R.string.menu_exit)
		.setIcon(R.drawable.exit_icon);
		menu.add(Menu.NONE, AppConstants.MENU_PLAY_RINGTONE, 5, R.string.menu_ringtone)
		.setIcon(R.drawable.ic_menu_play_clip);
		
		return true;
	}
	
 	@Override
    public boolean onPrepareOptionsMenu(Menu menu) 
 	{
        // This runs each time the menu opens. The Stop item exists only while audio plays,
        // and the findItem check keeps it from being added twice.
        if (mBoardService.getIsAudioPlaying())
         {
          if (menu.findItem(AppConstants.MENU_STOP_PLAYING) == null)
          {
           // Order 100 places Stop after the five fixed items, which are ordered 1 to 5.
           menu.add(Menu.NONE, AppConstants.MENU_STOP_PLAYING, 100, R.string.menu_stop_sound).setIcon(R.drawable.ic_menu_stop);
          }
         }
         else
         {
          menu.removeItem(AppConstants.MENU_STOP_PLAYING);
         }

         return true;
    }
 	
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case AppConstants.MENU_EXIT:
			exitApp();
			return true;
		case AppConstants.MENU_ABOUT:
			aboutApp();
			return true;
		case AppConstants.MENU_STOP_PLAYING:
			stopCurrentSound();
			return false;
		case AppConstants.MENU_BUY_DVD:
			buyDvd();
			return true;
		case AppConstants.MENU_MORE_APPS:
			displayPublisher();
			return false;
			
		// Plays the current default ringtone.
		case AppConstants.MENU_PLAY_RINGTONE:
			Log.i(AppConstants.TAG, "Playing ringtone.");
			Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), defaultRingtoneUri);
			rt.play();
			Log.i(AppConstants.TAG, "Done playing ringtone.");
			return false;
		}

		return false;
	}
	
	private void displayPublisher() 
	{
		String linkText = getResources().getString(R.string.publisher_market_url);		
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkText));
		startActivity(i);	
		
	}
	
	private void buyDvd() 
	{
		String linkText = getResources().getString(R.string.amazon_dvd_link);		
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkText));
		startActivity(i);	
		
	}	
	
	private void stopCurrentSound() 
	{
		mBoardService.StopAudio();		
	}
	
	private void aboutApp()
	{		
		// Stays empty if the package lookup fails, so the title then ends in a bare " v".
		String versionName = "";
		try 
		{
			versionName = 
						  (this.getPackageManager().getPackageInfo(this.getPackageName(),
			       PackageManager.GET_ACTIVITIES).versionName);				
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();				
		}

		String title = this.getResources().getString(R.string.app_name) + " v" + versionName;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
		.setMessage(R.string.app_about)
		.setPositiveButton(R.string.dialog_close_button, null)
		.setCancelable(true)
		.show();
		
		return;	
	}
	
	private void exitApp() 
	{
		// Releases the service before finishing; onDestroy then calls finish on the service again
		// through OnActivityDestroyListener.
		mBoardService.finish();
		finish();			
	}
	
	private void OnActivityDestroyListener() 
	{
		mBoardService.finish();		
	}
	
	@Override
	protected void onDestroy() 
	{
		OnActivityDestroyListener();
		super.onDestroy();
	}
	
	// Offers to set the sound behind the long-clicked button as ringtone or notification.
	@Override
	protected Dialog onCreateDialog(final int id) 
	{
	    // Computed once, when the dialog is first built, and captured by the listeners below; e.g.
	    // dialog id 4 maps to raw resource snd4.
	    int mediaId = getRawResourceIdFrom(id);		
		return new AlertDialog.Builder(this)
        .setTitle(R.string.dialog_set_as)
		.setSingleChoiceItems(R.array.ringtone_options,0,new DialogInterface.OnClickListener() 
			  {
    				public void onClick(DialogInterface dialog, int whichButton)
     			    {
     					Log.i(AppConstants.TAG, "List button selected: " + whichButton);
    				}
			  })
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
            	// Each button keeps its own dialog, so the choice is read from the dialog that is shown.
            	mRingerType = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
            	// Target folder under the external storage root; e.g. the ringtone choice gives
            	// root + PARENT_PATH + RINGTONE_PATH.
            	String fullPathToFile = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.PARENT_PATH; 
            	boolean isRingtone = true;
            	
            	Log.i(AppConstants.TAG, "mRingerType is: " + mRingerType);
            	
            	if(mRingerType == 0)
            	{            		
            	  fullPathToFile += AppConstants.RINGTONE_PATH;
  			      Log.i(AppConstants.TAG, "Using " + mediaId + " as a Ringtone");	
            	}
            	else
            	{
              	  fullPathToFile += AppConstants.NOTIFICATION_PATH;
  			      Log.i(AppConstants.TAG, "Using " + mediaId + " as a Notification");	
  			      isRingtone = false;
            	}
            	
				// Used only in the log lines below.
				Uri oldUri = Uri.parse(AppConstants.RESOURCE_PATH + mediaId);
												
				try 
				{	
					// Entry name of the raw resource, e.g. snd4, so the copy is saved as snd4.mp3
					// in the chosen folder.
					String fileName = getResources().getResourceEntryName(mediaId);
					
					//Make the directory
					File directory = new File(fullPathToFile);
					// Creates any missing folders on the path and leaves existing ones as they
					// are.
					directory.mkdirs();
					
					//Make the file.
					File destFile = new File(fullPathToFile + fileName + ".mp3");
					
					Log.i(AppConstants.TAG, "Copying resource to content. destination: " + destFile.getAbsolutePath());			

					// Streams the raw resource into the destination file through
					// SoundBoardService.copyFile.
					mBoardService.copyFile(TwilightActivity.this.getResources().openRawResource(mediaId),destFile);
				
					ContentValues values = new ContentValues();
			      	values.put(MediaStore.MediaColumns.DATA, destFile.getAbsolutePath());
			      	values.put(MediaStore.MediaColumns.TITLE, destFile.getName());
			      	values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
			      	values.put(MediaStore.Audio.Media.ARTIST, AppConstants.MEDIA_ARTIST);
			      	// Both flags are set whatever the choice, so the copy can be listed as a
			      	// ringtone and as a notification sound.
			      	values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			      	values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			          
			      	// Picks the internal or the external audio table, according to where the path
			      	// lies.
			      	Uri uri = MediaStore.Audio.Media.getContentUriForPath(destFile.getAbsolutePath());
			      	
			      	Log.i(AppConstants.TAG, "Inserting uri into content resolver.");
			      	// A null result makes newUri.toString() throw. The catch below prints it and
			      	// toasts the failure.
			      	Uri newUri = getContentResolver().insert(uri, values);  
				                    
			     	Log.i(AppConstants.TAG,  "Calling setActualDefaultRingtoneUri with uri: " + newUri.toString());
				
			     	if(isRingtone)
			     	{
			     		// Stores the new content URI as the system default for the chosen type.
			     		RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),RingtoneManager.TYPE_RINGTONE, newUri);
			     		Log.i(AppConstants.TAG, "Ringtone Set to Resource: " + oldUri.toString());
			     		Toast.makeText(getApplicationContext(), R.string.dialog_ringtone_success, Toast.LENGTH_SHORT).show();
			     	}
			     	else
			     	{
			     		RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),RingtoneManager.TYPE_NOTIFICATION, newUri);
			     		Log.i(AppConstants.TAG, "Notification Set to Resource: " + oldUri.toString());
			     		Toast.makeText(getApplicationContext(), R.string.dialog_notification_success, Toast.LENGTH_SHORT).show();
			     	}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.dialog_set_as_failed, Toast.LENGTH_SHORT).show();
				}
			}
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
            	dialog.dismiss();
            }
        })
        .setIcon(R.drawable.alert_dialog_icon)
        .create();
	}
	
	private int getRawResourceIdFrom(int id)
	{
		// Resolves the raw resource snd plus the index, e.g. 4 gives raw/snd4; getIdentifier
		// returns 0 when no such sound exists.
		return this.getResources().getIdentifier(this.getPackageName() + ":" + "raw/" + "snd" + id, null, null);
	}
}
