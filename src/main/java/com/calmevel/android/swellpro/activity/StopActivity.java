/*
 * Reuses the shared confirm layout for a three-way choice. The confirm button is relabelled as
 * hover, and the rise and land buttons are made visible and wired here. Each choice sends one
 * request and closes the screen at once, with no reply awaited; cancel only closes.
 */
package com.calmevel.android.swellpro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;

/**
 * Hover, rise or land: each button sends HomeActivity its broadcast and closes the screen.
 */
public class StopActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        ((TextView) findViewById(R.id.tv_confirm_message)).setText(R.string.confirm_stop);
        Button hover = findViewById(R.id.btn_confirm);
        hover.setText(R.string.stop_hover);
        hover.setOnClickListener(this);
        // The layout's rise and land buttons are switched on explicitly; this screen needs them.
        findViewById(R.id.btn_rise).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_rise).setOnClickListener(this);
        findViewById(R.id.btn_land).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_land).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            sendBroadcast(new Intent("jiyi_keepstop_action"));
        } else if (id == R.id.btn_rise) {
            sendBroadcast(new Intent("jiyi_keepup_action"));
        } else if (id == R.id.btn_land) {
            sendBroadcast(new Intent("jiyi_keepdown_action"));
        }
        // Reached for every button, including cancel, which matches no branch and so sends
        // nothing.
        finish();
    }
}
