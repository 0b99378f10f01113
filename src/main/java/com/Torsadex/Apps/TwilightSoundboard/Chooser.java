/*
 * Shows a full-screen start screen with two buttons and a bottom ad banner, after checking the
 * external storage state. onCreate first checks storage, then places the banner and both buttons
 * at absolute positions taken from the display height. The buttons start TemplateChooserActivity
 * and TwilightActivity. The options menu links to a DVD page and the publisher page, shows an
 * about dialog, or exits. Every storage-problem dialog ends the process when its button is
 * pressed.
 */
package com.Torsadex.Apps.TwilightSoundboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.qwapi.adclient.android.AdRequestorEventsListener;
import com.qwapi.adclient.android.requestparams.AnimationType;
import com.qwapi.adclient.android.requestparams.DisplayMode;
import com.qwapi.adclient.android.requestparams.MediaType;
import com.qwapi.adclient.android.requestparams.Placement;
import com.qwapi.adclient.android.view.QWAdView;

public class Chooser extends Activity
{
	
	private QWAdView adView;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Check to see if the external media is available and not read only
        String extremstatus = Environment.getExternalStorageState();
        // A read-only or shared card also fails the MEDIA_MOUNTED test below, so those states open
        // two stacked dialogs. The dialogs do not block, so onCreate still goes on to build the
        // layout.
        if(extremstatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
        {
        	showFinalAlert(this.getResources().getText(R.string.sdcard_readonly));
        }
        if(extremstatus.equals(Environment.MEDIA_SHARED))
        {
        	showFinalAlert(this.getResources().getText(R.string.sdcard_shared));
        }
        if(!extremstatus.equals(Environment.MEDIA_MOUNTED))
        {
        	showFinalAlert(this.getResources().getText(R.string.no_sdcard));
        }
        
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Set the window layout and attributes
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.chooser);
        
        // Setup the AdView
        adView = new QWAdView(
				this,
				AppConstants.QUATTRO_APP_ID,
				AppConstants.QUATTRO_SID,
				MediaType.banner,
				Placement.bottom,
		        DisplayMode.autoRotate,
		        30,
		        AnimationType.slide,
		        new AdRequestorEventsListener(),
				true);
        
        // Setup the Ad Layout
        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        int screenWidth = d.getWidth();
        int screenHeight = d.getHeight();
        Log.d(AppConstants.TAG,"Screen Width: "+screenWidth);
        Log.d(AppConstants.TAG,"Screen Height: "+screenHeight);
        // The banner is pinned 48 pixels above the bottom edge. On a 480-pixel-high display it
        // sits at y = 432.
        LayoutParams adLayout = new AbsoluteLayout.LayoutParams(
        		LayoutParams.FILL_PARENT,
        		LayoutParams.WRAP_CONTENT,0, screenHeight-48);
        adView.setLayoutParams(adLayout);
		// The cast requires mainLayout in the chooser layout to be an AbsoluteLayout, which is
		// also the only parent type that honours the x/y params set here.
		AbsoluteLayout viewLayout = (AbsoluteLayout)findViewById(R.id.mainLayout);
		viewLayout.addView(adView);
        
        
        Button b = (Button) findViewById(R.id.sb_button);
        b.setOnClickListener(soundBoardButtonClickListener);
        // Both buttons sit 96 pixels above the bottom, directly above the 48-pixel banner strip,
        // at x = 26 and x = 181. On a 480-pixel display that puts them at y = 384.
        LayoutParams soundBoardParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 26, screenHeight - 96);
        b.setLayoutParams(soundBoardParams);
        
        b = (Button) findViewById(R.id.wp_button);
        b.setOnClickListener(wpButtonClickListener);
        LayoutParams wallpaperParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 181, screenHeight - 96);
        b.setLayoutParams(wallpaperParams);
          
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	// The order arguments 1 to 4 fix the display order: DVD, publisher apps, about, exit.
    	MenuItem mi = menu.add(0, AppConstants.MENU_BUY_DVD, 1, R.string.menu_buy_dvd);
    	mi.setIcon(R.drawable.menu_dvd);
    	mi = menu.add(0, AppConstants.MENU_MORE_APPS, 2, R.string.menu_publisher_apps);
    	mi.setIcon(R.drawable.ic_menu_dialer);
    	mi = menu.add(0, AppConstants.MENU_ABOUT, 3, R.string.menu_about);
    	mi.setIcon(R.drawable.menu_about);
    	mi = menu.add(0, AppConstants.MENU_EXIT, 4, R.string.menu_exit);
    	mi.setIcon(R.drawable.exit_icon);
       
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	// Only the about and DVD cases return true; every other id, including exit and publisher,
    	// falls through to return false.
    	switch(item.getItemId())
    	{
    		case AppConstants.MENU_EXIT:
    			exitApp();
    			break;
    		case AppConstants.MENU_ABOUT:
    			aboutApp();
                return true;
    		case AppConstants.MENU_BUY_DVD:
    			buyDvd();
    			return true;
    		case AppConstants.MENU_MORE_APPS:
    			displayPublisher();
    			break;
    		case AppConstants.MENU_PLAY_RINGTONE:
    			Log.i(AppConstants.TAG, "Playing ringtone.");
    			// Plays the device's default ringtone through RingtoneManager, not one of this
    			// app's own sounds.
    			Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
    			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
    			r.play();
    			Log.i(AppConstants.TAG, "Done playing ringtone.");
    			break;
    	}
    	return false;
    }
    
    private void exitApp()
    {
    	// Ends the whole process with status 0 instead of finishing the activity, so no further
    	// lifecycle callbacks run.
    	Runtime.getRuntime().exit(0);
    }
    
    private void aboutApp()
    {
    	String title = "";
        String version = "";
        
		try {
			// If the lookup fails, version stays empty and the title becomes the app name followed
			// by just " v".
			version = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
        
        title = getResources().getString(R.string.app_name)+" v"+version;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(R.string.app_about)
                .setPositiveButton(R.string.dialog_close_button, null)
                .setCancelable(true)
                .show();
    }
    
    private void displayPublisher()
    {
    	String url = getResources().getString(R.string.publisher_market_url);
    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	startActivity(i);
    }
    
    private void buyDvd()
    {
    	String url = getResources().getString(R.string.amazon_dvd_link);
    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	startActivity(i);
    }
    
    /**
     * The dialog is cancelable, so the back key dismisses it without exiting and leaves the screen
     * running. Only the close button kills the process.
     */
    private void showFinalAlert(CharSequence message)
    {
    	new AlertDialog.Builder(Chooser.this)
		.setTitle(R.string.app_name)
		.setMessage(message)
		.setPositiveButton(R.string.dialog_close_button, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				Runtime.getRuntime().exit(0);
			}
		   }
		).setCancelable(true).show();
    }

	/**
	 * The listeners are instance fields, so they already exist when onCreate attaches them to the
	 * buttons.
	 */
	OnClickListener wpButtonClickListener = new OnClickListener()
    {
    	public void onClick(View v)
    	{
    		Log.d(AppConstants.TAG,"Gallery button clicked.");
    		
    		Intent i = new Intent(getApplicationContext(),TemplateChooserActivity.class);
    		startActivity(i);
    	}
    };
    
    OnClickListener soundBoardButtonClickListener = new OnClickListener()
    {
    	public void onClick(View v)
    	{
    		Log.d(AppConstants.TAG,"Soundboard Button Clicked");
    		
    		Intent i = new Intent();
    		i.setClass(getApplicationContext(),TwilightActivity.class);
    		startActivity(i);

    	}
    };
}
