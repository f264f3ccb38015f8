/*
 * Signs a user in against the mobile service and records the result in the app's shared
 * preferences. onViewCreated wires the buttons: sign-in checks for a data connection, attemptLogin
 * validates both fields, and login sends the credentials asynchronously behind a progress dialog.
 * On success the HTTP client is passed to CodeRED, the logged-in flags and encrypted credentials
 * are committed, and the subscription check runs; on failure the dialog is hidden and an error
 * shown. The pending request is kept in loginCall so onDetach and onDestroy can cancel it, and
 * skipping marks the login as skipped and opens the map.
 */
package com.rallarix.alert.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;
import com.rallarix.alert.ErrorManager;
import com.rallarix.alert.Host.MyMapFragment;
import com.rallarix.alert.R;
import com.rallarix.alert.util.ApiResponse;
import com.rallarix.alert.util.CodeRED;
import com.rallarix.alert.util.Crypto;
import com.rallarix.alert.util.FireForgetRequests;
import com.rallarix.alert.util.RetrofitAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The login screen: sign in with email and password, skip, or go on to create an account.
 */
public class LoginFragment extends Fragment {

    /**
     * Argument key; when the fragment is created with a non-null string under it, onViewCreated
     * shows that text in an error dialog over the login form.
     */
    public static final String EXTRA_NOT_LOGGED_IN_MESSAGE = "com.ecnetwork.NOT_LOGGED_IN_MESSAGE";
    /**
     * Replaced by each login() call and held only so onDetach and onDestroy can cancel a request
     * still in flight.
     */
    private Call<ApiResponse> loginCall;

    // UI references.
    private EditText mEmailView;
    private EditText mPasswordView;
    private LinearLayout loginIssueLayout;

    protected SharedPreferences prefs;
    /**
     * Both are set in onViewCreated, so nothing that writes preferences may run before the view
     * exists; the single editor is shared by skip and login, and its staged values reach storage
     * only at commit().
     */
    protected SharedPreferences.Editor prefsEditor;

    // Values for email and password at the time of the login attempt.
    private String mEmail;
    /**
     * Captured by attemptLogin before login() runs, so the callback saves exactly the values that
     * were sent, not whatever the fields hold when the response arrives.
     */
    private String mPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onDestroy() {
        // Hiding the dialog first keeps it from outliving the screen; cancelling makes onFailure
        // see isCanceled() and stay silent.
        ErrorManager.hideLoginDialog();
        if( loginCall != null ) {
            loginCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        prefs = getActivity().getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        mEmailView = (EditText) view.findViewById(R.id.email);
        mPasswordView = (EditText) view.findViewById(R.id.password);
        // Shown when the subscription check after a login fails.
        loginIssueLayout = (LinearLayout) view.findViewById(R.id.login_issue);

        // Without a data connection no request is built at all and only the connectivity error
        // shows.
        view.findViewById(R.id.sign_in_button).setOnClickListener(v -> {
            if( DeviceInfo.getDataConnection(getActivity()) ) {
                attemptLogin();
            }else {
                ErrorManager.showNoConnectivityError(getActivity());
            }
        });
        view.findViewById(R.id.skip_button).setOnClickListener(v -> skipLogin());
        // Added to the back stack, so Back from account creation returns to this login screen.
        view.findViewById(R.id.create_account_button).setOnClickListener(v ->
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new CreateAccountFragment()).addToBackStack(null).commit());

        if( getArguments() != null && getArguments().getString(EXTRA_NOT_LOGGED_IN_MESSAGE) != null ) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.error_message_title))
                    .setMessage(getArguments().getString(EXTRA_NOT_LOGGED_IN_MESSAGE))
                    .setPositiveButton(getString(R.string.action_ok), null)
                    .show();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Both fields are required; with an empty one its error shows and nothing is sent.
     */
    public void attemptLogin() {
        mEmailView.setError(null);
        mPasswordView.setError(null);
        // The email is trimmed but the password is not, so spaces around a password are sent as
        // typed; a field of only spaces counts as empty for email but not for password.
        mEmail = mEmailView.getText().toString().trim();
        mPassword = mPasswordView.getText().toString();

        View focusView = null;
        // Password is checked before email, so with both empty both get an error but focus ends on
        // the email field, the later assignment.
        if( TextUtils.isEmpty(mPassword) ) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
        }
        if( TextUtils.isEmpty(mEmail) ) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
        }

        if( focusView != null ) {
            focusView.requestFocus();
        }else {
            login();
        }
    }

    private void login() {
        loginIssueLayout.setVisibility(View.GONE);
        final CodeRED codeRED = CodeRED.getInstance();
        // Null is passed before each attempt; the client is set again only on the success branch
        // below.
        codeRED.setOkClient(null);

        ErrorManager.showLoginDialog(getActivity(), getString(R.string.one_moment_please), getString(R.string.login_signing_in));

        loginCall = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI).login(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, mEmail, mPassword);
        loginCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Retrofit gives a null body for non-2xx responses, so an HTTP error falls through
                // to the else branch here.
                ApiResponse apiResponse = response != null ? response.body() : null;
                if( apiResponse != null && apiResponse.code == CodeOneConstants.SUCCESS ) {
                    // The client holding the session cookie is kept for the later calls.
                    codeRED.setOkClient(RetrofitAdapter.getOkClient());
                    setLoggedInPrefs();
                    saveCredentials();
                    // commit() writes synchronously, so the flags and credentials are stored
                    // before the subscription check starts.
                    prefsEditor.commit();

                    FireForgetRequests.checkSubscriberAfterLogin(getActivity(), loginIssueLayout);
                }else {
                    ErrorManager.hideLoginDialog();
                    // Uses the body's code when there is a body, else the HTTP status, else 0;
                    // e.g. an HTTP 500 with no body gives 500 and the general error, while a body
                    // with any other non-success code gives the invalid-credentials error.
                    int error = apiResponse != null ? apiResponse.code : (response != null ? response.code() : 0);
                    if( error == 500 ) {
                        ErrorManager.showGeneralError3(getActivity());
                    }else {
                        ErrorManager.showInvalidCredentialsError(getActivity());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A cancel from onDetach or onDestroy also lands here; skipping it avoids showing
                // dialogs through a fragment that may no longer have an activity.
                if( !call.isCanceled() ) {
                    ErrorManager.hideLoginDialog();
                    ErrorManager.showGeneralError2(getActivity());
                }
            }
        });
    }

    private void skipLogin() {
        // Committed before switching fragments so the skip is stored even if this fragment is torn
        // down right after.
        prefsEditor.putBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, true);
        prefsEditor.putBoolean(CodeOneConstants.SP_KEY_BUY_SUBSCRIPTION, false);
        prefsEditor.commit();
        FireForgetRequests.switchFragment(new MyMapFragment(), getActivity());
    }

    /**
     * Only stages values; the caller's commit() stores them together with the credentials.
     */
    private void setLoggedInPrefs() {
        prefsEditor.putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true);
        prefsEditor.putBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false);
        prefsEditor.putBoolean("SignOutLabel", true);
        prefsEditor.putBoolean("SignInLabel", false);
    }

    private void saveCredentials() {
        try {
            prefsEditor.putString(CodeOneConstants.PREFS_USERNAME, Crypto.encrypt(CodeOneConstants.CRYPTO_SEED, mEmail));
            prefsEditor.putString(CodeOneConstants.PREFS_PASSWORD, Crypto.encrypt(CodeOneConstants.CRYPTO_SEED, mPassword));
        }catch( Exception ex ) {
            if( CodeOneConstants.DEVELOPER_MODE ) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelled here as well as in onDestroy, so no callback runs against this fragment once
        // it leaves its activity.
        if( loginCall != null ) {
            loginCall.cancel();
        }
    }
}
