/*
 * Shows the control screen for the account named in the "title" preferences and turns taps on its
 * image buttons into SMS commands made of the password plus one digit, sent through SmsSender
 * after a confirmation dialog. refreshState reads the account row and lights the arm and switch
 * images from the stored flags. The tap handlers change armFlag and switchFlag only in memory.
 * Those two fields are written back to the row when the host button is pressed or the app is left
 * with a double back press. When refreshState sets noAccount, every control just shows a toast.
 */
package com.peldato.M2FX;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ctdok.M2E.R;
import com.ljp.ani.MyImageView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity{
	String language;
	private TextView headText;
	MyImageView leftTop;
	MyImageView leftBottom;
	MyImageView leftRight;
	MyImageView switchOpen;
	MyImageView switchClose;
	private Button hostButton;
	private AccountRecord accountRecord;
	private String accountName;
	private String phone;
	private String password;
	private String armFlag;
	private String switchFlag;
	/**
	 * WolfGuardDbHelper replaces the name, factory and version passed here with fixed values.
	 */
	WolfGuardDbHelper dbHelper = new WolfGuardDbHelper(this, "WolfGuardDatabase", null, 1);
    /**
     * Set by refreshState when no account name is saved; every tap handler checks it before
     * sending.
     */
    public boolean noAccount =false;
    
    
    private SmsSender smsSender;
    
    /**
     * Static, so it is shared by all instances; it is true during the 2000 ms after a first back
     * press, when a second press exits.
     */
    private static Boolean exitArmed = false;
    
    /**
     * Animation guards: each image plays its animation at most once per activity instance, whether
     * refreshState or a tap starts it.
     */
    public boolean leftTopAnimated = false;
    public boolean leftBottomAnimated = false;
    
    public boolean switchCloseAnimated = false;
   
    /**
     * Re-finds the views and reloads the shown account from the "title" prefs and the database.
     * With no saved name, noAccount is set and every control only shows a toast.
     */
    public void refreshState(){
    	

    	language = Locale.getDefault().getLanguage();
   		headText = (TextView)this.findViewById(R.id.wolfguard_main_head_tv);
   		leftTop = (MyImageView)this.findViewById(R.id.left_top);
   		leftBottom = (MyImageView)this.findViewById(R.id.left_bottom);
   		leftRight = (MyImageView)this.findViewById(R.id.left_right);
   		hostButton = (Button)this.findViewById(R.id.wolfguard_host_bt);
   		switchOpen = (MyImageView)this.findViewById(R.id.swtich_open);
   		switchClose = (MyImageView)this.findViewById(R.id.swtich_close);  
   		// add_acount writes this name when an account is chosen and clears it when the current
   		// account is deleted.
   		SharedPreferences settings = getSharedPreferences("title", Context.MODE_PRIVATE);   		
   		accountName = settings.getString("name", "");
   		//the title account
   		if (accountName.equals("")){
   			headText.setText(R.string.wolfguard_head);
   			noAccount = true;
   			
   		}else if(!accountName.equals("")){
   			headText.setText(accountName);
   			SQLiteDatabase db = dbHelper.getReadableDatabase();
    		accountRecord= new AccountRecord(db,accountName);
    		phone = accountRecord.getPhone();
    		armFlag = accountRecord.getArmFlag();
    		password = accountRecord.getPassword();
    		switchFlag =accountRecord.getSwitchFlag();
    		
			// The stored flag picks the lit image: "none" leaves both images as laid out, "false"
			// lights leftBottom, and any other value, including null when no row matched, lights
			// leftTop.
			if (!"none".equals(armFlag)) {
				if("false".equals(armFlag)){
					leftBottom.setImageResource(R.drawable.left_bottom_press);
					if(!leftBottomAnimated){
						leftBottom.playAnimation();
						leftBottomAnimated = true;
					}
				}
				else{
					leftTop.setImageResource(R.drawable.left_top_press);
					if(!leftTopAnimated){
						leftTop.playAnimation();
						leftTopAnimated = true;
					}
				}
			}

			// The same rule applies to the switch: "false" shows the close image unpressed, and
			// anything else but "none" shows it pressed and animates it once.
			if (!"none".equals(switchFlag)) {
				if("false".equals(switchFlag)){
					switchClose.setImageResource(R.drawable.swtich_close_normal);
				}
				else{
					switchClose.setImageResource(R.drawable.swtich_close_press);
					if(!switchCloseAnimated)
					{
						switchClose.playAnimation();
						switchCloseAnimated = true;
					}
				}
			}

			db.close();
    		
   		}
   		
    }
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		
   		smsSender = new SmsSender(this);
		// refreshState must run before the listeners are set, because it finds hostButton and the
		// image views; until it runs they are null.
		refreshState();
		hostButton.setOnClickListener(new View.OnClickListener() {//主机

			/**
			 * intent to the next activity
			 */
			@Override
			public void onClick(View view) {
				//store the information to database
				SQLiteDatabase db = dbHelper.getWritableDatabase();
	    		// The in-memory flags are saved to the current account's row before leaving, since
	    		// taps only change the fields.
	    		ContentValues values = new ContentValues(); 
	    		values.put("arm_flag", armFlag); 
	    		values.put("switch_flag", switchFlag); 
	    		db.update("WolfGuardTable", values, "setup_acount_name = ?", new String[] { accountName });
				db.close();

				// The name extra lets add_acount clear the "title" preference if this account is
				// deleted there.
				Intent intent = new Intent(MainActivity.this,add_acount.class);
				intent.putExtra("name", accountName);
				startActivity(intent);
				finish();
			}
		});
		
		leftTop.setOnClickIntent(new MyImageView.OnClickIntent() {

            @Override
            public void onClickIntent() {
                /**
    			 * judge a account 
    			 */
                if(noAccount)
                {
                    Toast.makeText(MainActivity.this, R.string.alarmmode, Toast.LENGTH_SHORT).show();
                }                
                else
                {
                    armFlag = "true";
                    leftTop.setImageResource(R.drawable.left_top_press);
                    leftBottom.setImageResource(R.drawable.left_bottom_normal);
                    if(!leftTopAnimated){
                        leftTop.playAnimation();
                        leftTopAnimated = true;
                    }
          
                    // A command goes out only when get_press_up returns true; for a password of
                    // 1234 the text is 12341, and the user must still confirm it in SmsSender's
                    // dialog.
                    if(leftTop.get_press_up()){
                        String command = password + "1";
                        smsSender.confirmAndSend(phone,command, null);
                      }
                   }
             }
        });
		
		leftBottom.setOnClickIntent(new MyImageView.OnClickIntent() {

            @Override
            public void onClickIntent() {
            	/**
    			 * judge a account 
    			 */
            	if(noAccount)
            	{
            		Toast.makeText(MainActivity.this, R.string.alarmmode, Toast.LENGTH_SHORT).show();
            	}            	
            	else
            	{
            		// The disarm tap mirrors the arm tap, with flag "false", images swapped and
            		// digit 2, so password 1234 sends 12342.
            		armFlag = "false";
	            	leftBottom.setImageResource(R.drawable.left_bottom_press);
	            	leftTop.setImageResource(R.drawable.left_top_normal);
	            	if(!leftBottomAnimated){
	        			leftBottom.playAnimation();
	        			leftBottomAnimated = true;
	        		}
	            	
	            	if(leftBottom.get_press_up()){
	                    String command = password + "2";
	                   smsSender.confirmAndSend(phone,command, null);
	            	}
            	}
             }
        });

		leftRight.setOnClickIntent(new MyImageView.OnClickIntent() {

            @Override
            public void onClickIntent() {
            	
                if(noAccount)
                {
                    Toast.makeText(MainActivity.this, R.string.alarmmode, Toast.LENGTH_SHORT).show();
                }                
                else
                {
                	// This control changes no flag or image and only sends digit 3.
                	if(leftRight.get_press_up()){
                		String command = password + "3";
                		smsSender.confirmAndSend(phone,command, null);
                	}
                }
            }
        });

		
		
		switchOpen.setOnClickIntent(new MyImageView.OnClickIntent() {

            @Override
            public void onClickIntent() {
            	/**
    			 * judge a account 
    			 */
            	if(noAccount)
            	{
            		Toast.makeText(MainActivity.this, R.string.alarmmode, Toast.LENGTH_SHORT).show();
            	}             	
            	else{
            		//turn off switch
            		switchFlag = "false";
            		// Switching off resets the close image to normal rather than pressing
            		// switchOpen, so switchClose alone shows the switch state.
            		switchClose.setImageResource(R.drawable.swtich_close_normal);
                	if(switchOpen.get_press_up()){
                		String command = password + "6";
                		smsSender.confirmAndSend(phone,command, null);
            		}
            	}
            }
        }); 
		
		switchClose.setOnClickIntent(new MyImageView.OnClickIntent() {
            @Override
            public void onClickIntent() {
            	/**
    			 * judge a account 
    			 */
            	if(noAccount)
            	{
            		Toast.makeText(MainActivity.this, R.string.alarmmode, Toast.LENGTH_SHORT).show();
            	}                         	
            	else
            	{
            		//turn on switch
            		switchFlag = "true";
	            	switchClose.setImageResource(R.drawable.swtich_close_press);
	            	if(!switchCloseAnimated){
	        			switchClose.playAnimation();
	        			switchCloseAnimated = true;
	        		}     
	            	// Digit 5 here and digit 6 on switchOpen match the two commands that
	            	// WolfGuardDbHelper seeds into ChoiceTable.
	            	if(switchClose.get_press_up()){
	                    String command = password + "5";
	                    smsSender.confirmAndSend(phone,command, null);
	            	}
            	}
             }
        }); 
		
	} 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press shows a hint and opens a 2000 ms window; a second press inside it
		// saves the flags to the account row and ends the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			
			 if (!exitArmed) {
				 // The task clears the window and then cancels its own timer, so each first press
				 // gets a fresh one-shot timer.
				 final Timer tExit =new Timer();
				 exitArmed = true;
                 Toast.makeText(getBaseContext(), R.string.main_back, Toast.LENGTH_SHORT).show();
                 tExit.schedule(new TimerTask() {
                     @Override
                     public void run() {
                     	exitArmed = false;
                     	tExit.cancel();
                     }
                 }, 2000);
             } else {
            	 		// The flags are saved before finish and System.exit(0), so taps made since
            	 		// the last save are kept.
            	 		SQLiteDatabase db = dbHelper.getWritableDatabase();
		         		ContentValues values = new ContentValues(); 
		         		values.put("arm_flag", armFlag); 
		         		values.put("switch_flag", switchFlag); 
		         		db.update("WolfGuardTable", values, "setup_acount_name = ?", new String[] { accountName });
		         		db.close();
		             	finish();
		                System.exit(0);
             }
		    } 
	    return false; 	
	} 
	
}
