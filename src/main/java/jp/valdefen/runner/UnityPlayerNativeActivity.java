/*
 * Hosts the Unity player inside a NativeActivity, with the same lifecycle, wake lock, BGM pause
 * and restore, Menu key timer, quit menu and ad visibility handling as UnityPlayerActivity. Before
 * building the player, onCreate releases NativeActivity's hold on the window surface and sets a
 * fullscreen theme and an RGB_565 pixel format. UnityPlayerBridge.initialize runs only after the
 * player view is in the layout. The class also receives Google Play services connection callbacks
 * and passes each one straight to the bridge.
 */
package jp.valdefen.runner;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.unity3d.player.UnityPlayer;

import java.util.EnumMap;
import java.util.HashMap;

public class UnityPlayerNativeActivity
	extends NativeActivity
	implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener
	{
	/**
	 * Each entry's id also indexes the OptionsMenuLabels array, so the enum order, the ids given
	 * below and that array must line up.
	 */
	private enum EOptionsMenu
		{
		QUIT
		};

	private static final EnumMap< EOptionsMenu, Integer > OPSIONS_MENU_ID =
		new EnumMap< EOptionsMenu, Integer >( EOptionsMenu.class );
	private static final EnumMap< EOptionsMenu, Integer > OPSIONS_MENU_ICON =
		new EnumMap< EOptionsMenu, Integer >( EOptionsMenu.class );
	private static final HashMap< Integer, EOptionsMenu > OPTIONS_MENU_VALUE =
		new HashMap< Integer, EOptionsMenu >();
	/**
	 * Ids count up from 0, so QUIT gets 0. The loop then fills the reverse id-to-entry map that
	 * onOptionsItemSelected reads.
	 */
	static
		{
		int aCurrentID = 0;
        OPSIONS_MENU_ID.put( EOptionsMenu.QUIT, aCurrentID++ );
        OPSIONS_MENU_ICON.put( EOptionsMenu.QUIT, android.R.drawable.ic_menu_close_clear_cancel );
		for ( EOptionsMenu aOptionsMenu : EOptionsMenu.values() )
             {
	           	OPTIONS_MENU_VALUE.put( OPSIONS_MENU_ID.get( aOptionsMenu ), aOptionsMenu );
             }
		}
	
	private static final long LONG_PRESS_TIME = 200;
	/**
	 * Static, so every instance shares the Menu press timing; 0 means no press is in progress.
	 */
	private static long timer = 0;
	
	protected UnityPlayer mUnityPlayer;

	private PowerManager.WakeLock mWakeLock;

	public boolean enableAdView = true;
    private int menuID;


	
	protected void onCreate (Bundle savedInstanceState) {
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// NativeActivity.onCreate installs its own surface callback on the window. Passing null
		// replaces that callback, so the Unity view added below draws into the window.
		getWindow().takeSurface( null );
		setTheme( android.R.style.Theme_NoTitleBar_Fullscreen );
		getWindow().setFormat( PixelFormat.RGB_565 );
		mUnityPlayer = new UnityPlayer(this);
		// Reads gles_mode from the player's settings, using 1 when the setting is absent.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		mUnityPlayer.init( glesMode, false);

		FrameLayout _layout = findViewById( R.id.UnityLayout );
    	_layout.addView( mUnityPlayer.getView(),
    			new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT) );
    	
    	// Runs after the view is added but still before AdRequest and onStart, both of which read
    	// the Config it creates.
    	UnityPlayerBridge.initialize( this, mUnityPlayer );

    	PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
    	mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
    	
    	UnityPlayerBridge.AdRequest(this);
	}


    /**
     * Restores BGM at once when the keyguard is not restricting input and soundResume is 1, then
     * clears the flag. It always registers the bridge receiver so that an unlock can perform the
     * same restore; onPause unregisters it.
     */
    private void resumeUnitySound() {
        // スリープ後の再復帰にてサウンドリジューム
        if (UnityPlayerBridge.keyGuardMng.inKeyguardRestrictedInputMode() == false) {
            if (AppHelper.soundResume == 1) {
                UnityPlayer.UnitySendMessage("SoundManager", "RestoreBgmFromNative", "");
                AppHelper.soundResume = 0;
            }
        }
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(UnityPlayerBridge.receiver, iFilter);
    }


    // Quit Unity
    @Override protected void onDestroy ()
    {
    	ReleaseWakeLock();
    	mUnityPlayer.quit();
		super.onDestroy();
    }


    // Pause Unity
    @Override protected void onPause()
    {
    	// Pairs with the registration in resumeUnitySound during onResume. Setting soundResume to
    	// 1 marks BGM for restore on the next resume or unlock.
    	unregisterReceiver(UnityPlayerBridge.receiver);	/* BroadcastReceiver 停止 */
        AppHelper.soundResume = 1;

		// Bgm一時停止指示
		UnityPlayer.UnitySendMessage("SoundManager", "PauseBgmFromNative", "false");

		ReleaseWakeLock();
		mUnityPlayer.pause();
		super.onPause();
		AnalyticsHelper.dispatch();
		
    }

    // Resume Unity
    @Override protected void onResume()
    {
		super.onResume();
		// Runs the daily present check on every resume, before the player resumes.
		HttpHelper.runDailyPresentChecker();
		mUnityPlayer.resume();
		resumeUnitySound();

		AcquireWakeLock();
    }

    @Override protected void onStart() {
    	super.onStart();

		mUnityPlayer.resume();
		
    	AcquireWakeLock();
    	
     	AnalyticsHelper.trackPageView("/start");
     	AnalyticsHelper.dispatch();
    }

    @Override protected void onStop() {
    	ReleaseWakeLock();
    	mUnityPlayer.pause();
        super.onStop();
    	
    }


    @Override public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    	mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
    	// Only ACTION_MULTIPLE events go to Unity here. All other events take the default
    	// dispatch, which calls onKeyDown and onKeyUp below.
    	if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
    		return mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);
    	}
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    	super.onActivityResult(requestCode, resultCode, data);
    	UnityPlayerBridge.onActivityResult(requestCode, resultCode, data);

    }

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return mUnityPlayer.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The first Menu down records the time and is not consumed. Repeats within 200 ms
			// reset the time; a repeat more than 200 ms after the recorded time is consumed.
			// Example: a down at 1000 ms, a repeat at 1150 (timer becomes 1150), then a repeat at
			// 1400 returns true.
			if (timer == 0) {
				timer = System.currentTimeMillis();
				return false;
			} else {
				if (System.currentTimeMillis() - timer >
					LONG_PRESS_TIME) {
					return true;
				} else {
					timer = System.currentTimeMillis();
					return false;
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Resetting timer on release makes the next Menu press start its timing fresh.
			timer = 0;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return mUnityPlayer.onKeyUp(keyCode, event);
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

    
    @Override
    public boolean onCreateOptionsMenu( final Menu iMenu )
		{
		String[] aOptionsMenuLabels = getResources().getStringArray( R.array.OptionsMenuLabels );
        for ( EOptionsMenu aOptionsMenu : EOptionsMenu.values() )
             {
				int aID = OPSIONS_MENU_ID.get(aOptionsMenu);
				// Keeps the last id added for onPrepareOptionsMenu; with only QUIT this is 0.
				this.menuID = aID;
				// The id indexes the label array, so OptionsMenuLabels needs an element at every
				// id.
				MenuItem aMenuItem = iMenu.add(0, aID, 0, aOptionsMenuLabels[ aID ]);
    			aMenuItem.setIcon( OPSIONS_MENU_ICON.get( aOptionsMenu ) );
             }
		return super.onCreateOptionsMenu( iMenu );
		}

	@Override public boolean onPrepareOptionsMenu( final Menu menu )
		{
    	// Runs each time the menu opens and replaces the array label with menu_quit_app.
    	MenuItem aItem = menu.findItem( this.menuID );
    	aItem.setTitle( this.getString( R.string.menu_quit_app ) );
		return true;
		}


    public void AcquireWakeLock()
    {
        // Acquires the lock only when the config's screen lock mode is off and onCreate has
        // created the lock.
        if( !UnityPlayerBridge.config.getScreenLockMode() ){
            if (mWakeLock != null) {
	    		mWakeLock.acquire();
	    	}
        }
	}

	// return true 解放  false 解放無
	public boolean ReleaseWakeLock () {
		// Releases only a held lock, so a call with nothing held returns false without touching
		// the lock.
		boolean result = false;
        if (mWakeLock != null && mWakeLock.isHeld() == true) {
	    	mWakeLock.release();
	    	result = true;
        }
        return result;
       }



    /**
     * Posted to the bridge's Handler, so the visibility change runs on that handler's thread
     * whichever thread calls this. UnityPlayerBridge.mAdView must already be set by AdRequest.
     */
    public static void enableAds(final boolean enabled) {
    	UnityPlayerBridge.handler.post(new Runnable() {
    		@Override
    		public void run() {
      		  if (enabled) {
      			UnityPlayerBridge.mAdView.setVisibility(View.VISIBLE);
      		  }else {
      			UnityPlayerBridge.mAdView.setVisibility(View.INVISIBLE);
      		  }
    		}
    	});

    }


	@Override public boolean onOptionsItemSelected( final MenuItem iItem )
    	{
		int aID = iItem.getItemId();
		boolean aHandled;
        // Ids missing from the reverse map fall through to the default handling. QUIT calls
        // AppHelper.PrepareKillProcess and reports the item as handled.
        if ( OPTIONS_MENU_VALUE.containsKey( aID ) )
        	{
			switch ( OPTIONS_MENU_VALUE.get( aID ) )
				{
			case QUIT:
				AppHelper.PrepareKillProcess();
				break;
				}

        	aHandled = true;
        	}
        else
        	{
        	aHandled = super.onOptionsItemSelected( iItem );
        	}
        
        return aHandled;
    	}
    
    
    
    /**
     * Each Google Play services callback goes to the bridge, which passes it to its
     * GooglePlusHelper. onConnected drops the connection hint.
     */
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
    	UnityPlayerBridge.onConnectionFailed(connectionResult);
    }

    public void onConnected(Bundle connectionHint)
    {
        UnityPlayerBridge.onConnected();
    }

    public void onDisconnected()
    {
        UnityPlayerBridge.onDisconnected();
    }
}
