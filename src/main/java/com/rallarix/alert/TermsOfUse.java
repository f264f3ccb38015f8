package com.rallarix.alert;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the terms of use that an account is created under.
 */
public class TermsOfUse extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);
    }
}
