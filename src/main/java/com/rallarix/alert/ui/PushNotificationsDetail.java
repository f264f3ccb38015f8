/*
 * Shows the push-notification subcategories of one category as a checkable list and stores which
 * ones are checked. onCreate reads a key-to-label map from the launching intent and hides the TEST
 * and AMB keys unless a stored flag is set. It sorts the entries (community ones by the number
 * after the pipe in their keys, then trims that suffix; others by label) and puts a
 * PushNotificationFragment over the content area. onResume rebuilds the checked set from a
 * pipe-delimited string saved under the category key and gives the fragment a new adapter. onPause
 * writes the fragment adapter's selection back in the same format, and menu actions clear or check
 * everything by replacing the adapter.
 */
package com.rallarix.alert.ui;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.R;
import com.rallarix.alert.adapters.SimplePushSubCategoriesListAdapter;
import com.rallarix.alert.location.utils.PlatformSpecificImplementationFactory;
import com.rallarix.alert.location.utils.base.SharedPreferenceSaver;
import com.rallarix.alert.ui.fragments.PushNotificationFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PushNotificationsDetail extends AppCompatActivity {
	/**
	 * The category key from the intent; it is also the SharedPreferences key for the saved
	 * selection, and the value "community" switches on community sorting.
	 */
	String mKey;
	String mName;
	int mIcon;
	HashMap<String, String> mMap;
	/**
	 * The sorted list entries that every adapter here is built from; for community they hold keys
	 * already trimmed to the part before the pipe.
	 */
	ArrayList<EditableMapEntry> mWarnings;
	/**
	 * Checked keys, replaced by a fresh set on each onResume and passed to each adapter, so menu
	 * actions change what the list shows.
	 */
	Set<String> mSelected;
	SimplePushSubCategoriesListAdapter adapter;
	protected SharedPreferences prefs;
	protected SharedPreferenceSaver sharedPreferenceSaver;
	protected SharedPreferences.Editor prefsEditor;
	private boolean isCommunity;

	/**
	 * Comparator to compare the map's values.
	 */
	private static Comparator<Map.Entry> COMPARATOR = new Comparator<Map.Entry>() {

		public int compare(Map.Entry first, Map.Entry second) {
			String firstValue = (String) first.getValue();
			String secondValue = (String) second.getValue();
			return firstValue.compareToIgnoreCase(secondValue);

		}
	};



	/**
	 * Comparator for community subcategories: orders entries by the number after the pipe in their keys.
	 */
	private static Comparator<Map.Entry> COMMUNITY_COMPARATOR = new Comparator<Map.Entry>() {

		public int compare(Map.Entry first, Map.Entry second) {

			// Splits a key like "fire|10" and takes 10, so "road|2" versus "fire|10" gives 2 - 10
			// = -8 and road sorts first: numeric order, not text order. A key with no pipe throws
			// ArrayIndexOutOfBoundsException, and a non-numeric suffix throws
			// NumberFormatException.
			int num0 = Integer.parseInt(first.getKey().toString().split("\\|")[1]);
			int num1 = Integer.parseInt(second.getKey().toString().split("\\|")[1]);

			return (num0 - num1);
		}
	};

	private PushNotificationFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.AppTheme);
		setContentView(R.layout.activity_push_notifications_detail);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			Drawable arrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.backbutton);
			arrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
			getSupportActionBar().setHomeAsUpIndicator(arrow);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
		}
		prefs = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, MODE_PRIVATE);
		prefsEditor = prefs.edit();

		sharedPreferenceSaver = PlatformSpecificImplementationFactory.getSharedPreferenceSaver(this);
		// Read before the list is built because the TEST/AMB filter below depends on it.
		loadEgg = prefs.getBoolean(CodeOneConstants.SP_KEY_EASTER_EGG, false);

		// The intent must carry "map" and "key": mMap is iterated and mKey is compared right away.
		mMap = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		mKey = getIntent().getStringExtra("key");
		mName = getIntent().getStringExtra("name");
		mIcon = getIntent().getIntExtra("icon", 0);
		//Sort the map by its' values
		Iterator i = mMap.entrySet().iterator();

		mWarnings = new ArrayList<EditableMapEntry>();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			EditableMapEntry editableEntry = new EditableMapEntry((String) entry.getKey(), (String) entry.getValue());
			// When the flag is off, TEST and AMB entries are skipped; every other entry is kept.
			if (!loadEgg && (entry.getKey().equals("TEST") || entry.getKey().equals("AMB"))) continue;
			mWarnings.add(editableEntry);
		}

		if(mKey.equals("community")){
			isCommunity = true;
		}else{
			isCommunity = false;
		}

		// Sorting must come first, because the comparator needs the numeric suffix that the loop
		// below removes ("fire|10" becomes "fire").
		if(isCommunity){
			Collections.sort(mWarnings, COMMUNITY_COMPARATOR);
			for(EditableMapEntry e :mWarnings){

				e.setKey(e.getKey().toString().split("\\|")[0]);

			}
		}else{
			Collections.sort(mWarnings, COMPARATOR);
		}

		setTitle(mName);
		// 0 is the default when no "icon" extra was passed, so no icon is set.
		if (mIcon != 0) {
			getSupportActionBar().setIcon(mIcon);
		}

		fragment = new PushNotificationFragment();

		Bundle bundle = new Bundle();
		bundle.putString(CodeOneConstants.PUSH_DETAILS_ACTIVITY, CodeOneConstants.PUSH_DETAILS_ACTIVITY);
		fragment.setArguments(bundle);

		// The fragment replaces the whole content view, so the list shows inside it.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();

	}

	@Override
	protected void onResume() {

		// The saved selection is reloaded before the adapter is built, so the list reflects what
		// the last onPause stored.
		explodeStringInSelectedSet();
		adapter = new SimplePushSubCategoriesListAdapter(this, mWarnings, mSelected);

		fragment.setListAdapter(adapter);

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Reads the selection from the adapter the fragment holds now, which may be one set by a
		// menu action; e.g. {"a","b"} is stored as "a|b", in HashSet iteration order.
		prefsEditor.putString(mKey, createPipeDelimitedString(((SimplePushSubCategoriesListAdapter) fragment.getListAdapter()).getSelection()));
		sharedPreferenceSaver.savePreferences(prefsEditor, false);
		super.onPause();
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.push_notifications_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				finish();
				break;
			case R.id.action_clearAll:
				// Empties the shared set, then a new adapter over the same entries shows nothing
				// checked.
				mSelected.clear();
				fragment.setListAdapter(new SimplePushSubCategoriesListAdapter(this, mWarnings, mSelected));
				break;
			case R.id.action_checkAll:
				checkAll();
				break;
		}

		return true;
	}

	/**
	 * Adds the key of each row of the adapter built in onResume to mSelected, then installs a new
	 * adapter so every row shows as checked.
	 */
	private void checkAll() {
		for (int i = 0; i < adapter.getCount(); i++) {
			mSelected.add((String) adapter.getItem(i).getKey());
			adapter.checkedTextView.setText((String) adapter.getItem(i).getValue());
			adapter.checkedTextView.setTag(adapter.getItem(i).getKey());

			if (mSelected.contains(adapter.getItem(i).getKey())) {
				adapter.checkedTextView.setChecked(true);
			}
		}
		fragment.setListAdapter(new SimplePushSubCategoriesListAdapter(this, mWarnings, mSelected));
	}

	private void explodeStringInSelectedSet() {
		mSelected = new HashSet<String>();
		// Null when nothing is saved yet, which leaves the set empty.
		String storedKeys = prefs.getString(mKey, null);
		if (storedKeys != null) {
			// "a|b" becomes {"a","b"}; an empty stored string gives {""}, which
			// createPipeDelimitedString later skips.
			mSelected.addAll(Arrays.asList(storedKeys.split("\\|")));
		}
	}


	private String createPipeDelimitedString(Set<String> set) {
		String delimitedKeys = "";
		for (String key : set) {
			// Drops empty keys, such as the "" produced by splitting an empty stored string.
			if (TextUtils.isEmpty(key)) continue;
			// Puts the separator only between keys, so {"a","b"} gives "a|b" with no pipe at
			// either end.
			if (!delimitedKeys.equals("")) {
				delimitedKeys += "|";
			}


			// For community, keeps only the text before any pipe, matching the keys trimmed in
			// onCreate.
			delimitedKeys += (isCommunity? key.split("\\|")[0] : key);
		}
		return delimitedKeys;
	}


	/**
	 * A Map.Entry whose key can be changed, so community keys can be trimmed after sorting without
	 * rebuilding the list.
	 */
	public class EditableMapEntry<K, V> implements Map.Entry<K, V> {

		private K key;

		private V value;

		public EditableMapEntry(K key, V value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public K getKey() {
			return key;
		}

		@Override
		public V getValue() {
			return value;
		}

		@Override
		public V setValue(V value) {
			V old = this.value;
			this.value = value;
			return old;
		}

		public K setKey(K key) {
			K old = this.key;
			this.key = key;
			return old;
		}

	}

	/**
	 * When false, the TEST and AMB entries are left out of the list; onCreate sets it from
	 * preferences.
	 */
	boolean loadEgg = false;


}
