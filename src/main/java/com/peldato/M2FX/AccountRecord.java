/*
 * Loads the first WolfGuardTable row whose account name matches and keeps its phone, password, arm
 * flag and switch flag as strings; with no match every field stays null.
 */
package com.peldato.M2FX;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AccountRecord {
	private String phone;
	private String password;
	private String armFlag;
	private String switchFlag;
	public AccountRecord(SQLiteDatabase db,String name)
	{
		String query = "select * from WolfGuardTable where setup_acount_name = ?";
		String[] selectionArg = { name };

		// The name is bound as a query argument, so quotes in it need no escaping.
		Cursor c = db.rawQuery(query, selectionArg);

		if (c.moveToFirst()) {
			
			password =c.getString(c.getColumnIndex("setup_passwd_number"));
			phone = c.getString(c.getColumnIndex("setup_phone_number"));
			armFlag = c.getString(c.getColumnIndex("arm_flag"));
			switchFlag = c.getString(c.getColumnIndex("switch_flag"));
				
		}
		c.close();
	}
	public String getPhone(){
		return phone;
	}
	public String getArmFlag(){
		return armFlag;
	}
	public String getPassword(){
		return password;
	}
	public String getSwitchFlag(){
		return switchFlag;
	}
}
