/*
 * Shows the privacy page from the app's assets in a WebView, in Chinese when the device language
 * is Chinese and in English otherwise. Agreement is recorded in the same "firstopen_app"
 * preferences that Login reads. Agreeing stores false under "version" and opens add_acount.
 * Disagreeing only closes the screen and leaves the flag unchanged, so Login shows the page again
 * on the next launch.
 */
package com.peldato.M2FX;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.ctdok.M2E.R;

import java.util.Locale;

public class ReadLinkActivity extends Activity {

	private WebView pageView;
	private Button disagreeButton;
	private Button agreeButton;
	
    /**
     * Null in each new instance, so onCreate always loads the page once.
     */
    private String loadedPage;
    
	public static SharedPreferences prefs;
	//first open app
	private String versionKey = "version";
	//define name
	private String prefsName = "firstopen_app";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_link);
		
		agreeButton = (Button)findViewById(R.id.agree);
		disagreeButton = (Button)findViewById(R.id.disagree);
		
		prefs = getSharedPreferences(prefsName, MODE_PRIVATE);

		
		pageView = (WebView)findViewById(R.id.pdf_view);

		WebSettings webSettings = pageView.getSettings();
		
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(true);
		
		String pageName = "private-en.html";
		String language = Locale.getDefault().getLanguage();
		// Only the language code is compared, so any Chinese locale picks the zh page, not just
		// CHINA.
		if(language.equals(Locale.CHINA.getLanguage()))
		{
			pageName = "private-zh.html";
		}
        
        if(!pageName.equals(loadedPage)){
        	pageView.loadUrl("file:///android_asset/" + pageName);
        			
        	loadedPage = pageName;
        }
		
		
		//button listenner
		agreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// commit writes synchronously, so the flag is stored before add_acount starts.
				prefs.edit().putBoolean(versionKey, false).commit();				
				Intent intent = new Intent(ReadLinkActivity.this,add_acount.class);
				startActivity(intent);
				finish();				
			}
		}); 
		
		disagreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();	
			}
		}); 
	}


}
