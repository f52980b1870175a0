package com.peldato.M2FX;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.ctdok.M2E.R;

public class Login extends Activity {
	
	//define prefs
	public static SharedPreferences prefs;
	//first open app
	private String versionKey = "version";
	//define name
	private String prefsName = "firstopen_app";
	private final int delayMillis = 3000;
	private Handler mHandler = new Handler();
	//is or not first open
	private boolean isFirstOpen()
	{
		// Defaults to true, so a missing key counts as a first open; ReadLinkActivity stores false
		// once the user agrees.
		return prefs.getBoolean(versionKey, true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		
		//定时器，延迟显示
		// After 3000 ms, first opens go to the agreement page and later ones to MainActivity.
		// finish() keeps this screen out of the back stack.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(isFirstOpen()){
					startActivity(new Intent(Login.this,ReadLinkActivity.class));
					finish();
				}
				else{				
					Intent intent = new Intent(Login.this,MainActivity.class);
					startActivity(intent);
					finish();
				}
				
			}
		}, delayMillis);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early drops the pending start of the next screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
