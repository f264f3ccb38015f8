/*
 * Lets the user pick a recent past date and a range from a spinner, then asks a web service for
 * historical warnings in the categories saved in shared preferences and, if any come back, opens a
 * map fragment showing them. onViewCreated sets up the date picker, records each picked date in
 * searchDate and wires the search button, which validates the date before calling startSearch.
 * startSearch builds a comma-separated keyword list, enqueues a Retrofit call, and on a non-empty
 * success replaces the content frame with MyMapFragment. The pending call is kept in historyCall
 * so that onDestroy and onDetach can cancel it.
 */
package com.rallarix.alert.ui.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.ErrorManager;
import com.rallarix.alert.Host.MyMapFragment;
import com.rallarix.alert.R;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.Util;
import com.rallarix.alert.util.WarningModel;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryFragment extends Fragment
{
	/**
	 * The request still in flight, if any; it is kept so that onDestroy and onDetach can cancel
	 * it.
	 */
	private Call<WarningModel> historyCall;
	
	/**
	 * Starts at three days ago and is replaced on every picker change; the click handler reads
	 * whatever value it holds at that moment.
	 */
	private Calendar searchDate;
	
	/**
	 * Both are filled at click time; the date string is sent in the query and is also handed to
	 * the map fragment.
	 */
	private String searchDateString, selectedRange;
	
	/**
	 * Loaded in onViewCreated; startSearch reads warning categories from it, so a search can only
	 * run after the view has been created.
	 */
	protected SharedPreferences prefs;
	
	protected SharedPreferences.Editor prefsEditor;
	
	/**
	 * The selected item is cast to String, so the spinner's entries must be strings.
	 */
	private Spinner mSpinner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.activity_history_fragment, container, false);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		prefs = getActivity().getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);

		
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePickerHistory);
		
		try
		{
			// Any failure here, including a method missing on older platforms, is swallowed and
			// only printed in developer mode, so the colour styling can never stop the screen from
			// loading.
			datePicker.getCalendarView().setWeekNumberColor(ContextCompat.getColor(getActivity(), R.color.black));
		}
		catch(Exception | NoSuchMethodError e)
		{
			if(CodeOneConstants.DEVELOPER_MODE)
			{
				e.printStackTrace();
			}
		}
		
		
		/*============================================================================================================
		 * Always set DatePicker to spinner mode for phones
		============================================================================================================*/
		if(!getResources().getBoolean(R.bool.tablet))
		{
			datePicker.setCalendarViewShown(false);
		}
		
		
		/*===============================================================
		 * Setting default selected date to 3 days ago
		 ===============================================================*/
		Calendar c = Calendar.getInstance();
		// The default is three days before now: if today is day 10 of the month, the picker opens
		// on day 7.
		c.add(Calendar.DATE, -3);
		searchDate = c;
		
		// init sets the picker's starting fields and installs the listener in one call; the
		// listener then becomes the only thing that changes searchDate.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				try
				{
					Calendar cc = Calendar.getInstance();
					// set() changes only the date fields, so the current time of day is kept; the
					// search check therefore tells today apart by its date.
					cc.set(year, monthOfYear, dayOfMonth);
					searchDate = cc;
				}
				catch(Exception e)
				{
					if(CodeOneConstants.DEVELOPER_MODE)
					{
						e.printStackTrace();
					}
				}
			}
		});

		
		mSpinner = (Spinner) view.findViewById(R.id.spinner1);
		
		// Index 2 makes the third entry the default range.
		mSpinner.setSelection(2);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			/*====================================================================================
			 * Setting the earliest date limited to three months ago
			 ====================================================================================*/
			Calendar minDate = Calendar.getInstance();
			minDate.add(Calendar.MONTH, -3);
			// These bounds exist only on Honeycomb and later. Three calendar months can span 89 to
			// 92 days, so the 90-day check in the click handler still applies.
			datePicker.setMinDate(minDate.getTimeInMillis());
			
			// The maximum is now, so the picker cannot offer a future day. The click handler still
			// checks the date again.
			datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
			
			/*====================================================================================
			 * Removing week numbers
			 ====================================================================================*/
			try
			{
				datePicker.getCalendarView().setShowWeekNumber(false);
			}
			catch(Exception e)
			{
				if(CodeOneConstants.DEVELOPER_MODE)
				{
					e.printStackTrace();
				}
			}
		}

		Button searchHistory = (Button) view.findViewById(R.id.searchHistoryButton);
		searchHistory.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The date is formatted at click time, so the last date picked is the one used.
				searchDateString = Util.getFormattedDateString(searchDate.getTimeInMillis());

				
				selectedRange = (String) mSpinner.getSelectedItem();
				
				Calendar today = Calendar.getInstance();
				
				long diff = Util.daysBetween(today, searchDate);
				
				// Anything more than 90 days from today is rejected before any request is made.
				if(diff > 90)
				{
					ErrorManager.showCustomMessageError(getActivity(),
							getString(R.string.error_invalid_date),
							getString(R.string.error_over_90_days_old),
							null);
				}
				else
				{
					// Today is told by its date, since the picked time of day comes before the
					// click's.
					if(searchDate.after(today) || (searchDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && searchDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)))
					{
						ErrorManager.showCustomMessageError(getActivity(),
								getString(R.string.error_invalid_date),
								getString(R.string.error_cannot_future_dates),
								null);
					}
					else
					{
						// The search only runs for a day before today that lies within the 90-day
						// window.
						startSearch();
					}
				}
			}
		});

		super.onViewCreated(view, savedInstanceState);
	}
	
	private void startSearch()
	{
		// Each saved category value may hold several keywords joined by pipes. Values are joined
		// with commas, and the pipes are turned into commas further down.
		String warnings = "";
		
		/*============================================================
		 * Get a delimited list of warnings the user is registered for,
		 * leaving out community warnings
		 ============================================================*/
		for(String key : CodeOneConstants.SP_KEYS_WARNINGS)
		{
			// Community warnings are left out of the history query.
			if(!key.equals("community"))
			{
				String categoryWarnings = prefs.getString(key, null);
				
				// A comma is added only between values: with "Fire|Flood", then null, then "Wind",
				// the result is "Fire|Flood,Wind", and after the pipe replacement it is
				// "Fire,Flood,Wind".
				if(!warnings.equals(""))
				{
					if(categoryWarnings != null)
					{
						warnings += ",";
					}
				}
				
				if(categoryWarnings != null)
				{
					if(!TextUtils.isEmpty(categoryWarnings))
					{
						warnings += categoryWarnings;
					}
				}
			}
		}
		
		
		/*============================================================
		 * Replacing pipes with commas to represent multiple keywords
		 * EX: Fire,Flood,Land Slide
		 ============================================================*/
		warnings = warnings.replace('|', ',');
		
		// An empty list means no categories are saved, so no request is sent and a message is
		// shown instead.
		if(!TextUtils.isEmpty(warnings))
		{
			ErrorManager.showLoginDialog(getActivity(),
					getResources().getString(R.string.one_moment_please),
					getResources().getString(R.string.search_historical_warnings));
			
			// The keyword list, the date string and the spinner's range text are sent as query
			// values. The call is stored so it can be cancelled later.
			historyCall = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE).getHistoryWarnings(CodeOneConstants.getTimestamp(),
					CodeOneConstants.APPLICATION,
					searchDateString,
					warnings,
					selectedRange,
					"LAC");
			
			historyCall.enqueue(new Callback<WarningModel>()
			{
				@Override
				public void onResponse(Call<WarningModel> call, Response<WarningModel> response)
				{
					if(response != null && response.body() != null)
					{
						// A non-success code or a missing body only closes the progress dialog and
						// shows no message.
						if(response.body().code == CodeOneConstants.SUCCESS)
						{
							WarningModel wm = response.body();

							/*============================================================================================================
							 * Set up fragment to be shown
							============================================================================================================*/
							if(wm.data.warnings.size() > 0)
							{
								MyMapFragment map = new MyMapFragment();
								Bundle b = new Bundle();
								b.putBoolean(CodeOneConstants.SP_KEY_LOAD_HISTORY, true);
								b.putString(CodeOneConstants.SP_KEY_LOAD_DATE, searchDateString);
								// The whole model is passed as a Serializable, together with the
								// history flag and the date, so the map fragment can draw the
								// results without fetching them again.
								b.putSerializable("Warnings", wm);
								map.setArguments(b);
								
								FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
								ft.replace(R.id.content_frame, map);
								// The back button can then return from the map to this screen.
								ft.addToBackStack(null); //lets the back button return to the previous fragment in the stack
								ft.commit();

								ErrorManager.hideLoginDialog();
							}
							else
							{
								ErrorManager.showCustomMessageError(getActivity(),
											getString(R.string.error_no_results),
											getString(R.string.error_no_warnings_for_date),
											null);

								ErrorManager.hideLoginDialog();
							}
						}
						else
						{
							ErrorManager.hideLoginDialog();
						}
					}
					else
					{
						ErrorManager.hideLoginDialog();
					}
				}
				
				@Override
				public void onFailure(Call<WarningModel> call, Throwable t)
				{
					// Running out of memory while reading the response is taken to mean too many
					// results, so it gets its own message instead of the generic error.
					if(t instanceof OutOfMemoryError)
					{
						ErrorManager.showCustomMessageError(getActivity(),
								getString(R.string.error_title_too_many_results),
								getString(R.string.error_too_many_results),
								null);
						
						ErrorManager.hideLoginDialog();
					}
					else
					{
						// The dialog is hidden before the generic error is shown.
						ErrorManager.hideLoginDialog();
										
						ErrorManager.showRequestCouldNotBeCompletedAtThisTimeError(getActivity(), null);
					}
				}
			});
		}
		else
		{
			/*============================================================
			 * There are no warnings stored; the message shown depends
			 * on whether the user has a valid subscription.
			 ============================================================*/
			if(AccountManager.SubscriptionManager.isSubscriptionValid(getActivity()) && AccountManager.SubscriptionManager.getSubscribed(getActivity()))
			{
				// The user has a valid subscription but has chosen no categories, so they are
				// asked to select warnings. Everyone else gets the no-subscription message.
				ErrorManager.showCustomMessageError(getActivity(),
						getString(R.string.error_nothing_to_show),
						getString(R.string.error_no_warnings_select),
						null);
			}
			else
			{
				ErrorManager.showCustomMessageError(getActivity(),
						getString(R.string.error_general_title),
						getString(R.string.error_history_no_subscription),
						null);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		if(historyCall != null)
		{
			// Cancellation happens here and again in onDetach, so whichever lifecycle step runs
			// first stops the request.
			historyCall.cancel();
		}
		
		super.onDestroy();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		
		if(historyCall != null)
		{
			historyCall.cancel();
		}
	}
}
