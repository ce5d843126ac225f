/*
 * Holds static state shared by the Unity activities and the helper classes. initialize, called
 * from the activity's onCreate, stores the activity and player, builds the Config and starts each
 * helper in turn. It also creates the unlock receiver and the KeyguardManager that the activities
 * use on resume. AdRequest then loads the banner and sets its first visibility from that config.
 * Later callbacks route activity results and Google+ connection events to the sign-in helpers.
 */
package jp.valdefen.runner;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.unity3d.player.UnityPlayer;

import jp.valdefen.services.social.FacebookNative;
import jp.valdefen.services.social.GooglePlusNative;
import jp.valdefen.util.TrackingUUID;

public class UnityPlayerBridge {

	public static Activity activity = null;
	private static UnityPlayer unityPlayer = null;

	// バナー広告
	public static AdView mAdView; // バナー用
	/**
	 * Created when the class is first used. The activities post ad visibility changes through it
	 * so those changes run on its thread.
	 */
	public static Handler handler = new Handler();	// 広告用
	public static boolean enableAdView = true;

	// キーロック状態かを判定するオブジェクト
    public static KeyguardManager keyGuardMng;
	// ブロードキャストレシーバー
    public static BroadcastReceiver receiver;

    // TEXTVIEW
    private static TextView purchaseStatusText;	// インアプリ課金のステータス用

	public static Config config = null;
	public static GooglePlusHelper plusHelper;

	public static void initialize (Activity activity, UnityPlayer unityPlayer) {
		UnityPlayerBridge.activity = activity;
		UnityPlayerBridge.unityPlayer = unityPlayer;
		// Built first because later steps pass it to AppHelper, RewardHelper and HttpHelper, and
		// the activities and AdRequest read it afterwards.
		UnityPlayerBridge.config = new Config(activity.getApplicationContext());


		purchaseStatusText = activity.findViewById(R.id.text_purchase_status);
		purchaseStatusText.setVisibility(View.GONE);

		AppHelper.init(activity) ;
		AppHelper.setConfig(config);
		KumaApiHelper.init(activity);
		AnalyticsHelper.init(activity);
		RewardHelper.init(activity, config);

		RewardHelper.checkInterstitialReward();
		FacebookNative.init(activity);
		GooglePlusNative.init(activity);

		KumaInstallChecker.Init(activity);
		HttpHelper.init(activity, config);

		// google plus
		plusHelper = new GooglePlusHelper();
		plusHelper.init(activity);

		TrackingUUID.Init(activity);
		TrackingUUID.RequestBase(90067);

        // Restores BGM when the user unlocks the screen, but only if a pause left soundResume at
        // 1, and clears the flag so the message is sent once. The activities register it on resume
        // and unregister it on pause.
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
            	if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
    	            if(AppHelper.soundResume == 1) {
    	                // サスペンド後の復帰でサウンドリスタート
    	        	    UnityPlayer.UnitySendMessage("SoundManager", "RestoreBgmFromNative", "");
    	                AppHelper.soundResume = 0;
    	            }
            	}
            }
        };
        // Set last in initialize, but still before the first onResume, where resumeUnitySound
        // queries it.
        UnityPlayerBridge.keyGuardMng = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
	}
	public static Activity getActivity () {
		return UnityPlayerBridge.activity;
	}
	public static UnityPlayer getUnityPlayer () {
		return UnityPlayerBridge.unityPlayer;
	}
    /**
     * Needs initialize to have run, because the first visibility comes from config. INVISIBLE
     * hides the banner but keeps its space in the layout.
     */
    public static void AdRequest(Activity activity){
    	// 広告リクエスト設定
    	mAdView = activity.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // コンフィグにセットされている情報を見て初回の表示非表示
        enableAdView = config.getEnableAdView();

		if (enableAdView) {
			mAdView.setVisibility(AdView.VISIBLE);
		} else {
			mAdView.setVisibility(AdView.INVISIBLE);
		}

    }
    /**
     * Makes the same posted visibility change as the activities' static enableAds, but must be
     * called on a bridge instance.
     */
    public void enabledAd(final boolean enabled) {
    	handler.post(new Runnable() {
    		@Override
    		public void run() {
      		  if (enabled) {
      			mAdView.setVisibility(AdView.VISIBLE);
      		  }else {
      			mAdView.setVisibility(AdView.INVISIBLE);
      		  }
    		}
    	});
    }


	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Google+ サインインからの復帰
		if (GooglePlusNative.isSignedIn() == false ) {
			GooglePlusNative.getInterface();
			if (requestCode == GooglePlusHelper.REQUEST_CODE_RESOLVE_ERR) {
	    		if (resultCode == Activity.RESULT_OK) {
	    			GooglePlusNative.getInterface();
	    			GooglePlusNative.login();
	    		}
    		}
		}

		// dispatch the result to the active Facebook session
		if( Session.getActiveSession() != null)
			Session.getActiveSession().onActivityResult(UnityPlayerBridge.getActivity(), requestCode, resultCode, data);

	}

	/**
	 * Requires initialize to have created plusHelper. These connection events arrive from
	 * UnityPlayerNativeActivity.
	 */
	public static void onConnectionFailed(ConnectionResult connectionResult) {
		plusHelper.onConnectionFailed(connectionResult);
	}

	public static void onConnected() {
		plusHelper.onConnected();
	}

	public static void onDisconnected() {
		plusHelper.onDisconnected();
	}
}
