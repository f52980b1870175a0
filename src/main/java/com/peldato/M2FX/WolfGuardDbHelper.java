/*
 * Creates the app's SQLite database. WolfGuardTable holds one row per account, with name, phone,
 * password, arm flag and switch flag as text. ChoiceTable is created alongside it and seeded with
 * two item and command pairs. onUpgrade drops both tables and rebuilds them through onCreate,
 * which discards stored accounts.
 */
package com.peldato.M2FX;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WolfGuardDbHelper extends SQLiteOpenHelper {
     String tableName = "WolfGuardTable";
     String queryId = "ID";
     String setupName = "setup_acount_name";
     String setupPhoneNum = "setup_phone_number";
     String setupPassword = "setup_passwd_number";
     String arm_flag = "arm_flag";
     String switch_flag = "switch_flag";

     String ChoiceTableName = "ChoiceTable";
     String ChoiceQueryId = "ID";
     String ChoiceItem = "ChoiceItem";
     String ChoiceCmd = "ChoiceCmd";
     String[] ChoiceItemBase = {"Activar relay","Desactivar Relay"};
     String[] ChoiceCmdBase  ={"5","6"};
     int    insertIndex;
            
     /**
      * The format arguments must follow the placeholder order: ID first, then the five text
      * columns.
      */
     String sql = String.format("Create table %s (%s integer primary key autoincrement,%s text, %s text, %s text, %s text, %s text);",tableName,queryId,setupName,setupPhoneNum,setupPassword, arm_flag, switch_flag);
     public WolfGuardDbHelper(Context context, String name,
             SQLiteDatabase.CursorFactory factory, int version) {
         // Every instance opens WolfGuardDatabase at version 1 with the default cursor factory,
         // whatever arguments are passed in.
         super(context,"WolfGuardDatabase", null, 1);
     }
     
     public void   ChoiceInsertdata(SQLiteDatabase db)
     {
    	 
         ContentValues cv = new ContentValues();
         // One ContentValues is reused and each put replaces the previous pair, which gives two
         // rows: item 0 with command 5 and item 1 with command 6.
         for(insertIndex=0;insertIndex<ChoiceCmdBase.length;insertIndex++){
             cv.put(ChoiceItem, ChoiceItemBase[insertIndex]);
             cv.put(ChoiceCmd, ChoiceCmdBase[insertIndex]);
             db.insert(ChoiceTableName, null, cv);
        }
     }
     @Override
     public void onCreate(SQLiteDatabase db) {
         db.execSQL(sql);
         String sqlChoice = String.format("Create table %s (%s integer primary key autoincrement, %s text, %s text);",ChoiceTableName,ChoiceQueryId,ChoiceItem,ChoiceCmd);
         db.execSQL(sqlChoice);
         ChoiceInsertdata(db);
         
     }

     @Override
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	 String dropsql = "DROP TABLE IF EXISTS " + tableName;
         db.execSQL(dropsql);
    	 String dropChoicesql = "DROP TABLE IF EXISTS" + ChoiceTableName;
         db.execSQL(dropChoicesql);
         onCreate(db);
     }
     
}
