package com.peldato.M2FX;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ctdok.M2E.R;

/**
 * Account form: New ("buttonvalue" "1") adds a row to WolfGuardTable, Edit ("0") changes the row
 * named by the "name" extra.
 */
public class setup extends Activity {
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText passwordEdit;
	private Button saveButton;
	private boolean editing;
	private String oldName;
	WolfGuardDbHelper dbHelper = new WolfGuardDbHelper(this, "WolfGuardDatabase", null, 1);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);

		nameEdit = (EditText) findViewById(R.id.setup_name_et);
		phoneEdit = (EditText) findViewById(R.id.setup_phone_et);
		passwordEdit = (EditText) findViewById(R.id.setup_passwd_et);
		saveButton = (Button) findViewById(R.id.setup_save_bt);

		Intent intent = getIntent();
		editing = "0".equals(intent.getStringExtra("buttonvalue"));
		if (editing) {
			oldName = intent.getStringExtra("name");
			nameEdit.setText(oldName);
			phoneEdit.setText(intent.getStringExtra("phonenum"));
			passwordEdit.setText(intent.getStringExtra("password"));
		}

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String name = nameEdit.getText().toString();
				// MainActivity reads an empty name as "no account", so none is stored.
				if (name.equals("")) {
					Toast.makeText(setup.this, R.string.empty_name, Toast.LENGTH_SHORT).show();
					return;
				}
				ContentValues values = new ContentValues();
				values.put("setup_acount_name", name);
				values.put("setup_phone_number", phoneEdit.getText().toString());
				values.put("setup_passwd_number", passwordEdit.getText().toString());

				SQLiteDatabase db = dbHelper.getWritableDatabase();
				if (editing) {
					db.update("WolfGuardTable", values, "setup_acount_name = ?", new String[] { oldName });
					// A renamed current account stays the current one.
					SharedPreferences data = getSharedPreferences("title", MODE_PRIVATE);
					if (data.getString("name", "").equals(oldName)) {
						data.edit().putString("name", name).commit();
					}
				} else {
					// "none" leaves MainActivity's images as the layout draws them.
					values.put("arm_flag", "none");
					values.put("switch_flag", "none");
					db.insert("WolfGuardTable", null, values);
				}
				db.close();
				onBackPressed();
			}
		});
	}

	//return to the account list
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(setup.this, add_acount.class);
		// add_acount clears the title when the current account is deleted.
		intent.putExtra("name", getSharedPreferences("title", MODE_PRIVATE).getString("name", ""));
		startActivity(intent);
		finish();
	}
}
