/*
 * Shows a full-screen splash image loaded with Glide, then after one second opens the login screen
 * and closes itself; the pending switch is cancelled if the activity is destroyed first.
 */
package com.jalrolix.bccs.vbhxh_ca.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jalrolix.bccs.vbhxh_ca.R;

public class SplashActivity extends AppCompatActivity {
    /**
     * Holds the delayed switch so onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    /**
     * Define the main content layout to Splash
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // get splash image
        ImageView imageSplash =  findViewById(R.id.image_splash);
        Glide.with(this).load(R.drawable.background_flash_full).into(imageSplash);

        //insert delay for Splash, after that go to Login.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToLogin();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback stops goToLogin from opening the login screen after this
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * navigate to Login.
     */
    public final void goToLogin() {
        Intent login = new Intent(this, LoginActivity.class);
        startActivity(login);
        // Finishing keeps the back button from returning to the splash.
        finish();
    }
}
