/*
 * Hosts the Unity player in a plain Activity. onCreate builds the player, hands it and this
 * activity to UnityPlayerBridge for helper setup, adds the player view to the main layout and then
 * requests the banner ad. The lifecycle callbacks pause, resume and quit the player, and hold a
 * screen-bright wake lock while the activity is visible. They also pause BGM and later restore it
 * through Unity messages, using the shared AppHelper.soundResume flag. The Back key goes to Unity,
 * the Menu key is filtered by a static timer, and a one-entry options menu offers a quit action.
 */
package jp.valdefen.runner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import java.util.EnumMap;
import java.util.HashMap;

public class UnityPlayerActivity extends Activity
{


	/**
	 * Each entry's id also indexes the OptionsMenuLabels array, so the enum order, the ids given
	 * below and that array must line up.
	 */
	private enum EOptionsMenu
		{
		QUIT
		};

	private static Context mAppContext;

	private static final EnumMap< EOptionsMenu, Integer > OPSIONS_MENU_ID =
		new EnumMap< EOptionsMenu, Integer >( EOptionsMenu.class );
	private static final EnumMap< EOptionsMenu, Integer > OPSIONS_MENU_ICON =
		new EnumMap< EOptionsMenu, Integer >( EOptionsMenu.class );
	private static final HashMap< Integer, EOptionsMenu > OPTIONS_MENU_VALUE =
		new HashMap< Integer, EOptionsMenu >();
	/**
	 * Ids count up from 0 in the order entries are put, so QUIT gets 0. The loop then builds the
	 * reverse id-to-entry map that onOptionsItemSelected reads.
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

	private static final String TAG = "SkeletonActivity";

	private static final long LONG_PRESS_TIME = 200;
	private static long timer = 0;

	private UnityPlayer mUnityPlayer;

	private PowerManager.WakeLock mWakeLock;

	private int menuID;

	public AdView mAdView;
	public boolean enableAdView = true;

	// Setup activity layout
    @Override protected void onCreate(Bundle savedInstanceState)
    {

    	// Must come before setContentView, because Android rejects window feature requests once
    	// content has been added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

		mUnityPlayer = new UnityPlayer(this);
		// Reads gles_mode from the player's settings, using 1 when the setting is absent.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		mUnityPlayer.init(glesMode, false);
		// Must run before AdRequest and the first onStart. It creates the Config that AdRequest
		// and AcquireWakeLock read, and the receiver and KeyguardManager that onResume uses.
		UnityPlayerBridge.initialize( this, mUnityPlayer );

	    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
	    mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());

        FrameLayout aUnityLayout = findViewById( R.id.UnityLayout );
		aUnityLayout.addView( mUnityPlayer.getView(), new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );

		UnityPlayerBridge.AdRequest(this);
    }

	public Context getMainActivityContext(){
		return getApplicationContext();
	}

	/**
	 * Restores BGM at once when the keyguard is not restricting input and a pause left soundResume
	 * at 1, then clears the flag so the restore is sent once. In every case it registers the
	 * bridge receiver for ACTION_USER_PRESENT, which performs the same restore after an unlock;
	 * onPause unregisters it.
	 */
	private void resumeUnitySound(){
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
    	// Undoes the registration made by resumeUnitySound in onResume, so each pause pairs with
    	// the resume before it. Setting soundResume to 1 marks BGM for restore on the next resume
    	// or unlock.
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
		HttpHelper.runDailyPresentChecker();

		mUnityPlayer.resume();
		resumeUnitySound();
		AcquireWakeLock();
    }

    @Override protected void onStart() {
    	super.onStart();
		mUnityPlayer.resume();
    	AcquireWakeLock();
    	// アプリ起動を通知する
     	AnalyticsHelper.trackPageView("/start");
     	AnalyticsHelper.dispatch();
    }

    @Override protected void onStop() {
    	ReleaseWakeLock();
    	mUnityPlayer.pause();
        super.onStop();
    }


    @Override public boolean onKeyMultiple( int keyCode, int repeatCount, KeyEvent event ) {
    	return mUnityPlayer.onKeyMultiple( keyCode, repeatCount, event );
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


	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return mUnityPlayer.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// timer is 0 when no Menu press is in progress. The first down records the time and is
			// not consumed. A repeat within 200 ms restarts the window; a repeat more than 200 ms
			// after the recorded time is consumed. Example: a down at 1000 ms sets timer to 1000,
			// a repeat at 1150 resets it to 1150, and a repeat at 1400 (250 ms later) returns
			// true.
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
			// Clearing timer on release lets the next Menu press start fresh. Because timer is
			// static, every instance shares it.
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
				// Keeps the last id added so that onPrepareOptionsMenu can find that item; with
				// QUIT as the only entry it is 0.
				this.menuID = aID;
				MenuItem aMenuItem = iMenu.add(0, aID, 0, aOptionsMenuLabels[ aID ]);
    			aMenuItem.setIcon( OPSIONS_MENU_ICON.get( aOptionsMenu ) );
             }
		return super.onCreateOptionsMenu( iMenu );
		}

	@Override public boolean onPrepareOptionsMenu( final Menu menu )
		{
		// Runs each time the menu opens and replaces the label from the array with menu_quit_app.
		MenuItem aItem = menu.findItem( this.menuID );
    	aItem.setTitle( this.getString( R.string.menu_quit_app ) );
		return true;
		}


    /**
     * Acquires the lock only when the config's screen lock mode is off and onCreate has created
     * the lock.
     */
    public void AcquireWakeLock()
    {
        if( !UnityPlayerBridge.config.getScreenLockMode() ){
            if (mWakeLock != null) {
	    		mWakeLock.acquire();
	    	}
        }
	}

	// return true 解放  false 解放無
	public boolean ReleaseWakeLock () {
		// Releases only a lock that is currently held, so a call with nothing held skips release
		// and returns false.
		boolean result = false;
        if (mWakeLock != null && mWakeLock.isHeld() == true) {
	    	mWakeLock.release();
	    	result = true;
        }
        return result;
	}

    /**
     * Static, so callers need no activity instance. The change is posted to the bridge's Handler,
     * so it runs on that handler's thread whichever thread calls this. AdRequest must already have
     * set UnityPlayerBridge.mAdView. INVISIBLE hides the banner but keeps its layout space.
     */
    public static void enableAds(final boolean enabled) {
    	UnityPlayerBridge.handler.post(new Runnable() {
    		@Override
    		public void run() {
      		  if (enabled) {
      			UnityPlayerBridge.mAdView.setVisibility(AdView.VISIBLE);
      		  }else {
      			UnityPlayerBridge.mAdView.setVisibility(AdView.INVISIBLE);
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


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded after the default handling so that the bridge can route Google+ and Facebook
		// sign-in results.
		UnityPlayerBridge.onActivityResult(requestCode, resultCode, data);
	}


}
