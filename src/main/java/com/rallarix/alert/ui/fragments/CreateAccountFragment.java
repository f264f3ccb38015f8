/*
 * Runs the account sign-up screen. onViewCreated wires the form, the create button and keyboard
 * actions to attemptLogin. attemptLogin validates email, password, confirmation and the optional
 * phone, and calls createAccount when all pass and a device id is known. createAccount sends one
 * asynchronous request; on success it stages login flags, a subscription expiry and encrypted
 * credentials on the shared preference editor, commits them, fires background sync requests and
 * opens the tutorial or the main screen. The pending call is kept in a field so onDestroy and
 * onDetach can cancel it.
 */
package com.rallarix.alert.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;
import com.rallarix.alert.ErrorManager;
import com.rallarix.alert.R;
import com.rallarix.alert.TermsOfUse;
import com.rallarix.alert.location.utils.PlatformSpecificImplementationFactory;
import com.rallarix.alert.location.utils.base.SharedPreferenceSaver;
import com.rallarix.alert.ui.MainActivity;
import com.rallarix.alert.ui.Tutorial;
import com.rallarix.alert.util.ApiResponse;
import com.rallarix.alert.util.CodeRED;
import com.rallarix.alert.util.Crypto;
import com.rallarix.alert.util.FireForgetRequests;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.widgets.AnimatingRelativeLayout;

import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A screen for creating an account with email and password.
 */
public class CreateAccountFragment extends Fragment {

    /**
     * Fragment argument key; when the argument holds a message, onViewCreated shows it in an alert
     * dialog.
     */
    public static final String EXTRA_NOT_LOGGED_IN_MESSAGE = "com.ecnetwork.NOT_LOGGED_IN_MESSAGE";
    /**
     * Key of an extra read from the host activity's intent to prefill the email field.
     */
    public static final String EXTRA_EMAIL = "com.example.android.authenticatordemo.extra.EMAIL";
    /**
     * Request code passed to the phone state permission check when no device id is known yet.
     */
    private static final int REQUEST_CODE_PHONE = 10;
    /**
     * The in-flight create request, set by createAccount; onDestroy and onDetach cancel it, which
     * makes onFailure skip its error dialogs.
     */
    private Call<ApiResponse> createAccountCall;

    // UI references.
    private EditText mEmailView;
    private EditText mPasswordView;
    private EditText mConfirmPasswordView;
    private EditText mPhoneView;
    private AnimatingRelativeLayout statusLayout;
    private TextView mTermsAccept;

    /**
     * Opened in onViewCreated; the success path stages several values on prefsEditor through
     * helper methods and then commits them together.
     */
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor prefsEditor;
    protected SharedPreferenceSaver sharedPreferenceSaver;

    // Values for email and password at the time of the login attempt.
    private String mEmail;
    /**
     * Filled by attemptLogin from the fields and later read by createAccount and saveCredentials,
     * so they always hold the last submitted values.
     */
    private String mPassword;
    private String mConfirmPassword;
    private String mPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_create_account_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // Dismisses the progress dialog that createAccount opened, so it does not outlive the
        // fragment.
        ErrorManager.hideLoginDialog();
        if( createAccountCall != null ) {
            createAccountCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        statusLayout = new AnimatingRelativeLayout(getActivity());

        prefs = getActivity().getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        sharedPreferenceSaver = PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity());

        // Set up the login form.
        mEmail = getActivity().getIntent().getStringExtra(EXTRA_EMAIL);
        mEmailView = (EditText) view.findViewById(R.id.email);
        mEmailView.setText(mEmail);

        mPasswordView = (EditText) view.findViewById(R.id.password);
        // An editor action of R.id.login or IME_NULL (the Enter key) submits the form; unlike the
        // button, this path skips the data connection check.
        mPasswordView.setOnEditorActionListener((textView, id, keyEvent) -> {
            if( id == R.id.login || id == EditorInfo.IME_NULL ) {
                attemptLogin();
                return true;
            }
            return false;
        });

        mConfirmPasswordView = (EditText) view.findViewById(R.id.confirm_password);
        mConfirmPasswordView.setOnEditorActionListener((textView, id, keyEvent) -> {
            if( id == R.id.login || id == EditorInfo.IME_NULL ) {
                attemptLogin();
                return true;
            }
            return false;
        });

        Button mSignInButton = (Button) view.findViewById(R.id.create_button);
        // With no data connection the form is not validated at all and only an explanatory dialog
        // is shown.
        mSignInButton.setOnClickListener(v -> {
            if( DeviceInfo.getDataConnection(getActivity()) ) {
                attemptLogin();
            }else {
                showAlertDialog(getString(R.string.error_no_data_title),
                        getString(R.string.error_no_data_message));
            }
        });
        mPhoneView = (EditText) view.findViewById(R.id.phone);

        mTermsAccept = (TextView) view.findViewById(R.id.terms_accept);
        setupTermsText();

        // Shows a message handed in through the fragment arguments, if one was given.
        if( getArguments() != null && getArguments().getString(EXTRA_NOT_LOGGED_IN_MESSAGE) != null ) {
            showAlertDialog(getString(R.string.error_message_title), getArguments().getString(EXTRA_NOT_LOGGED_IN_MESSAGE));
        }
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupTermsText() {
        SpannableString termsText = new SpannableString(getString(R.string.terms_agreement));

        // Opens the terms of use screen when the marked part of the text is tapped.
        ClickableSpan termsClick = new ClickableSpan() { // activate the terms of use text
            @Override
            public void onClick(View textView) {
                Intent it = new Intent(getActivity(), TermsOfUse.class);
                startActivity(it);
            }
        };

        ForegroundColorSpan phoneTermsTextColor = new ForegroundColorSpan(Color.RED);
        Locale localeDefault = Locale.getDefault();
        Locale localeSpanish = new Locale("es");  // to change the click interval of the text for the various supported languages
        Locale localeFrench = new Locale("fr");

        // Spans use fixed, end-exclusive character offsets into the localized terms_agreement
        // string: French 40 to 64, Spanish 42 to 68, any other language 35 to 53. If that string's
        // text changes these offsets must change too, and setSpan throws IndexOutOfBoundsException
        // when an end passes the string length.
        if( localeDefault != null && localeDefault.getLanguage().equalsIgnoreCase(localeFrench.getLanguage()) ) {
            termsText.setSpan(termsClick, 40, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsText.setSpan(phoneTermsTextColor, 40, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if( localeDefault != null && localeDefault.getLanguage().equalsIgnoreCase(localeSpanish.getLanguage()) ) {
            termsText.setSpan(termsClick, 42, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsText.setSpan(phoneTermsTextColor, 42, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else { // assume English results
            termsText.setSpan(termsClick, 35, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsText.setSpan(phoneTermsTextColor, 35, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mTermsAccept.setText(termsText);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the text
        // only shows red.
        mTermsAccept.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showAlertDialog(String title, String msg) {
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.storage_error), null)
                .show();
        // Platform view ids are resolved by name; getIdentifier returns 0 when a name is not
        // found, so the lookups below may yield null and are guarded.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        int textViewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);

        View divider = dialog.findViewById(dividerId);
        TextView tv = (TextView) dialog.findViewById(textViewId);

        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.primary));
        }

        if (tv != null) {
            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary));
        }
    }

    /**
     * Attempts to register the account specified by the form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual attempt is made.
     */
    public void attemptLogin() {
        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard from both password fields before validation shows any errors.
        imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mConfirmPasswordView.getWindowToken(), 0);

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);
        mConfirmPasswordView.setError(null);
        mPhoneView.setError(null);

        // Store values at the time of the login attempt.
        mEmail = mEmailView.getText().toString();
        mPassword = mPasswordView.getText().toString();
        mConfirmPassword = mConfirmPasswordView.getText().toString();
        mPhone = mPhoneView.getText().toString();

        // cancel records whether any check failed; focusView is overwritten by each failing check.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if( validInitialPassword(mPassword) ) {
            focusView = mPasswordView;
            cancel = true;
        }

        if( passwordsEqual(mPassword) ) {
            focusView = mConfirmPasswordView;
            cancel = true;
        }

        // Check for a valid email address.
        if( TextUtils.isEmpty(mEmail) ) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        }else if( !isValidEmailAddress(mEmail) ) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }

        // Check for valid telephone
        if( !TextUtils.isEmpty(mPhone) ) {
            if( !isValidPhoneNumber(mPhone) ) {
                mPhoneView.setError(getString(R.string.error_invalid_phone));
                focusView = mPhoneView;
                cancel = true;
            }
        }

        if( cancel ) {
            // There was an error; don't attempt login and focus the
            // last form field with an error.
            focusView.requestFocus();
        }else {
            // check for phone state permission
            if( DeviceInfo.mUniqueId == null ) {
                // We can't continue, get permission first
                MainActivity.checkPhoneStatePermission(getActivity(), REQUEST_CODE_PHONE);
            }else {
                createAccount();
            }
        }
    }

    /**
     * Returns true when the two passwords differ, not when they match. It compares against the
     * mConfirmPassword field, so it must run after attemptLogin has stored that value.
     */
    private boolean passwordsEqual(String password) {
        boolean isError = false;
        if( !TextUtils.equals(password, mConfirmPassword) ) {
            mConfirmPasswordView.setError(getString(R.string.error_match_password));
            isError = true;
        }
        return isError;
    }

    /**
     * Returns true on an error. The minimum is three characters: "ab" gets the invalid password
     * error, "abc" passes.
     */
    private boolean validInitialPassword(String password) {
        boolean isError = false;
        // Check for a non empty valid password.
        if( TextUtils.isEmpty(password) ) {
            mPasswordView.setError(getString(R.string.error_field_required));
            isError = true;
        }else if( password.length() < 3 ) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            isError = true;
        }
        return isError;
    }

    /**
     * A string of only digits must be exactly 10 long. Otherwise it is cleaned first: "1 (555)
     * 123-4567" loses its leading 1, keeps the digits "5551234567", length 10, so it is valid.
     */
    public boolean isValidPhoneNumber(String phone) {
        boolean valid;
        // check for only digits without hyphen
        if( !isDigits(phone) ) {
            phone = removeCharacters(phone);
        }

        if( phone.length() == 10 ) {
            valid = true;
        }else {
            valid = false;
        }

        return valid;
    }

    /**
     * The leading '1' is dropped only when it is the very first character, before filtering. So
     * "+1 555 123 4567" keeps all 11 digits and fails the length check.
     */
    private String removeCharacters(String phone) {
        String cleaned = "";
        // remove '1' from the front of the phone numbers that have them
        if( phone.startsWith("1") ) {
            phone = phone.substring(1);
        }

            // Keeps only digit characters, dropping spaces, parentheses, hyphens and any other
            // symbols.
            for (int i = 0; i < phone.length(); i++) {
                if( Character.isDigit(phone.charAt(i)) ) {
                    cleaned += phone.charAt(i);
                }
            }

        return cleaned;
    }

    /**
     * Returns true for an empty string. The loop does not stop at the first non-digit.
     */
    public boolean isDigits(String str) {
        boolean valid = true;
        // Ensure all characters are digits.
        for (int i = 0; i < str.length(); i++) {
            if( !Character.isDigit(str.charAt(i)) ) {
                valid = false;
            }
        }
        return valid;
    }

    public boolean isValidEmailAddress(String email) {
        String ePattern =
                "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        // The pattern is compiled again on every call.
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    public void createAccount() {
        // Shows the progress state on statusLayout; the login dialog opened below is what
        // onDestroy, showTutorial, showMainActivity and the error paths dismiss.
        statusLayout.showProgressBar(true);
        statusLayout.show(getResources().getString(R.string.one_moment_please), getResources().getString(R.string.creating_account));

        final CodeRED codeRED = CodeRED.getInstance();
        // The HTTP client on the CodeRED instance is cleared before the request and set back only
        // on success.
        codeRED.setOkClient(null);

        ErrorManager.showLoginDialog(getActivity(), getResources().getString(R.string.one_moment_please), getResources().getString(R.string.creating_account));

        // The email is sent in two argument positions, together with the phone and a JSON dump of
        // the device info.
        createAccountCall = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI).createUser(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, mEmail, mPassword, mEmail, mPhone, new Gson().toJson(new DeviceInfo(getActivity()).getInfoData()));
        createAccountCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The body is null when the HTTP response had no parseable body; the error branch
                // then falls back to the HTTP status.
                ApiResponse apiResponse = response != null ? response.body() : null;
                if(apiResponse != null && apiResponse.code == CodeOneConstants.SUCCESS) {
                    // On success the prefs are staged first (login flags, subscription expiry,
                    // credentials), so that the single commit below writes them all.
                    codeRED.setOkClient(RetrofitAdapter.getOkClient());
                    setLoggedInPrefs();
                    setFree30Subscription();

                    saveCredentials();

                    // Committed locally first, then handed to sharedPreferenceSaver when one
                    // exists.
                    prefsEditor.commit();
                    if( sharedPreferenceSaver != null ) {
                        sharedPreferenceSaver.savePreferences(prefsEditor, false);
                    }

                        fireFirstSalvo(); // ready to go, fire first salvo!

                        // The tutorial is shown only once; showTutorial records the flag that
                        // routes later successes to the main screen.
                        if( !prefs.getBoolean(CodeOneConstants.TUTORIAL_DISPLAYED, false) ) {
                            showTutorial();
                        }else {
                            showMainActivity(); // done with this activity
                        }
                    }else {
                        // The error code comes from the body when one exists, otherwise from the
                        // HTTP status. For example an HTTP 500 with no body gives 500, and error
                        // stays 0 when neither applies.
                        int error = 0;
                        if( apiResponse != null ) {
                            error = apiResponse.code; // application error
                        }else if( response != null && response.code() != CodeOneConstants.SUCCESS ) {
                            error = response.code(); // server error
                        }

                        ErrorManager.hideLoginDialog();
                        // Code 402 maps to the account-exists dialog, 500 to one general error,
                        // and everything else, including 0, to another.
                        if( error == 402 ) {
                            ErrorManager.showAccountExistsError(getActivity());
                        }else if( error == 500 ) {
                            ErrorManager.showGeneralError3(getActivity());
                        }else {
                            ErrorManager.showGeneralError4(getActivity());
                        }
                    }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Calls cancelled by onDestroy or onDetach end here too; they show nothing.
                if( !call.isCanceled() ) {
                    ErrorManager.hideLoginDialog();
                    ErrorManager.showGeneralError2(getActivity());
                }
            }
        });
    }

    private void showMainActivity() {
        Intent mainActivityIntent = new Intent(getActivity(), MainActivity.class);
        // On Honeycomb and later, CLEAR_TASK removes the existing task's activities so back does
        // not return to sign-up. Older versions only get NEW_TASK.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }else {
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity(mainActivityIntent);
        ErrorManager.hideLoginDialog();
        // Finishes the host activity so sign-up is left behind the main screen.
        getActivity().finish(); // done with this activity
    }

    private void showTutorial() {
        Intent tutorialIntent = new Intent(getActivity(), Tutorial.class);
        startActivity(tutorialIntent);
        ErrorManager.hideLoginDialog();
        // A fresh editor is taken here, replacing the shared field. Unlike showMainActivity, the
        // host activity is not finished.
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean(CodeOneConstants.TUTORIAL_DISPLAYED, true);
        prefsEditor.commit();
    }

    private void setFree30Subscription() {
        Calendar c = Calendar.getInstance();
        // Sets the subscription expiration to 100 years from the current time.
        c.add(Calendar.YEAR, 100);
        AccountManager.SubscriptionManager.setSubscriptionExpirationDate(getActivity(), c.getTimeInMillis());
    }

    private void setLoggedInPrefs() {
        // These values are only staged; the caller's commit in onResponse writes them.
        prefsEditor.putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true);
        prefsEditor.putBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false);
        prefsEditor.putBoolean(CodeOneConstants.TERMS_ACCEPTED, true);
        prefsEditor.putBoolean("ExpiredForTrial", false);
        prefsEditor.putBoolean("SignOutLabel", true);
        prefsEditor.putBoolean("SignInLabel", false);
    }

    private void fireFirstSalvo() {
        // Starts three background requests whose results are not awaited here.
        FireForgetRequests.subscribeWeather(getActivity());
        FireForgetRequests.syncSettings(getActivity());
        FireForgetRequests.syncSubscriptionInfo(getActivity());

    }

    private void saveCredentials() {
        try {
            // Both values are encrypted with the same seed. Any exception is swallowed, and its
            // stack trace is printed only in developer mode, so the entries may simply not be
            // staged.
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
        // Also cancels the request on detach, which can happen before onDestroy, so no callback
        // runs against a detached fragment.
        if( createAccountCall != null ) {
            createAccountCall.cancel();
        }
    }
}
