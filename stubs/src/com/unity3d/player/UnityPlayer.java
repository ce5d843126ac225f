// Stand-in for the Unity engine's player view: no engine runs, it logs what the activities send it.
package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "Unity";

	public UnityPlayer(ContextWrapper context) {
		super(context);
	}

	public static void UnitySendMessage(String obj, String method, String arg) {
		// Only logs obj.method(arg); Unity calls that method on that scene object.
		Log.i(TAG, obj + "." + method + "(" + arg + ")");
	}

	public Bundle getSettings() {
		return new Bundle();
	}

	public void init(int glesMode, boolean trueColor8888) {
		Log.i(TAG, "init gles_mode=" + glesMode);
	}

	public View getView() {
		return this;
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	/**
	 * Empty here; Unity passes this on to the engine.
	 */
	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "keyDown " + keyCode);
		return true;
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i(TAG, "keyUp " + keyCode);
		return true;
	}

	@Override public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		Log.i(TAG, "keyMultiple " + keyCode);
		return true;
	}
}
