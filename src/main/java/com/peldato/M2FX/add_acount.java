/*
 * Lists the saved account names and lets the user pick, delete, edit or create one. The names are
 * read once into accounts, which AccountAdapter draws. A tap stores the row position in
 * selectedIndex, which both the adapter and the buttons read. Choosing writes the name to the
 * "title" preferences and returns to MainActivity, and deleting removes the row from both the
 * table and the list. Edit and new both open setup, edit with buttonvalue "0" plus the stored
 * fields and new with "1" alone.
 */
package com.peldato.M2FX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ctdok.M2E.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class add_acount extends Activity implements android.view.View.OnClickListener{
	private Button backButton;
	private Button chooseButton;
	private Button newButton;
	private Button deleteButton;
	private Button editButton;
	private ListView accountList;
	private String currentName;
	/**
	 * Each map holds only a "name" key; its list position is the index used by selectedIndex and
	 * the adapter.
	 */
	private ArrayList<Map<String, String>> accounts;
	
	/**
	 * -1 means no row is selected; the choose, delete and edit buttons do nothing in that state.
	 */
	private int selectedIndex=-1;
	WolfGuardDbHelper dbHelper =new WolfGuardDbHelper(this, "WolfGuardDatabase", null, 1);
	private TextView createHint;

	//init collection of account
	protected ArrayList<Map<String,String>> readAccounts(Cursor c){
		ArrayList<Map<String, String>> result = new ArrayList<Map<String,String>>();
		// The cursor starts before the first row, so moveToNext visits every row; an empty table
		// gives an empty list.
		while(c.moveToNext()){
			Map<String, String> account = new HashMap<String, String>();
			account.put("name", c.getString(c.getColumnIndex("setup_acount_name")));
			result.add(account);
		}
		return result;
	}
	
	protected void updateButtonVisibility()
	{
		// Buttons are only ever shown here, never hidden, so after the last account is deleted
		// they stay visible and rely on their own size checks.
		if (accountList.getCount() != 0) {
    		chooseButton.setVisibility(View.VISIBLE);
    		deleteButton.setVisibility(View.VISIBLE);
    		editButton.setVisibility(View.VISIBLE);
    	}
	}
	//return to the main screen
	@Override
	public void onBackPressed(){
		// Back always starts a new MainActivity, which rereads the title preference; the back
		// button reuses this method.
		Intent intent = new Intent(add_acount.this,MainActivity.class);
		startActivity(intent);		
		finish();
	}	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// The name MainActivity passes in; deleting this account clears the title preference.
    	currentName = this.getIntent().getStringExtra("name");
    	
    	setContentView(R.layout.add_acount);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("WolfGuardTable", 
				new String[] { "setup_acount_name" }, null, null, null, null,
				null);

		backButton = (Button) this.findViewById(R.id.add_account_bt);
		chooseButton = (Button) this.findViewById(R.id.add_acount_choice_bt);
		deleteButton = (Button) this.findViewById(R.id.add_acount_delete_bt);
		editButton = (Button) this.findViewById(R.id.add_acount_edit_bt);
		accountList = (ListView) this.findViewById(R.id.add_acount_lv);
		createHint = (TextView) this.findViewById(R.id.add_create_tv);

		accounts = readAccounts(c);
		c.close();
		db.close();

		if (accounts.size() > 0) {
			createHint.setVisibility(View.INVISIBLE);
		}

		final AccountAdapter adapter = new AccountAdapter(this);

		accountList.setAdapter(adapter);

		accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.setSelected(position);
				// Redraws every row so only the newly selected one is painted blue.
				adapter.notifyDataSetInvalidated();
			}
		});

		updateButtonVisibility();

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			    onBackPressed();
			}
		});
		
		chooseButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectedIndex != -1&&accounts.size()>0) {
					// getItemAtPosition returns the adapter's map for that row, so the cast yields
					// the account name.
					String name = (String) ((Map<String, Object>) accountList
							.getItemAtPosition(selectedIndex)).get("name");
					//把帐号名字储存到SharedPreferences
					SharedPreferences data = getSharedPreferences("title", MODE_PRIVATE);  
			        SharedPreferences.Editor editor = data.edit();//获取编辑器  
			        editor.putString("name", name);  
			        editor.commit();//提交修改
			        //跳转到主界面
				
					Intent intent = new Intent(add_acount.this,MainActivity.class);
					startActivity(intent);				
					finish();
				}
				
			}
		}); 
		
		deleteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectedIndex != -1&&accounts.size()>0) {
					 // An index equal to the list size falls back to the first entry.
					 if (selectedIndex == accounts.size()) {
						selectedIndex = 0;
					}
					 
					String name = (String) ((Map<String, Object>) accountList
								.getItemAtPosition(selectedIndex)).get("name");

					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.delete("WolfGuardTable", "setup_acount_name = ?",
								new String[] { name });
					// The in-memory list is trimmed at the same index, so the adapter matches the
					// table without rereading it.
					accounts.remove(selectedIndex);
					if (accounts.size() == 0) {
						createHint.setVisibility(View.VISIBLE);
					}	
					//删除的为当前账号则清空title
					if (name.equals(currentName)) {
						// If the deleted account is the one MainActivity showed, the title name is
						// set to empty, so MainActivity reports no account next time.
						SharedPreferences data = getSharedPreferences("title", MODE_PRIVATE);  
					    SharedPreferences.Editor editor = data.edit();//获取编辑器  
					    editor.putString("name", "");  
					    editor.commit();//提交修改				    
					}
					// Selection is cleared because the index now points at a different account or
					// past the end.
					selectedIndex = -1;
		            adapter.notifyDataSetChanged();
				}
			    
			}
		}); 
		
		editButton.setOnClickListener(new OnClickListener() {
			private String accountName;
			private String password;
			private String phone;
			@Override
			public void onClick(View v) {
				if (selectedIndex != -1&&accounts.size()!=0) {
					String name = (String) ((Map<String, Object>) accountList
							.getItemAtPosition(selectedIndex)).get("name");
					// 跳转到edit
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					Cursor cursor = db.rawQuery("select * from WolfGuardTable where setup_acount_name=?",new String[]{name});

					// With duplicate names the last matching row wins; with no match the fields
					// keep their earlier values.
					while (cursor.moveToNext()) {
						accountName = cursor.getString(cursor.getColumnIndex("setup_acount_name"));
						password = cursor.getString(cursor.getColumnIndex("setup_passwd_number"));
						phone = cursor.getString(cursor.getColumnIndex("setup_phone_number"));
					}
					cursor.close();

					Intent intent = new Intent(add_acount.this,
							setup.class);
					intent.putExtra("name", accountName);
					intent.putExtra("password", password);
					intent.putExtra("phonenum", phone);
					// buttonvalue "0" marks an edit, with the stored fields as extras; the new
					// button sends "1" and no fields.
					intent.putExtra("buttonvalue", "0");
					startActivity(intent);
					finish();
				}	
				
			}
		});

		newButton = (Button)this.findViewById(R.id.add_acount_new_bt);
		newButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(add_acount.this,setup.class);
				intent.putExtra("buttonvalue", "1");
				startActivity(intent);				
				finish();
			}
		});
	}

	@Override
	public void onClick(View view) {
	}
	
	public final class ViewHolder{
		public TextView nameView;
	}
	
	public class AccountAdapter extends BaseAdapter{
		LayoutInflater inflater;
		public AccountAdapter(Context context)
		{			
			this.inflater = LayoutInflater.from(context);
		}
		public void setSelected(int position)
		{
			selectedIndex = position;
		}
		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
				// Rows are recycled: a view is inflated only when none is passed in, and its
				// TextView is kept in the tag.
				if (convertView == null)
				{
					holder = new ViewHolder();
				
					convertView = inflater.inflate(R.layout.add_acount_list_item, null);
					holder.nameView = (TextView)convertView.findViewById(R.id.add_account_name_choice_item);
					

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}					

				holder.nameView.setText(accounts.get(position).get("name"));
				// The background is set on every call, since a recycled view may still carry the
				// blue of an earlier selection.
				if(position == selectedIndex)
            	{
            	   convertView.setBackgroundColor(Color.BLUE);
            	}
            	else
            	{
                   convertView.setBackgroundColor(Color.TRANSPARENT);
            	}
			return convertView;
		}
		
	}
	
}
