package com.Torsadex.Apps.TwilightSoundboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Entry screen. It fades and slides the logo in, then starts Chooser after 1.5 seconds.
 */
public class Splash extends Activity {
    /** Duration of wait **/
    private final int SPLASH_DISPLAY_LENGTH = 1500;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the content view
        setContentView(R.layout.splashscreen);
        
        // Setup the animation layout
        ImageView view = (ImageView) findViewById(R.id.logo);
        setLayoutAnimationFor(view);
        
        // Runs on this activity's thread 1500 ms after onCreate, long after the 300 ms logo
        // animation has ended.
        new Handler().postDelayed(new Runnable(){
            
            public void run(){
                /* Create an intent that will start the main activity. */
                Intent mainIntent = new Intent(Splash.this, Chooser.class);
                Splash.this.startActivity(mainIntent);
                
                /* Finish the splash activity so it can't be returned to. */
                Splash.this.finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }
    
    /**
     * Utility method to add the animation to a specific view
     * @param view View to animate
     */
    private void setLayoutAnimationFor(ImageView view)
    {
    	// Create the animation set
    	AnimationSet set = new AnimationSet(true);
    	
    	// Define the animation to use
    	Animation transitionAnimation = new AlphaAnimation(0, 1);
    	// Both parts run together for 300 ms, because they share one AnimationSet.
    	transitionAnimation.setDuration(300);
    	set.addAnimation(transitionAnimation);
    	// Y moves from -1 to 0 of the view's own height, so the logo drops in from one logo height
    	// above its place while fading in.
    	transitionAnimation = new TranslateAnimation(
    			Animation.RELATIVE_TO_SELF,0,
    			Animation.RELATIVE_TO_SELF,0,
    			Animation.RELATIVE_TO_SELF,-1,
    			Animation.RELATIVE_TO_SELF,0);
    	transitionAnimation.setDuration(300);
    	set.addAnimation(transitionAnimation);
    	
    	view.startAnimation(set);
    }
}
