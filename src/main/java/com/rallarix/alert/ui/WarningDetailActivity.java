/*
 * Shows one warning, from either onCreate or onNewIntent through handleIntent. A full "Warning"
 * extra is shown at once; an "aid" alone is fetched from the mobile service with Retrofit, and the
 * first warning of a successful answer is shown, while any failure or empty answer shows an error
 * dialog. Each warning shown has its aid consumed from the push queue.
 */
package com.rallarix.alert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.ErrorManager;
import com.rallarix.alert.R;
import com.rallarix.alert.util.PushQueue;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.Util;
import com.rallarix.alert.util.WarningModel;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one warning. The list and the maps hand it over as "Warning"; a push notification hands
 * only its "aid", so the warning is fetched. The ids shown leave the push queue.
 */
public class WarningDetailActivity extends AppCompatActivity {

    /**
     * The screen name passed to the error dialog.
     */
    private static final String SCREEN_TITLE = "Warning Detail Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_detail);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent now being shown.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        WarningModel.Warning warning = (WarningModel.Warning) intent.getSerializableExtra("Warning");
        String aid = intent.getStringExtra("aid");
        // A "Warning" extra wins over "aid"; with neither, the layout stays empty.
        if (warning != null) {
            showWarning(warning);
        } else if (!TextUtils.isEmpty(aid)) {
            if (intent.getBooleanExtra(CodeOneConstants.SP_KEY_PUSH_QUEUE, false)) {
                // Consumed before the fetch, so the aid leaves the queue even when the fetch
                // fails.
                PushQueue.consume(this, aid);
            }
            loadWarning(aid);
        }
    }

    private void loadWarning(String aid) {
        Call<WarningModel> call = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE).getWarningDetails1(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, aid);
        call.enqueue(new Callback<WarningModel>() {
            @Override
            public void onResponse(Call<WarningModel> call, final Response<WarningModel> response) {
                // runOnUiThread runs at once when already on the main thread and otherwise posts
                // there, since the views are touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WarningModel body = response.body();
                        // A null body, a non-success code, missing data or an empty list all end
                        // in the error dialog; only the first warning is shown.
                        if (body != null && body.code == CodeOneConstants.SUCCESS && body.data != null && !body.data.warnings.isEmpty()) {
                            showWarning(body.data.warnings.get(0));
                        } else {
                            // OK on the dialog closes this screen.
                            ErrorManager.showRequestCouldNotBeCompletedAtThisTimeError(WarningDetailActivity.this, SCREEN_TITLE);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<WarningModel> call, Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ErrorManager.showRequestCouldNotBeCompletedAtThisTimeError(WarningDetailActivity.this, SCREEN_TITLE);
                    }
                });
            }
        });
    }

    private void showWarning(WarningModel.Warning warning) {
        // A warning looked at here, from a push or from the list, is no longer a new one.
        PushQueue.consume(this, String.valueOf(warning.aid));
        // Runs before phenomenaTitle is read for the title below.
        CodeOneConstants.convertPhenomenaTitleString(warning, this);
        ((TextView) findViewById(R.id.detail_title)).setText(warning.phenomenaTitle);
        ((TextView) findViewById(R.id.detail_issuer)).setText(getString(R.string.detail_issuer, warning.issuer));
        ((TextView) findViewById(R.id.detail_starts)).setText(getString(R.string.detail_starts, formatDate(warning.starts)));
        ((TextView) findViewById(R.id.detail_ends)).setText(getString(R.string.detail_ends, formatDate(warning.ends)));
        ((TextView) findViewById(R.id.detail_message)).setText(warning.message);
    }

    private static String formatDate(String date) {
        // An empty date, or one Util.getDateFromString returns null for, is shown as given.
        Date parsed = TextUtils.isEmpty(date) ? null : Util.getDateFromString(date);
        return parsed != null ? Util.getFormattedDateString(parsed) : date;
    }
}
