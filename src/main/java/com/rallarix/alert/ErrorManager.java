/*
 * Shows modal alert dialogs and a single progress dialog for errors and login waits, with titles
 * and messages drawn from string resources. The public methods check for a null or finishing
 * Activity, either directly or through showMessage, before they show anything. Each alert is
 * non-cancellable and has one OK button; after it appears, the platform title divider is
 * recoloured white and the title text black when those views exist. A screen title equal to
 * "Warning Detail Activity" makes OK also finish the hosting Activity. One static progress dialog
 * is replaced by showLoginDialog and dismissed by hideLoginDialog.
 */
package com.rallarix.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.rallarix.alert.billing.IabHelper;
import com.rallarix.alert.billing.PurchaseActivity;

/**
 * The two billing setup hooks at the end are empty; every other member is static and is called
 * without an instance.
 */
public class ErrorManager extends PurchaseActivity implements IabHelper.OnIabSetupFinishedListener{

    /**
     * Shared by all callers, so hideLoginDialog dismisses whichever dialog showLoginDialog opened
     * last, from any screen.
     */
    static ProgressDialog mProgressDialog;

    /**
     * This method and the next two have no guard of their own and rely on the null and finishing
     * checks in showMessage.
     */
    public static void showGeneralError2(Context context) {
        String title = context.getString(R.string.error_9);
        String message = context.getString(R.string.error_general_message);
        ErrorManager.showMessage(context, title, message, null);
    }

    public static void showGeneralError3(Context context) {
        String title = context.getString(R.string.error_8);
        String message = context.getString(R.string.error_general_login);
        ErrorManager.showMessage(context, title, message, null);
    }

    public static void showGeneralError4(Context context) {
        String title = context.getString(R.string.error_7);
        String message = context.getString(R.string.error_connection);
        ErrorManager.showMessage(context, title, message, null);
    }

    public static void showRequestCouldNotBeCompletedAtThisTimeError(Context context, String screenTitle) {
        // The cast requires an Activity; any other Context type throws ClassCastException.
        if (context != null && !((Activity) context).isFinishing()) {
            String title = context.getString(R.string.error_general_title);
            String message = context.getString(R.string.error_not_at_this_time_message);
            showMessage(context, title, message, screenTitle);
        }
    }

    public static void showCouldNotUpdateSubscription(Context context) {
        if (context != null && !((Activity) context).isFinishing()) {
            String title = context.getString(R.string.error_general_title);
            String message = context.getString(R.string.error_updating_subscription);
            ErrorManager.showMessage(context, title, message, null);
        }
    }

    public static void showCouldNotLoadMyWarningsError(Context context) {
        if (context != null && !((Activity) context).isFinishing()) {
            String title = context.getString(R.string.error_title_loading_warnings);
            String message = context.getString(R.string.error_trying_load_warnings);
            ErrorManager.showMessage(context, title, message, null);
        }
    }

    public static void showNoConnectivityError(Context context) {
        if (context != null && !((Activity) context).isFinishing()) {
            String title = context.getString(R.string.error_no_data_title);
            String message = context.getString(R.string.error_no_data_message);
            ErrorManager.showMessage(context, title, message, null);
        }
    }

    public static void showInvalidCredentialsError(Context context) {
        if (context != null && !((Activity) context).isFinishing()) {
            String title = context.getString(R.string.error_credentials_title);
            String message = context.getString(R.string.error_credentials_message);
            ErrorManager.showMessage(context, title, message, null);
        }
    }

    public static void showAccountExistsError(Context context) {
        if (context != null && !((Activity) context).isFinishing()) {
            String title = context.getString(R.string.error_account_exists_title);
            String message = context.getString(R.string.error_account_exists_message);
            ErrorManager.showMessage(context, title, message, null);
        }
    }

    /**
     * Works like showMessage but takes caller text. The builder is created even when the Activity
     * is finishing; the dialog is only shown when it is not.
     */
    public static void showCustomMessageError(Context context, String title, String message, final String screenTitle) {
		if(context != null){
			AlertDialog.Builder alert = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(context.getString(R.string.action_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// The comparison ignores case; any other title, or null, just closes the
					// dialog.
					if(screenTitle != null && screenTitle.equalsIgnoreCase("Warning Detail Activity")){
						((Activity) context).finish();
					}
				}
			});
			
			if(!((Activity) context).isFinishing()){
		        Dialog dialogAlert = alert.show();
		        // getIdentifier looks these ids up by name at run time and returns 0 when a name
		        // is absent; findViewById then gives null, and the checks below skip that view.
		        int dividerId = dialogAlert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		        int titleId = dialogAlert.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
		        View divider = dialogAlert.findViewById(dividerId);
		        TextView titleView = (TextView) dialogAlert.findViewById(titleId);
		        if(divider != null){
		        	divider.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
		        }
		        if(titleView != null){
		        	titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
		        }
		    } 
		}
    }

    /**
     * Shows nothing; callers that pass an error here drop it silently.
     */
    public static void silentError(Context context) {
        // Do nothing
    }

    public static void showMediaError(Context context) {
        if (context != null && !((Activity) context).isFinishing()) {
            String title = context.getString(R.string.error_audio_title);
            String message = context.getString(R.string.error_audio_message);
            ErrorManager.showMessage(context, title, message, null);
        }
    }

    /**
     * show() returns the dialog already on screen, so the title views are looked up on its
     * content.
     */
    private static void showMessage(Context context, String title, String message, final String screenTitle) {
		if(context != null && !((Activity) context).isFinishing()){
	        Dialog dialogAlert = new AlertDialog.Builder(context)
	                .setTitle(title)
	                .setMessage(message)
	                .setCancelable(false)
	                .setPositiveButton(context.getString(R.string.action_ok), new DialogInterface.OnClickListener() {
	                  
	                  public void onClick(DialogInterface dialog, int id) {
	                    if(screenTitle != null && screenTitle.equalsIgnoreCase("Warning Detail Activity")){
							((Activity) context).finish();
						}
	                  }
	                })
	                .show();
	
	        int dividerId = dialogAlert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
	        int titleId = dialogAlert.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
	        View divider = dialogAlert.findViewById(dividerId);
	        TextView titleView = (TextView) dialogAlert.findViewById(titleId);
	        if(divider != null){
	        	divider.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
	        }
	        if(titleView != null){
	        	titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
	        }
		}
    }

    public static void showLoginDialog(Context context, String title, String message) {
		if (context != null && !((Activity) context).isFinishing()) {
			// A single static dialog is held, so one still showing is hidden before the reference
			// is replaced.
			hideLoginDialog();
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setTitle(title);
			mProgressDialog.setMessage(message);
			mProgressDialog.setCancelable(false);
			// Shown before the view lookups so that the title views exist when findViewById runs.
			mProgressDialog.show();
			int dividerId = mProgressDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			int titleId = mProgressDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
			View divider = mProgressDialog.findViewById(dividerId);
			TextView titleView = (TextView)mProgressDialog.findViewById(titleId);
			if(divider != null){
				divider.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
			}
			if(titleView != null){
				titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
			}
		}
    }

    /**
     * Does nothing if no dialog was ever created or it is already hidden; the reference is kept
     * after dismissal.
     */
    public static void hideLoginDialog() {
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog .dismiss();
        }
    }

    /**
     * Empty: a successful billing setup triggers nothing in this class.
     */
    @Override
    protected void dealWithIabSetupSuccess() {

    }

    /**
     * Empty: a failed billing setup is ignored here.
     */
    @Override
    protected void dealWithIabSetupFailure() {

    }
}
