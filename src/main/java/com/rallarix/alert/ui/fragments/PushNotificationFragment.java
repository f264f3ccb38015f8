/*
 * Builds and shows a list of push-notification categories from plist data, filtered by
 * subscription state and an easter-egg preference, and opens a detail screen when a row is tapped.
 * onViewCreated caches the egg and subscription flags and the shared-preferences handle, then adds
 * an optional sign-in footer and builds the adapter, so setupAdapter relies on those fields being
 * set first. Each row is a SavedSettingsPreference sorted by its order field, and its selected
 * count comes from a pipe-delimited preference string. setAllWarningsSelected writes those strings
 * and clearAllSelectedWarnings removes them, while onEgg flips the egg preference after five timed
 * taps and rebuilds the list.
 */
package com.rallarix.alert.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.R;
import com.rallarix.alert.adapters.SimplePushCategoriesListAdapter;
import com.rallarix.alert.location.utils.PlatformSpecificImplementationFactory;
import com.rallarix.alert.location.utils.base.SharedPreferenceSaver;
import com.rallarix.alert.ui.MainActivity;
import com.rallarix.alert.ui.PushNotificationsDetail;
import com.rallarix.alert.util.CodeRED;
import com.rallarix.alert.util.FireForgetRequests;
import com.rallarix.alert.util.PListClassesLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 *	Fragment: Displays the list of push notification categories loaded from the plist.
 *	
 *	See {@link SimplePushCategoriesListAdapter} for more information on the list population.
 */
public class PushNotificationFragment extends ListFragment{

	private ArrayList<SavedSettingsPreference> categories;
	/**
	 * Sorts ascending by order: entries with order 2 and 5 compare as 2 - 5 = -3, so order 2 comes
	 * first.
	 */
	private static Comparator<SavedSettingsPreference> COMPARATOR = new Comparator<SavedSettingsPreference>() {
		@Override
		public int compare(SavedSettingsPreference object1, SavedSettingsPreference object2) {
			return (object1.order - object2.order);
		}
	};
	
	/**
	 * Set in onViewCreated and read by addFooter, getSelectedWarningCount and onEgg, so it must be
	 * assigned before setupAdapter runs.
	 */
	protected SharedPreferences prefs;
	protected SharedPreferences.Editor prefsEditor;
	
	// used to check for warning subscriptions (based on category)
	boolean validSubscription = false;
	/**
	 * Gates debug logging only.
	 */
	private boolean DEVELOPER_MODE =  CodeOneConstants.DEVELOPER_MODE;
	/**
	 * When false, setupAdapter hides the paranormal category and drops two community warnings.
	 */
	boolean loadEgg = false;
	/**
	 * Counts consecutive taps spaced between 500 and 2000 ms apart, and eggTime keeps the time of
	 * the last tap.
	 */
	private int eggTap = 0;
    private long eggTime = 0;
    
	private Button signInButton;
	private TextView infoText;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {	

		// Both flags are read before setupAdapter, which filters categories with them.
		loadEgg = AccountManager.isEasterEggEnabled(getActivity());
		// cached subscription state
		validSubscription = AccountManager.SubscriptionManager.isSubscriptionValid(getActivity());
		
		// prefs must exist before addFooter, which reads the skipped-login flag from it.
		prefs = getActivity().getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
    	prefsEditor = prefs.edit();
		
    	// On older Android versions, footer views must be added before the list adapter is set, so
    	// this call comes before setupAdapter.
    	addFooter();
    	setupAdapter();
		super.onViewCreated(view, savedInstanceState);
	}
	
	private void addFooter()
	{
		// The footer appears only for users who skipped login, and never when the fragment is
		// shown in push-details mode.
		if(prefs.getBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false)&&!checkForBundle())
		{
		
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null root the inflated footer is returned unattached, so the attach flag has
			// no effect.
			View footer =inflater.inflate(R.layout.listview_footer, null, true);
			
			signInButton = (Button) footer.findViewById(R.id.footer_sign_in_button);
			infoText = (TextView) footer.findViewById(R.id.footer_text_info);
			
			signInButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnToSignIn();
				}
			});	
			
			// Tapping the top area toggles the sign-in button and its info text.
			RelativeLayout topContent = (RelativeLayout) footer.findViewById(R.id.topContent);
			topContent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handleSignInInfoVisibility();
					
				}
			});
					
			// The footer is not a selectable row: its own views handle its taps.
			getListView().addFooterView(footer,null,false);
			
		}
	}
	/**
	 * Both views follow the button's current visibility, so they stay shown or hidden together.
	 */
	private void handleSignInInfoVisibility()
	{
		if(signInButton.getVisibility()==View.VISIBLE)
		{
			signInButton.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
			
		}
		else
		{
			signInButton.setVisibility(View.VISIBLE);
			infoText.setVisibility(View.VISIBLE);
			
		}
	}
	/**
	 * Marks the login as inactive and asks for the subscription purchase flow, then commits
	 * synchronously so MainActivity reads the new values before this activity finishes.
	 */
	private void returnToSignIn()
	{
		prefsEditor.putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN,
				false);
		prefsEditor.putBoolean(CodeOneConstants.SP_KEY_BUY_SUBSCRIPTION, true);
		prefsEditor.commit();
		startActivity(new Intent(getActivity(), MainActivity.class));
		getActivity().finish();
	}
	/**
	 * True only when the arguments hold the PUSH_DETAILS_ACTIVITY key with a value equal to that
	 * same constant, ignoring case.
	 */
	private boolean checkForBundle()
	{
		Bundle fragArgs = getArguments();
	
		if (fragArgs != null)
		{
			String extra = fragArgs.getString(CodeOneConstants.PUSH_DETAILS_ACTIVITY);
			if (extra != null) {
				
				if(extra.equalsIgnoreCase(CodeOneConstants.PUSH_DETAILS_ACTIVITY))
					return true;
			
			}
		}
		return false;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_push_notifications, container, false);
	}
	
	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {

		// In push-details mode, row taps do nothing.
		if(checkForBundle())
			return;
	
		if(categories!=null) {
				
				Intent intent = new Intent(getActivity(), PushNotificationsDetail.class);
				// position indexes the sorted categories directly; the footer is added as
				// non-selectable, so it never reaches this branch.
				intent.putExtra("key", categories.get(position).key);
				intent.putExtra("name", categories.get(position).categoryName);
				intent.putExtra("map", categories.get(position).warnings);
				
				// The row tag is cast to Integer and sent as the icon id; a null tag would throw
				// when unboxed.
				int iconId = (Integer) view.getTag();
				intent.putExtra("icon", iconId);
				startActivity(intent);			
			
		} else {
			// categories is null only if setupAdapter has not run, and pressing OK finishes the
			// host activity.
			Dialog dialog = new AlertDialog.Builder(getActivity())
			.setMessage(getString(R.string.error_general_message))
			.setTitle(getString(R.string.error_general_title))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.action_ok), 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getActivity().finish();
				}
			}
			).show();

			// Looks up platform view ids by name; getIdentifier returns 0 when a name is absent,
			// findViewById then yields null, and the null checks below skip the styling.
			int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			int alertTitleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
			View divider = dialog.findViewById(dividerId);
			TextView title = (TextView) dialog.findViewById(alertTitleId);
			if (divider != null)
				divider.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
			if (title != null)
				title.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));

		}
		super.onListItemClick(list, view, position, id);
	}
	
	public void setupAdapter() {
      
 
		// Element 0 maps "key|order" strings to display names, and element 1 maps each category
		// key to its warnings. For example, "severe|2" splits into key "severe" and order 2.
		List<Map<String, Object>> list = PListClassesLoader.getCategories(getActivity());
		categories = new ArrayList<SavedSettingsPreference>();
	
		for (String key : list.get(0).keySet()) {
		  
			String[] split = key.split("\\|");
			
        	// hide the paranormal category unless the easter egg is enabled
            if ((!loadEgg && split[0].equals("paranormal")))
        		continue;
            // non subscribers only get the community and paranormal categories
            if (!validSubscription && !(split[0].equals("community")) &&  !(split[0].equals("paranormal")))
			          continue;
            // Logs every key that survived the filters.
            if(DEVELOPER_MODE)
                Log.d("CodeOne Key:", key);
            
            String name = (String) list.get(0).get(key);
			// The warnings lookup uses the untrimmed split[0], while entry.key below is trimmed.
			Map<String,String> warnings = (Map<String,String>) list.get(1).get(split[0]);
			
			SavedSettingsPreference entry = new SavedSettingsPreference();
		    // For a package name containing ".fl", the "(Free)" marker is stripped from the
		    // display name.
		    if (MainActivity.PACKAGE_NAME != null && MainActivity.PACKAGE_NAME.contains(".fl"))
		        entry.categoryName = name.replace("(Free)","");
		    else
		        entry.categoryName = name;
			// Copying into a new HashMap lets the removals below leave the loaded plist map
			// unchanged.
			entry.warnings = new HashMap<String,String>(warnings);
			
			entry.key = split[0].trim();
			// Uses the stored preference string for this category, or 0 if nothing is stored.
			entry.selectedCount = getSelectedWarningCount(split[0]);
			entry.order = Integer.parseInt(split[1]);
			
			// Without the egg, community loses its TEST and AMB entries, matching
			// setAllWarningsSelected, which adds AMB and TEST only when the egg is on.
			if (split[0].equals("community")&&!loadEgg) {
				entry.warnings.remove("TEST|4");
				entry.warnings.remove("AMB|3");
			}
			// localized category names
						
			if (entry.key.equals("community"))
				entry.categoryName = getString(R.string.codered_alerts);
			
			if (entry.key.equals("severe"))
				entry.categoryName = getString(R.string.severe_weather_warning);
			
			if (entry.key.equals("airvisibility"))
				entry.categoryName = getString(R.string.air_visibility_warning);

			if (entry.key.equals("cold"))
				entry.categoryName = getString(R.string.cold_warning);
			
			if (entry.key.equals("flood"))
				entry.categoryName = getString(R.string.flood_warning);
			
			if (entry.key.equals("heat"))
				entry.categoryName = getString(R.string.heat_warning);
			
			if (entry.key.equals("marine"))
				entry.categoryName = getString(R.string.marine_warning);
			
			if (entry.key.equals("wind"))
				entry.categoryName = getString(R.string.wind_warning);
				
		
			categories.add(entry);
		}
        
		// Sorting happens after filtering, so hidden categories leave no gaps in the order.
		Collections.sort(categories, COMPARATOR);
	
		// A fresh adapter is built on each call, so the rebuild in onEgg replaces the whole list.
		SimplePushCategoriesListAdapter adapter = new SimplePushCategoriesListAdapter(getActivity(), categories);
		this.setListAdapter(adapter);
		adapter.notifyDataSetChanged();
		((SimplePushCategoriesListAdapter) this.getListAdapter()).updateItems(categories);

	}

	/**
	 * Holds one row's data; onListItemClick passes key, name and warnings to the detail screen as
	 * separate extras.
	 */
	public class SavedSettingsPreference implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		public int order;
		public String key;
		public String categoryName;		
		public int selectedCount;
		public HashMap<String,String> warnings;
		public boolean enabled;
	}
	
	
	/**
	 * Example: taps at 0, 1000, 2000, 3000 and 4000 ms give counts 1 through 5 and trigger the
	 * toggle, while a gap of 300 or 2500 ms resets the count to 1. The count is not reset after a
	 * toggle, so another tap within the window toggles again.
	 */
	public void onEgg() {
		long clickTime =System.currentTimeMillis();
		
        if(clickTime < (eggTime + 2000) & clickTime > (eggTime + 500) )
            eggTap++;
        else {
        	eggTap = 1;
        }

		eggTime = clickTime;

		if(DEVELOPER_MODE)
			Log.d("EasterEgg", "PRESSED " + eggTap);

		if (eggTap >= 5 ) { //click 5 times in a row
    		
			// Writes the inverse of the cached flag, commits, then rereads it so loadEgg matches
			// what was stored.
			prefsEditor.putBoolean(CodeOneConstants.SP_KEY_EASTER_EGG, !loadEgg);
			prefsEditor.commit();
			loadEgg = prefs.getBoolean(CodeOneConstants.SP_KEY_EASTER_EGG, false);
        	// Disabling sends an analytics event and unsubscribes from the egg category; enabling
        	// only sends the event.
        	if (!loadEgg) { //egg was just disabled, remove the sub
        		CodeRED.sendEvent(getActivity(), "PushSettings", "EasterEgg", "Disabled", 0L, "PushSettings");
        		FireForgetRequests.unsubscribeEgg(getActivity());
        	} else {
        		CodeRED.sendEvent(getActivity(), "PushSettings", "EasterEgg", "Enabled", 1L, "PushSettings");
        	}
			// Rebuilding makes the paranormal row and the extra community warnings appear or
			// disappear at once.
			setupAdapter();
		}
	}
	/**
	 * Joins the values with "|", for example {"SV","TO"} gives "SV|TO" in the set's iteration
	 * order, and an empty set gives "".
	 */
	private static String createPipeDelimitedString(Set<String> values)
	{
		String result = "";
		for(String value :values)
		{
			if(!result.equals(""))
				result += "|";
			result += value;
		}
		return result;
	}
	/**
	 * Writes the complete code set for each recognized key in SP_KEYS_WARNINGS; keys that match no
	 * branch are left untouched. It fetches prefs itself instead of depending on onViewCreated.
	 */
	public void setAllWarningsSelected()
	{
		
	

		SharedPreferenceSaver sharedPrefSaver = PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity());
		prefs = 
				getActivity().getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		prefsEditor=prefs.edit();
		// Reads the egg flag from storage rather than the cached field, so the community set
		// reflects the saved state.
		loadEgg = prefs.getBoolean(CodeOneConstants.SP_KEY_EASTER_EGG, false);
		for (String key : CodeOneConstants.SP_KEYS_WARNINGS) {

			
			Set<String> selectedValues;
			selectedValues= new HashSet<String>();
	
			if(key.equals("community"))
			{
				selectedValues.add("CRG");
				selectedValues.add("CRE");
				selectedValues.add("ACIM");
				if(loadEgg)
				{
					selectedValues.add("AMB");
					selectedValues.add("TEST");
				}					
						
			
				// Every branch saves through the platform saver right after putting its string.
				prefsEditor.putString(key, createPipeDelimitedString(selectedValues));
				sharedPrefSaver.savePreferences(prefsEditor,false);
			}
			if(key.equals("severe"))
			{
				selectedValues.add("SV");
				selectedValues.add("TO");
				selectedValues.add("FF");
		
				prefsEditor.putString(key, createPipeDelimitedString(selectedValues));
				sharedPrefSaver.savePreferences(prefsEditor,false);
			}
			if(key.equals("wind"))
			{
				selectedValues.add("EW");
				selectedValues.add("GL");
				selectedValues.add("HF");
				selectedValues.add("HI");
				selectedValues.add("HU");
				selectedValues.add("HW");
				selectedValues.add("LW");
				selectedValues.add("SR");
				selectedValues.add("TI");
				selectedValues.add("TR");
				selectedValues.add("TY");
				selectedValues.add("WI");
				selectedValues.add("BW");
			
		
				prefsEditor.putString(key, createPipeDelimitedString(selectedValues));
				sharedPrefSaver.savePreferences(prefsEditor,false);
			}
			if(key.equals("heat"))
			{
				selectedValues.add("EH");
				selectedValues.add("FW");
				selectedValues.add("HT");
			
				prefsEditor.putString(key, createPipeDelimitedString(selectedValues));
				sharedPrefSaver.savePreferences(prefsEditor,false);
			}
			if(key.equals("airvisibility"))
			{
				selectedValues.add("AF");
				selectedValues.add("AS");
				selectedValues.add("DS");
				selectedValues.add("DU");
				selectedValues.add("FG");
				selectedValues.add("SM");
				selectedValues.add("ZF");
			
				prefsEditor.putString(key, createPipeDelimitedString(selectedValues));
				sharedPrefSaver.savePreferences(prefsEditor,false);
			}
			if(key.equals("flood"))
			{
				selectedValues.add("CF");
				selectedValues.add("FA");
				selectedValues.add("FL");
				selectedValues.add("HY");
				selectedValues.add("LS");
				
		
				prefsEditor.putString(key, createPipeDelimitedString(selectedValues));
				sharedPrefSaver.savePreferences(prefsEditor,false);
			}
			if(key.equals("cold"))
			{
				selectedValues.add("BS");
				selectedValues.add("BZ");
				selectedValues.add("EC");
				selectedValues.add("FR");
				selectedValues.add("FZ");
				selectedValues.add("HS");
				selectedValues.add("HZ");
				selectedValues.add("IP");
				selectedValues.add("IS");
				selectedValues.add("LE");
				selectedValues.add("SN");
				selectedValues.add("UP");
				selectedValues.add("WC");
				selectedValues.add("WS");
				selectedValues.add("WW");
				selectedValues.add("ZR");
				
				prefsEditor.putString(key, createPipeDelimitedString(selectedValues));
				sharedPrefSaver.savePreferences(prefsEditor,false);
			}
			if(key.equals("marine"))
			{
			
				selectedValues.add("LO");
				selectedValues.add("MA");
				selectedValues.add("RB");
				selectedValues.add("SC");
				selectedValues.add("SI");
				selectedValues.add("SW");
				selectedValues.add("SE");
				selectedValues.add("SU");
				selectedValues.add("TS");
			
		
				prefsEditor.putString(key, createPipeDelimitedString(selectedValues));
				sharedPrefSaver.savePreferences(prefsEditor,false);
			}
	
		
		}
	}
	
	/**
	 * Uses a local editor that shadows the field, and putString with null removes the key.
	 */
	public void clearAllSelectedWarnings() {
		
	
		 prefs = getActivity().getSharedPreferences( CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		 SharedPreferences.Editor prefsEditor = prefs.edit();
	
		 for (String key : CodeOneConstants.SP_KEYS_WARNINGS) {
	        // Only keys that currently hold a value are cleared.
	        if (prefs.getString(key, null) != null)
	        	prefsEditor.putString(key, null);
	     }
		prefsEditor.commit();
	}

	

	/**
	 * Counts pipe-separated codes: "SV|TO|FF" gives 3. A null or empty string gives 0; the empty
	 * check matters because "".split would return one element.
	 */
	private int getSelectedWarningCount(String key) {
		
		String unparsedList = prefs.getString(key, null);
		
		if (unparsedList != null && !TextUtils.isEmpty(unparsedList)) {
			String[] split = unparsedList.split("\\|");
			return Arrays.asList(split).size();
		} 
		
		return 0;
	}
}
