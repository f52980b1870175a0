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

	private WebView pdfView;
	private Button disagreeButton;
	private Button agreeButton;
	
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

		
		pdfView = (WebView)findViewById(R.id.pdf_view);

		WebSettings webSettings = pdfView.getSettings();
		
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(true);
		
		String hintDate = "private-en.html";
		// Only a Chinese default language gets private-zh.html; every other language gets the
		// English page from assets.
		String TYPE = Locale.getDefault().getLanguage();
		if(TYPE.equals(Locale.CHINA.getLanguage()))
		{
			hintDate = "private-zh.html";
		}
        
        // loadedPage starts null in each new instance, so the page is always loaded once in
        // onCreate.
        if(!hintDate.equals(loadedPage)){
        	pdfView.loadUrl("file:///android_asset/" + hintDate);
        			
        	loadedPage = hintDate;
        }
		
		
		//button listenner
		agreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// commit() writes synchronously, so the next Login sees false and routes to
				// MainActivity.
				prefs.edit().putBoolean(versionKey, false).commit();				
				Intent intent = new Intent(ReadLinkActivity.this,add_acount.class);
				startActivity(intent);
				finish();				
			}
		}); 
		
		disagreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Leaves the first-open flag as it is, so the next launch shows this page again.
				finish();	
			}
		}); 
	}


}
