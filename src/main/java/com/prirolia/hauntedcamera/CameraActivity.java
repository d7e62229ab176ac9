package com.prirolia.hauntedcamera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class CameraActivity extends Activity {

	private Camera mCamera = null;
	private CameraView mCameraView = null;
	
	/**
	 * This is set only by the light buttons and read by every effect.
	 */
	private boolean flashOn = false;
	/**
	 * This is the upper bound of the random effect number and must equal the highest effect branch
	 * in setEffect.
	 */
	private Integer maxEffect = 12;
	private boolean effectOn = true;
	/**
	 * This is set when the effect loop ended while effectOn was false, so onResume starts it again.
	 */
	private boolean effectStopped = false;
	MediaPlayer mp = null;
	
	protected Vibrator vibrate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
	
		// Look up the AdView as a resource and load a request.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	
		// defines buttons
		final Button btnLightOn = (Button)findViewById(R.id.btnLightOn);
		final Button btnLightOff = (Button)findViewById(R.id.btnLightOff);
		Button btnExit = (Button)findViewById(R.id.btnExit);
		
		// set access to package manager in order to verifie it the system have camera flash manager
		PackageManager pm = getPackageManager();
		
		// if the device has no flash hide the light button
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			// Without flash the on button is hidden and the flash listeners below are never
			// attached, so flashOn stays false and the effects never change the flash mode.
			btnLightOn.setVisibility(View.INVISIBLE);
		}
	
		// If the camera cannot be opened the failure is logged, the light button is hidden since it
		// has no camera to switch, and setup continues with mCamera left null.
		try {
			// Create an instance of Camera
			mCamera = Camera.open();
			  // Create our Preview view and set it as the content of our activity.
			mCameraView = new CameraView(this, mCamera, false);
			FrameLayout camera_view = (FrameLayout) findViewById(R.id.camera_view);
			camera_view.addView(mCameraView);	 
		} catch (Exception e) {
			Log.d("ERROR", "Failed to get camera: " + e.getMessage());	
			btnLightOn.setVisibility(View.INVISIBLE);
		}
		
		
	
		btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Exit takes the same path as the back key.
            	onBackPressed();
            }
        });
		
		// if the device has flash light i will add the listeners for flash
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

			// The listeners are attached only when flash is present, since they are the only place
			// flashOn becomes true.
			btnLightOn.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Parameters params = mCamera.getParameters();
		            params.setFlashMode(Parameters.FLASH_MODE_TORCH);
		            mCamera.setParameters(params);
		            
					btnLightOn.setVisibility(View.INVISIBLE);
					btnLightOff.setVisibility(View.VISIBLE);
		            
					// flashOn is the state the effects return to after darkening the torch.
					flashOn = true;
	            }
	        });
	       
	        btnLightOff.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Parameters params = mCamera.getParameters();
		            params.setFlashMode(Parameters.FLASH_MODE_OFF);
		            mCamera.setParameters(params);	
		            
		            btnLightOff.setVisibility(View.INVISIBLE);
					btnLightOn.setVisibility(View.VISIBLE);
		            
					flashOn = false;
	            }
	        });
			
		}
		// This starts the first random wait. Every later round is scheduled by the effect that
		// just ran.
		setEffect();
	}

	
	
	@Override
	public void onBackPressed() {
		finish();
	    // System.exit ends the process, so effect steps still queued on the Handlers never run
	    // after leaving.
	    System.exit(0);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen, by the home key too, ends the effect loop at its next round.
		effectOn = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		effectOn = true;
		// A loop whose wait is still pending goes on; only an ended loop is started again.
		if (effectStopped) {
			effectStopped = false;
			setEffect();
		}
	}
	
	/**
	 * function to set main loop to run effects
	 */
	private void setEffect() {
		// A Handler made without a Looper binds to the calling thread, here the main thread, so
		// every delayed step may change views and camera parameters directly.
		Handler handler = new Handler();
		
		Random randMiliSec = new Random();
		// The wait before the next effect is 7000 to 26999 ms, since nextInt(20000) gives 0 to
		// 19999; a draw of 5000 waits 12 seconds.
		int miliSecond = randMiliSec.nextInt(20000) + 7000;
		// after miliSecond end function to run another effect
		handler.postDelayed(new Runnable() 
        { 
               // The loop continues only because each effect calls setEffect when it ends, so
               // there is one pending chain at a time. Once effectOn is false this runs nothing
               // and nothing more is scheduled until onResume.
               public void run()
               {
            	   if (effectOn) {
	            	   Random randMEffect = new Random();
	            	   // This gives 1 to maxEffect, so with 12 every branch below is reachable. A
	            	   // new effect needs both a higher maxEffect and its own branch.
	            	   int effect = randMEffect.nextInt(maxEffect)+1;
	            	   
	            	   if (effect == 1) {
	            		   effect1();
	            	   }
	            	   else if (effect == 2) {
	            		   effect2();
	            	   }
	            	   else if (effect == 3) {
	            		   effect3();
	            	   }
	            	   else if (effect == 4) {
	            		   effect4();
	            	   }
	            	   else if (effect == 5) {
	            		   effect5();
	            	   }
	            	   else if (effect == 6) {
	            		   effect6();
	            	   }
	            	   else if (effect == 7) {
	            		   effect7();
	            	   }
	            	   else if (effect == 8) {
	            		   effect8();
	            	   }
	            	   else if (effect == 9) {
	            		   effect9();
	            	   }
	            	   else if (effect == 10) {
	            		   effect10();
	            	   }
	            	   else if (effect == 11) {
	            		   effect11();
	            	   }
	            	   else if (effect == 12) {
	            		   effect12();
	            	   }
            	   }
            	   else {
            		   effectStopped = true;
            	   }
               } 
        }, miliSecond);
	}
	
	/**
	 * Effect 1 
	 * Sound and ligth turn off in the middle of it and back on
	 */
	private void effect1() {
		// The torch goes dark for 4000 ms while the sound plays, then comes back if flashOn is
		// still set.
		if (flashOn) {
			Parameters params = mCamera.getParameters();
            params.setFlashMode(Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
		}
		
		playSound(R.raw.sound_1);
		
		Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() 
        { 
               public void run()
               {
            	   // flashOn is read again after the delay, so if the user switched the light off
            	   // in the meantime it stays off instead of being restored.
            	   if (flashOn) {
		        	   Parameters params = mCamera.getParameters();
			            params.setFlashMode(Parameters.FLASH_MODE_TORCH);
			            mCamera.setParameters(params);
            	   }
            	   setEffect();
               } 
        }, 4000);
	}
	
	/**
	 * Effect 2 
	 * Sound and ligth start to blic
	 */
	private void effect2() {
		if (flashOn) {
			// Blinking at 500 ms lasts until 2500 ms, past the 2000 ms step that calls setEffect,
			// but the next effect waits at least 7000 more ms, so the two never overlap.
			blinkFlash(500);
		}
		
		playSound(R.raw.sound_2);
		
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() 
        { 
               public void run()
               {
        	   
        	       setEffect();
               } 
        }, 2000);
	}
	
	/**
	 * Effect 3 
	 * Sound and vibration
	 */
	private void effect3() {
		playSound(R.raw.sound_3);
		
		// The pulses end at 2500 ms, before setEffect is called at 3000 ms.
		vibrateSet(500, 150);
		
		Handler handler3 = new Handler();
		handler3.postDelayed(new Runnable() 
		{ 
			public void run()
			{
				setEffect();
			} 
		}, 3000);
	}

	/**
	 * Effect 4 
	 * Sound and nothing else
	 */
	private void effect4() {
		// Holding 23000 ms before setEffect means the next effect starts 30 to 50 seconds after
		// this one.
		playSound(R.raw.sound_4);
		
		Handler handler4 = new Handler();
		handler4.postDelayed(new Runnable() 
		{ 
			public void run()
			{
				setEffect();
			} 
		}, 23000);
	}
	
	/**
	 * Effect 5
	 * Sound and blic the ligth
	 */
	private void effect5() {
		playSound(R.raw.sound_5);
		
		if (flashOn) {
			// Blinking at 700 ms ends at 3500 ms. The next effect cannot start before 3000 + 7000
			// ms.
			blinkFlash(700);
		}
		
		Handler handler5 = new Handler();
		handler5.postDelayed(new Runnable() 
		{ 
			public void run()
			{
				setEffect();
			} 
		}, 3000);
	}
	
	/**
	 * Effect 6
	 * Sound only
	 */
	private void effect6() {
		playSound(R.raw.sound_6);
		
		
		
		Handler handler6 = new Handler();
		handler6.postDelayed(new Runnable() 
		{ 
			public void run()
			{
				setEffect();
			} 
		}, 2000);
	}
	
	/**
	 * Effect 7 
	 * Sound turn on and vibration
	 */
	private void effect7() {
		playSound(R.raw.sound_7);
		
		vibrateSet(500, 150);
		
		Handler handler7 = new Handler();
		handler7.postDelayed(new Runnable() 
		{ 
			public void run()
			{
				setEffect();
			} 
		}, 4000);
	}
	
	/**
	 * Effect 8 
	 * Sound and ligth turn off in the middle of it and back on
	 */
	private void effect8() {
		// Same pattern as effect1 but dark for 2000 ms.
		if (flashOn) {
			Parameters params = mCamera.getParameters();
            params.setFlashMode(Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
		}
		
		playSound(R.raw.sound_8);
		
		Handler handler8 = new Handler();
		handler8.postDelayed(new Runnable() 
        { 
               public void run()
               {
            	   if (flashOn) {
		        	   Parameters params = mCamera.getParameters();
			            params.setFlashMode(Parameters.FLASH_MODE_TORCH);
			            mCamera.setParameters(params);
            	   }
            	   setEffect();
               } 
        }, 2000);
	}
	
	/**
	 * Effect 9
	 * Scare image with sounds and ligth turning off and on
	 */
	private void effect9() {
		
		// Timeline: at 0 the flash goes off and sound plays, at 2000 the torch returns, at 2050
		// the ghost shows with sound_9_2, at 5100 the flash goes off and the ghost hides, at 7100
		// the torch returns and setEffect is called. The sounds at 0, 2000 and 7100 play only when
		// flashOn is true; the one at 5100 always plays.
		if (flashOn) {
			Parameters params = mCamera.getParameters();
            params.setFlashMode(Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);	

			playSound(R.raw.sound_9_1);
		}
		
		// run function on diferent interval
		Handler handler9_1 = new Handler();
		handler9_1.postDelayed(new Runnable() 
        { 
               public void run()
               {
					// if the flas is on trun it back on
					if (flashOn) {
						Parameters params = mCamera.getParameters();
			            params.setFlashMode(Parameters.FLASH_MODE_TORCH);
			            mCamera.setParameters(params);
			            playSound(R.raw.sound_9_1);
					}
					
					// run function on diferent interval
	        		Handler handler9_1 = new Handler();
	        		handler9_1.postDelayed(new Runnable() 
	                { 
	                       public void run()
	                       {
		                    	final ImageView imgGhost_1 = (ImageView) findViewById(R.id.imgGhost_1);	
		                    	imgGhost_1.setImageResource(R.drawable.scare_9);	
		                    	
		                    	imgGhost_1.setVisibility(View.VISIBLE);
		                    	playSound(R.raw.sound_9_2);
		                    	
		                    	// run function on diferent interval
		                		Handler handler9_2 = new Handler();
		                		handler9_2.postDelayed(new Runnable() 
		                        { 
		                               public void run()
		                               {
		                        		   if (flashOn) {
		                        			   Parameters params = mCamera.getParameters();
		                        			   params.setFlashMode(Parameters.FLASH_MODE_OFF);
		                        			   mCamera.setParameters(params);
		                        		   }
		                        		   playSound(R.raw.sound_9_1);
		                        		   imgGhost_1.setImageResource(R.drawable.scare_9);
		                        		   imgGhost_1.setVisibility(View.INVISIBLE);
		                        		   
		                        		// run function on diferent interval
			                        		Handler handler9_3 = new Handler();
			                        		handler9_3.postDelayed(new Runnable() 
			                                { 
			                                       public void run()
			                                       {
			                                    	   	if (flashOn) {
					                        			   Parameters params = mCamera.getParameters();
					                        			   params.setFlashMode(Parameters.FLASH_MODE_TORCH);
					                        			   mCamera.setParameters(params);
					                        			   playSound(R.raw.sound_9_1);
			                                    	   	}
			                                    	     setEffect();
			                                       } 
			                                }, 2000);
		                        		   
		                               } 
		                        }, 3050);
	                       } 
	                }, 50);
               } 
        }, 2000);
		
		
	}
	
	/**
	 * Effect 10
	 * Scare image with sound
	 */
	private void effect10() {
		// This uses the same sound as effect5. The image is hidden at 3000 ms, together with the
		// call to setEffect.
		playSound(R.raw.sound_5);
		
		final ImageView imgGhost_2 = (ImageView) findViewById(R.id.imgGhost_2);	
		imgGhost_2.setImageResource(R.drawable.scare_10);
		imgGhost_2.setVisibility(View.VISIBLE);
		
		Handler handler10 = new Handler();
		handler10.postDelayed(new Runnable() 
		{ 
			public void run()
			{
				imgGhost_2.setVisibility(View.INVISIBLE);
				setEffect();
			} 
		}, 3000);
	}
	
	/**
	 * Effect 11
	 * Sound, vibration and scare image
	 */
	private void effect11() {
		// This uses the same sound as effect6.
		playSound(R.raw.sound_6);
		
		// Pulses fall at 400 to 2000 ms; the last one coincides with the step that hides the image
		// and calls setEffect.
		vibrateSet(400, 150);
		
		final ImageView imgGhost_3 = (ImageView) findViewById(R.id.imgGhost_3);	
		imgGhost_3.setImageResource(R.drawable.scare_11);
		imgGhost_3.setVisibility(View.VISIBLE);
		
		Handler handler11 = new Handler();
		handler11.postDelayed(new Runnable() 
		{ 
			public void run()
			{
				imgGhost_3.setVisibility(View.INVISIBLE);
				setEffect();
			} 
		}, 2000);
	}

	/**
	 * Effect 12
	 * Scare image with sounds and ligth turning off and on
	 */
	private void effect12() {
		
		// Same steps as effect9 with a shorter ghost: 0, 2000, 2050, 4100, then setEffect at 6100
		// ms.
		if (flashOn) {
			Parameters params = mCamera.getParameters();
            params.setFlashMode(Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);	

			playSound(R.raw.sound_9_1);
		}
		
		// run function on diferent interval
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() 
        { 
               public void run()
               {
					// if the flas is on trun it back on
					if (flashOn) {
						Parameters params = mCamera.getParameters();
			            params.setFlashMode(Parameters.FLASH_MODE_TORCH);
			            mCamera.setParameters(params);
			            playSound(R.raw.sound_9_1);
					}
					
					// run function on diferent interval
	        		Handler handler1 = new Handler();
	        		handler1.postDelayed(new Runnable() 
	                { 
	                       public void run()
	                       {
		                    	// imgGhost_3 is also used by effect11. Only one effect runs at a
		                    	// time, so the two never show it together.
		                    	final ImageView imgGhost_3 = (ImageView) findViewById(R.id.imgGhost_3);	
		                    	imgGhost_3.setImageResource(R.drawable.scare_12);	
		                    	
		                    	imgGhost_3.setVisibility(View.VISIBLE);
		                    	playSound(R.raw.sound_12);
		                    	
		                    	// run function on diferent interval
		                		Handler handler2 = new Handler();
		                		handler2.postDelayed(new Runnable() 
		                        { 
		                               public void run()
		                               {
		                        		   if (flashOn) {
		                        			   Parameters params = mCamera.getParameters();
		                        			   params.setFlashMode(Parameters.FLASH_MODE_OFF);
		                        			   mCamera.setParameters(params);
		                        		   }
		                        		   playSound(R.raw.sound_9_1);
		                        		   imgGhost_3.setVisibility(View.INVISIBLE);
		                        		   
		                        		// run function on diferent interval
			                        		Handler handler3 = new Handler();
			                        		handler3.postDelayed(new Runnable() 
			                                { 
			                                       public void run()
			                                       {
			                                    	   	if (flashOn) {
					                        			   Parameters params = mCamera.getParameters();
					                        			   params.setFlashMode(Parameters.FLASH_MODE_TORCH);
					                        			   mCamera.setParameters(params);
					                        			   playSound(R.raw.sound_9_1);
			                                    	   	}
			                                    	     setEffect();
			                                       } 
			                                }, 2000);
		                        		   
		                               } 
		                        }, 2050);
	                       } 
	                }, 50);
               } 
        }, 2000);
	}
	
	/**
	 * function to blic light with diferent interval
	 * @param interval delay in milliseconds between flash changes
	 */
	private void blinkFlash(final Integer interval) {
		// Flash goes off at 0, torch at 1x interval, off at 2x, torch at 3x, off at 4x and torch
		// at 5x. With 500 the last step lands at 2500 ms. The torch steps run only while flashOn is
		// set, so a light switched off meanwhile stays off.
		Parameters params = mCamera.getParameters();
        params.setFlashMode(Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(params);
        
        Handler handler1Flash = new Handler();
		handler1Flash.postDelayed(new Runnable() 
        { 
               public void run()
               {
            	   if (flashOn) {
	            	   Parameters params = mCamera.getParameters();
			            params.setFlashMode(Parameters.FLASH_MODE_TORCH);
			            mCamera.setParameters(params);
            	   }
		            
		            Handler handler1Flash = new Handler();
        			handler1Flash.postDelayed(new Runnable() 
        	        { 
        	               public void run()
        	               {
        	            	   Parameters params = mCamera.getParameters();
        			            params.setFlashMode(Parameters.FLASH_MODE_OFF);
        			            mCamera.setParameters(params);
        			            
        			            Handler handler1Flash = new Handler();
        			    		handler1Flash.postDelayed(new Runnable() 
        			            { 
        			                   public void run()
        			                   {
	        			                	   if (flashOn) {
		        			                	   Parameters params = mCamera.getParameters();
		        					            params.setFlashMode(Parameters.FLASH_MODE_TORCH);
		        					            mCamera.setParameters(params);
	        			                	   }
	        					            
	        					            Handler handler1Flash = new Handler();
        					    			handler1Flash.postDelayed(new Runnable() 
        						            { 
        						                   public void run()
        						                   {
        						                	   Parameters params = mCamera.getParameters();
        									            params.setFlashMode(Parameters.FLASH_MODE_OFF);
        									            mCamera.setParameters(params);
        									            
        									            Handler handler1Flash = new Handler();
	        					    					handler1Flash.postDelayed(new Runnable() 
	        							            { 
	        							                   public void run()
	        							                   {
	        							                	   if (flashOn) {
		        							                	   Parameters params = mCamera.getParameters();
		        										            params.setFlashMode(Parameters.FLASH_MODE_TORCH);
		        										            mCamera.setParameters(params);
	        							                	   }
	        										            
	        							                   } 
	        							            }, interval);
        						                   } 
        						            }, interval);
        			                   } 
        			            }, interval);
        	               } 
        	        }, interval);
               } 
        }, interval);
	}
	
	/**
	 * play a sound and release its player when the sound ends
	 * @param sound raw resource id of the sound
	 */
	private void playSound(Integer sound) {
		MediaPlayer player = MediaPlayer.create(this, sound);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{ 
			public void onCompletion(MediaPlayer finished)
			{
				finished.release();
			} 
		});
		player.start();
	}
	
	/**
	 * set vibrate with interval
	 * @param interval delay in milliseconds between vibrations
	 * @param vibrateDuration length of each vibration in milliseconds
	 */
	private void vibrateSet(final Integer interval, final Integer vibrateDuration) {

		// The first pulse fires after one interval, not at once. Five pulses fall at 1x to 5x
		// interval, so (500, 150) vibrates at 500, 1000, 1500, 2000 and 2500 ms.
		Handler handlerVibrate = new Handler();
		handlerVibrate.postDelayed(new Runnable() 
        { 
               public void run()
               {
            	   vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        		   vibrate.vibrate(vibrateDuration);
        		   
        		   Handler handlerVibrate = new Handler();
        		   handlerVibrate.postDelayed(new Runnable() 
        		   { 
        			   public void run()
        			   {
        				   vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        				   vibrate.vibrate(vibrateDuration);
		        		   
        				   Handler handlerVibrate = new Handler();
        				   handlerVibrate.postDelayed(new Runnable() 
        		   		   { 
        		   			   public void run()
        		   			   {
        		   				   vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        		   				   vibrate.vibrate(vibrateDuration);
			        		   		   
        		   				   Handler handlerVibrate = new Handler();
        		   				   handlerVibrate.postDelayed(new Runnable() 
        		   		   		   { 
        		   		   			   public void run()
        		   		   			   {
        		   		   				   vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        		   		   				   vibrate.vibrate(vibrateDuration);
			        		   		   			   
        		   		   				   Handler handlerVibrate = new Handler();
        		   		   				   handlerVibrate.postDelayed(new Runnable() 
        		   		   		   		   { 
        		   		   		   			   public void run()
        		   		   		   			   {
        		   		   		   				   vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        		   		   		   				   vibrate.vibrate(vibrateDuration);
			        		   		   		   		   
        		   		   		   			   } 
        		   		   		   		   }, interval);
			        		   		   
        		   		   			   } 
        		   		   		   }, interval);
		        		   		   
        		   			   } 
        		   		   }, interval);
                		   
        			   } 
        		   }, interval);
               } 
        }, interval);
	}
}
