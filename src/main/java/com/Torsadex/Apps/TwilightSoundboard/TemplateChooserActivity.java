/*
 * Shows a grid of wallpaper thumbnails and sets the tapped one as the device wallpaper after a
 * Yes/No confirmation, with an ad banner and an options menu for the about box and two links. A
 * tap stores the grid position. The managed dialog's Yes handler maps it through ImageAdapter from
 * thumbnail to full-size drawable, and setWallpaperFromResource decodes and applies that drawable
 * on a worker thread behind a progress dialog. The progress dialog is shared state:
 * WallpaperActionReceiver closes it when the wallpaper-changed broadcast arrives, and the worker
 * closes it on failure. The receiver is created in onCreate and is registered only between
 * onResume and onPause.
 */
package com.Torsadex.Apps.TwilightSoundboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.qwapi.adclient.android.AdRequestorEventsListener;
import com.qwapi.adclient.android.requestparams.AnimationType;
import com.qwapi.adclient.android.requestparams.DisplayMode;
import com.qwapi.adclient.android.requestparams.MediaType;
import com.qwapi.adclient.android.requestparams.Placement;
import com.qwapi.adclient.android.view.QWAdView;

import java.io.IOException;

public class TemplateChooserActivity extends Activity 
{
	protected int mPosition;
	ImageAdapter mImageAdapter;
	/**
	 * Progress dialog for the current wallpaper change; null until the first Yes, then replaced by
	 * a new one on each later Yes.
	 */
	ProgressDialog mDialog;
	/**
	 * Full-size drawable id handed from setWallpaperFromResource to its worker thread, which reads
	 * the field when it runs.
	 */
	int mResource;
	private QWAdView adView;
	/**
	 * Listens for wallpaper changes so it can close mDialog and confirm with a toast.
	 */
	private WallpaperActionReceiver mWallpaperActionReceiver;



	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		     
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView or the platform throws; together
		// these lines give a title-less, full-screen window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);	

		setContentView(R.layout.template_chooser);
		
	    adView = new QWAdView(this,
	            "YOUR_QWAPI_SITE_ID", "YOUR_QWAPI_PUBLISHER_ID",
	            MediaType.banner, Placement.bottom,
	            DisplayMode.autoRotate, 30, AnimationType.slide,
	            new AdRequestorEventsListener(), true);
	    
	    // The banner spans the full width, sizes its own height, and is pinned at x 0, y 432
	    // pixels inside the AbsoluteLayout, so it sits at that fixed offset whatever the screen
	    // size.
	    ViewGroup.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,0,432);
	    adView.setLayoutParams(layoutParams);
	    AbsoluteLayout templateLayout = (AbsoluteLayout) findViewById(R.id.templateLayout);
	    templateLayout.addView(adView);
	    
		// Grid positions follow the order of ImageAdapter.mThumbIds, so position 0 is the first
		// thumbnail.
		mImageAdapter = new ImageAdapter();
		GridView gridView = (GridView) findViewById(R.id.myGrid);
		gridView.setAdapter(mImageAdapter);

	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView parent, View v, int position, long id) 
	        {
	        	// The position is kept in a field because showDialog builds the dialog once and
	        	// reuses it. The Yes handler must read the latest tap from here rather than
	        	// capture it.
	        	mPosition = position;
	        	showDialog(AppConstants.SET_AS_WALLPAPER);	        	
	        }
	    });
	    
	    // Long presses on the grid are routed to onCreateContextMenu and onContextItemSelected.
	    registerForContextMenu(gridView);
	    
	    // Registered in onResume, which follows.
	    mWallpaperActionReceiver = new WallpaperActionReceiver();
	}

	@Override
	protected Dialog onCreateDialog(int id) 
	{
		AlertDialog dialog = null;
		// Only SET_AS_WALLPAPER builds a dialog; any other id falls through and null is returned.
		switch(id) 
		{
		case AppConstants.SET_AS_WALLPAPER:
			dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.dialog_set_as_wallpaper)
				.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						Log.d(AppConstants.TAG,"Image was clicked at position: " + mPosition);
										    					
						// getItem returns the full-size drawable id, not the thumbnail, boxed as
						// Integer; e.g. position 2 holds wp3_tn in the array and yields wp3 here.
						int resource = (Integer) mImageAdapter.getItem(mPosition);
						setWallpaperFromResource(resource);
					}
				})
				.setNegativeButton(R.string.dialog_no_thanks, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						dialog.dismiss();				    	
					}
				})    
				.create();
		}
		return dialog;
	}

	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// onOptionsItemSelected switches on the same ids.
		menu.add(Menu.NONE, AppConstants.MENU_BUY_DVD, 1, R.string.menu_buy_dvd)
		.setIcon(R.drawable.menu_dvd);
		menu.add(Menu.NONE, AppConstants.MENU_MORE_APPS, 2, R.string.menu_publisher_apps)
		.setIcon(R.drawable.ic_menu_dialer);
		menu.add(Menu.NONE, AppConstants.MENU_ABOUT, 3, R.string.menu_about)
		.setIcon(R.drawable.menu_about);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{		
		case AppConstants.MENU_ABOUT:
			aboutApp();
			return true;
		case AppConstants.MENU_BUY_DVD:
			buyDvd();
			return true;
		case AppConstants.MENU_MORE_APPS:
			displayPublisher();
			return false;		
		case AppConstants.MENU_PLAY_RINGTONE:
			Log.i(AppConstants.TAG, "Playing ringtone.");
			// Resolves the default ringtone setting to a Ringtone object and plays it.
			Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), defaultRingtoneUri);
			rt.play();
			Log.i(AppConstants.TAG, "Done playing ringtone.");
			return false;
		}
		return false;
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
		
		// The close button needs no handler, because a null listener just dismisses, and
		// setCancelable lets Back close the dialog too.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
		.setMessage(R.string.app_about)
		.setPositiveButton(R.string.dialog_close_button, null)
		.setCancelable(true)
		.show();
		
		return;	
	}
	

	
	private void displayPublisher() 
	{
		String linkText = getResources().getString(R.string.publisher_market_url);		
		// ACTION_VIEW with the URL from resources lets the system pick an installed app to open
		// the link.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkText));
		startActivity(i);	
		
	}
	
	private void buyDvd() 
	{
		String linkText = getResources().getString(R.string.amazon_dvd_link);		
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkText));
		startActivity(i);	
		
	}	
	
	private void setWallpaperFromResource(int resource)
	{	
		// Stored in a field so the anonymous Thread below can read it.
		mResource = resource;
		
		// WallpaperActionReceiver dismisses this dialog when the wallpaper-changed broadcast
		// arrives, and the thread below when setting the wallpaper fails.
		mDialog = ProgressDialog.show(TemplateChooserActivity.this, getResources().getText(R.string.dialog_wait_title), getResources().getText(R.string.dialog_setting_wallpaper));
		   			            			   			            				
		// Decoding the full-size bitmap and setting the wallpaper run off the UI thread, so the
		// progress dialog keeps drawing meanwhile.
		Thread t = new Thread() 
		{            	
			public void run() 
			{
				Bitmap wp = BitmapFactory.decodeResource(getResources(), mResource);

				try 
				{
					setWallpaper(wp);
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					Log.e(AppConstants.TAG, "Could not set background.");
					Log.e(AppConstants.TAG, Log.getStackTraceString(e));		            					            				            					
					// No broadcast will come. dismiss may be called from any thread.
					mDialog.dismiss();
				}

				// Frees the bitmap's pixel memory after setWallpaper, on both the success and the
				// failure path.
				wp.recycle();                	        
			}
		};
		
		t.start();        			
	}
	
	public class ImageAdapter extends BaseAdapter
	{
		/**
		 * Thumbnail ids in display order; getCount, getView and getItem all index this array by
		 * grid position, and getResourceFromId needs a case for each entry.
		 */
		private Integer[] mThumbIds = 
		{
				R.drawable.wp1_tn,        
				R.drawable.wp2_tn,        
				R.drawable.wp3_tn,      
				R.drawable.wp4_tn,
				R.drawable.wp5_tn,        
				R.drawable.wp6_tn,      
				R.drawable.wp7_tn,
				R.drawable.wp8_tn
		};

		public int getCount() 
		{
			return mThumbIds.length;
		}

		public Object getItem(int position) 
		{			
			return getResourceFromId(mThumbIds[position]);
		}

		/**
		 * The position doubles as the row id, since the array never changes.
		 */
		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
		    ImageView imageView;
		    // convertView is a tile the GridView hands back for reuse; only a new tile gets its
		    // size, scaling and padding set.
		    if (convertView == null) 
		    {
		        // if it's not recycled, initialize some attributes
		        imageView =  new ImageView(getApplicationContext());

		        // Each tile is 110 by 110 pixels with 8 pixels of padding, leaving 94 by 94 for
		        // the image, which is cropped around its centre to fill that space.
		        imageView.setLayoutParams(new GridView.LayoutParams(110, 110));
		        imageView.setAdjustViewBounds(false);
		        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        imageView.setPadding(8, 8, 8, 8);
		    } 
		    else 
		    {
		        imageView = (ImageView) convertView;
		    }

		    imageView.setImageResource(mThumbIds[position]);
		    
		    return imageView;
		}
		
		// Maps a thumbnail drawable to its full-size wallpaper drawable.
		private int getResourceFromId(int id)
		{
			// An id with no matching case leaves 0 here, which is not a valid resource id.
			int resourceId = 0;
			
			switch(id)
			{
			case R.drawable.wp1_tn:	resourceId = R.drawable.wp1; break;
			case R.drawable.wp2_tn: resourceId = R.drawable.wp2; break;
			case R.drawable.wp3_tn: resourceId = R.drawable.wp3; break;
			case R.drawable.wp4_tn: resourceId = R.drawable.wp4; break;
			case R.drawable.wp5_tn:	resourceId = R.drawable.wp5; break;
			case R.drawable.wp6_tn: resourceId = R.drawable.wp6; break;
			case R.drawable.wp7_tn: resourceId = R.drawable.wp7; break;
			case R.drawable.wp8_tn: resourceId = R.drawable.wp8; break;	
			}					
			
			return resourceId;						
		}				
	}
	
	protected void onDestroy() 
	{ 
		Log.d(AppConstants.TAG,"onDestroy Called.");
		// Detaches any Drawable.Callback from the current wallpaper drawable before the activity
		// is destroyed.
		getWallpaper().setCallback(null);
		super.onDestroy(); 
	}
	
	protected void onPause() 
	{
		Log.d(AppConstants.TAG,"onPause");
		
		super.onPause(); 
		
		Log.d(AppConstants.TAG,"Calling destroy from pause to free valuable resources.");	
		// Pairs with the registerReceiver in onResume, so broadcasts are received only while the
		// activity is in the foreground.
		unregisterReceiver(mWallpaperActionReceiver);

	}
	
	protected void onResume() 
	{
		Log.d(AppConstants.TAG,"onResume");
		// Subscribes to the system wallpaper-changed broadcast.
		registerReceiver(mWallpaperActionReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
		super.onResume(); 
	}
	
    public class WallpaperActionReceiver extends BroadcastReceiver 
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
        	// The wallpaper may also be changed by another app, before any progress dialog exists.
        	if (mDialog != null)
        	{
        		mDialog.dismiss();
        	}
            // The toast is shown for every wallpaper change received, including changes made by
            // other apps.
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.wallpaper_set), Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
	{
	}
	
	@Override 
    public boolean onContextItemSelected(MenuItem item) 
	{
		// Returning true reports every context item as handled.
		return true;
    }	
}
