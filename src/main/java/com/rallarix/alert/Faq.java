/*
 * Activity that only shows the frequently asked questions from its layout resource; it has no
 * logic of its own.
 */
package com.rallarix.alert;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the frequently asked questions.
 */
public class Faq extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
    }
}
