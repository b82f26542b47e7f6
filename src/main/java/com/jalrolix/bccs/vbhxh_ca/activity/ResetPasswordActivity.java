package com.jalrolix.bccs.vbhxh_ca.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrolix.bccs.vbhxh_ca.R;

/**
 * "Forgot password" screen opened from the login screen. The service has no call for it, so it
 * tells the user how to get a new password and goes back to the login screen.
 */
public class ResetPasswordActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        findViewById(R.id.btn_back_to_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
