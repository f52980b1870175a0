/*
 * Exercises the account screens under Robolectric. Tests seed WolfGuardTable with addUnit and open
 * the list (add_acount) or the setup form. They press its views, then read back the table through
 * rows(), the current account through currentName() and the list through shownNames(). next()
 * moves from one screen to the one it started, so a test can follow list to form and back as the
 * app does.
 */
package com.peldato.M2FX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ctdok.M2E.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Writes all five columns, including arm_flag and switch_flag, which setup only ever sets to
	 * "none" on insert; this lets a test start from a unit with saved flags.
	 */
	static void addUnit(String name, String phone, String password, String armFlag, String switchFlag) {
		SQLiteDatabase db = new WolfGuardDbHelper(RuntimeEnvironment.getApplication(), null, null, 1).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("setup_acount_name", name);
		values.put("setup_phone_number", phone);
		values.put("setup_passwd_number", password);
		values.put("arm_flag", armFlag);
		values.put("switch_flag", switchFlag);
		db.insert("WolfGuardTable", null, values);
		db.close();
	}

	/** Each row of WolfGuardTable as "name phone password arm switch". */
	static List<String> rows() {
		SQLiteDatabase db = new WolfGuardDbHelper(RuntimeEnvironment.getApplication(), null, null, 1).getReadableDatabase();
		Cursor c = db.rawQuery("select setup_acount_name, setup_phone_number, setup_passwd_number, arm_flag, switch_flag from WolfGuardTable", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			// Joins the five columns with single spaces, so addUnit("Home", "5550001", "1234",
			// "none", "none") reads back as "Home 5550001 1234 none none"; rows come in the order
			// the query returns them.
			rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getString(4));
		}
		db.close();
		return rows;
	}

	static String currentName() {
		// Mode 0 is MODE_PRIVATE; the "" default is the one setup.onBackPressed uses, so no
		// current account reads as an empty string.
		return RuntimeEnvironment.getApplication().getSharedPreferences("title", 0).getString("name", "");
	}

	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity takes the intent off the queue, so a later call sees the next
		// start. The target is built from that same intent, so extras such as "name" and
		// "buttonvalue" reach it, and the source must already be finishing, as after
		// setup.onBackPressed.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		assertTrue(from.isFinishing());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static add_acount openList(String currentName) {
		// Passes the current name in the "name" extra, as setup.onBackPressed does when it starts
		// the list.
		return Robolectric.buildActivity(add_acount.class,
				new Intent(RuntimeEnvironment.getApplication(), add_acount.class).putExtra("name", currentName)).setup().get();
	}

	static List<String> shownNames(Activity list) {
		ListView listView = (ListView) list.findViewById(R.id.add_acount_lv);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < listView.getCount(); i++) {
			// Each row is built straight from the adapter with no recycled view, so the result
			// does not depend on which rows the ListView has laid out.
			View row = listView.getAdapter().getView(i, null, listView);
			names.add(((TextView) row.findViewById(R.id.add_account_name_choice_item)).getText().toString());
		}
		return names;
	}

	/**
	 * Sends the item click with no row view and an id equal to the position, so only the position
	 * carries meaning.
	 */
	static void tapRow(Activity list, int position) {
		((ListView) list.findViewById(R.id.add_acount_lv)).performItemClick(null, position, position);
	}

	@Test
	public void emptyListShowsOnlyTheHint() {
		// With a null current name and an empty table the hint shows, and isShown, which also
		// checks parents, is false for choose, delete and edit.
		add_acount list = openList(null);
		assertEquals(View.VISIBLE, list.findViewById(R.id.add_create_tv).getVisibility());
		for (int id : new int[] { R.id.add_acount_choice_bt, R.id.add_acount_delete_bt, R.id.add_acount_edit_bt }) {
			assertFalse(list.findViewById(id).isShown());
		}
	}

	@Test
	public void listShowsTheUnitsAndTapSelectsOne() {
		addUnit("Home", "5550001", "1234", "none", "none");
		addUnit("Shop", "5550002", "4321", "none", "none");
		add_acount list = openList(null);
		// Names appear in insertion order, Home then Shop; once rows exist the hint is INVISIBLE
		// and delete is shown.
		assertEquals(Arrays.asList("Home", "Shop"), shownNames(list));
		assertEquals(View.INVISIBLE, list.findViewById(R.id.add_create_tv).getVisibility());
		assertTrue(list.findViewById(R.id.add_acount_delete_bt).isShown());

		tapRow(list, 1);
		ListView listView = (ListView) list.findViewById(R.id.add_acount_lv);
		// Selection shows as background colour: 0xFF0000FF, opaque blue, on the tapped row 1, and
		// 0, fully transparent, on row 0.
		assertEquals(0xFF0000FF, ((ColorDrawable) listView.getAdapter().getView(1, null, listView).getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) listView.getAdapter().getView(0, null, listView).getBackground()).getColor());

		list.findViewById(R.id.add_account_bt).performClick();
		next(list, MainActivity.class);
	}

	@Test
	public void chooseMakesTheUnitCurrent() {
		addUnit("Home", "5550001", "1234", "none", "none");
		addUnit("Shop", "5550002", "4321", "none", "none");
		add_acount list = openList(null);
		tapRow(list, 1);
		list.findViewById(R.id.add_acount_choice_bt).performClick();
		assertEquals("Shop", currentName());
		MainActivity main = next(list, MainActivity.class);
		assertEquals("Shop", ((TextView) main.findViewById(R.id.wolfguard_main_head_tv)).getText().toString());
	}

	@Test
	public void deleteRemovesTheRowAndClearsTheCurrentUnit() {
		addUnit("Home", "5550001", "1234", "none", "none");
		addUnit("Shop", "5550002", "4321", "none", "none");
		RuntimeEnvironment.getApplication().getSharedPreferences("title", 0).edit().putString("name", "Shop").commit();
		add_acount list = openList("Shop");
		// Delete with nothing selected yet leaves both rows.
		list.findViewById(R.id.add_acount_delete_bt).performClick();
		assertEquals(2, rows().size());

		// Deleting Shop, the current account, clears the title preference; one row remains, so the
		// hint stays hidden.
		tapRow(list, 1);
		list.findViewById(R.id.add_acount_delete_bt).performClick();
		assertEquals(Arrays.asList("Home 5550001 1234 none none"), rows());
		assertEquals(Arrays.asList("Home"), shownNames(list));
		assertEquals("", currentName());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.add_create_tv).getVisibility());

		tapRow(list, 0);
		list.findViewById(R.id.add_acount_delete_bt).performClick();
		assertTrue(rows().isEmpty());
		assertEquals(View.VISIBLE, list.findViewById(R.id.add_create_tv).getVisibility());
	}

	private static void fill(Activity form, String name, String phone, String password) {
		((EditText) form.findViewById(R.id.setup_name_et)).setText(name);
		((EditText) form.findViewById(R.id.setup_phone_et)).setText(phone);
		((EditText) form.findViewById(R.id.setup_passwd_et)).setText(password);
		// The save listener reads the fields when clicked, so the texts must be set first.
		form.findViewById(R.id.setup_save_bt).performClick();
	}

	@Test
	public void newStoresAUnitWithNoFlags() {
		add_acount list = openList(null);
		list.findViewById(R.id.add_acount_new_bt).performClick();
		setup form = next(list, setup.class);
		fill(form, "Home", "5550001", "1234");
		// A new unit gets arm_flag and switch_flag "none" from setup's insert branch, and saving
		// returns to the list, which then shows it.
		assertEquals(Arrays.asList("Home 5550001 1234 none none"), rows());
		assertEquals(Arrays.asList("Home"), shownNames(next(form, add_acount.class)));
	}

	@Test
	public void editChangesTheRowAndKeepsTheCurrentName() {
		// Flags "true" and "false" let the test see that editing keeps them, since setup's update
		// puts only the name, phone and password columns.
		addUnit("Home", "5550001", "1234", "true", "false");
		RuntimeEnvironment.getApplication().getSharedPreferences("title", 0).edit().putString("name", "Home").commit();
		add_acount list = openList("Home");
		tapRow(list, 0);
		list.findViewById(R.id.add_acount_edit_bt).performClick();
		setup form = next(list, setup.class);
		assertEquals("Home", ((EditText) form.findViewById(R.id.setup_name_et)).getText().toString());
		assertEquals("5550001", ((EditText) form.findViewById(R.id.setup_phone_et)).getText().toString());
		assertEquals("1234", ((EditText) form.findViewById(R.id.setup_passwd_et)).getText().toString());

		fill(form, "Cabin", "5550009", "9999");
		assertEquals(Arrays.asList("Cabin 5550009 9999 true false"), rows());
		// The title held "Home", the old name, so setup rewrites it to "Cabin".
		assertEquals("Cabin", currentName());
		add_acount back = next(form, add_acount.class);
		assertEquals(Arrays.asList("Cabin"), shownNames(back));
		// the list still knows the current unit, so deleting it clears the title
		tapRow(back, 0);
		back.findViewById(R.id.add_acount_delete_bt).performClick();
		assertEquals("", currentName());
	}

	@Test
	public void emptyNameSavesNothing() {
		// Built straight from an intent with "buttonvalue" "1", the New case, with no list before
		// it.
		setup form = Robolectric.buildActivity(setup.class,
				new Intent(RuntimeEnvironment.getApplication(), setup.class).putExtra("buttonvalue", "1")).setup().get();
		fill(form, "", "5550001", "1234");
		assertTrue(rows().isEmpty());
		assertEquals(form.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
		// The empty-name branch returns before inserting or calling onBackPressed, so the form
		// stays open after its toast.
		assertFalse(form.isFinishing());
	}
}
