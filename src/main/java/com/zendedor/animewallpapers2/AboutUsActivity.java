package com.zendedor.animewallpapers2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The drawer's about screen: one page of text.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
