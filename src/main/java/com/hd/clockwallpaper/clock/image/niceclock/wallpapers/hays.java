/*
 * Shows a full-screen white line of text taken from the launching intent, on a programmatically
 * built layout. When a positive delay in milliseconds arrives as an extra, a timer closes the
 * screen after that delay with RESULT_OK. The result intent carries an extra keyed by the stored
 * "turkey" preference. On creation it also copies the "apps" preference into "wikimedia", the
 * marker that personal checks in its onResume.
 */
package com.hd.clockwallpaper.clock.image.niceclock.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class hays extends Activity {

    SharedPreferences prefs;
    long delay;
    String resultKey;
    String text;
    Bundle extras;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras the delay stays 0, so no timer starts and the screen stays open until the
        // user leaves it.
        extras = getIntent().getExtras();
        if (extras == null) {
            delay = 0l;
            text = "";
        } else {
            // Bundle.getLong gives 0 for a missing key, which also skips the timer.
            delay = extras.getLong("brain");
            text = extras.getString("cumulative");
        }

        prefs = getSharedPreferences("pope", MODE_PRIVATE);
        resultKey = prefs.getString("turkey", "");

        SharedPreferences.Editor editor = prefs.edit();
        // personal.onResume accepts a "wikimedia" value equal to "apps", so returning to personal
        // from this screen does not close it.
        editor.putString("wikimedia", prefs.getString("apps", ""));
        editor.apply();

        //full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout rl = new RelativeLayout(this);
        TextView tv = new TextView(this);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rlParams);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams rlTVParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlTVParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rl.addView(tv, rlTVParams);

        // requestWindowFeature above must run before this call, since Android throws once content
        // has been set.
        setContentView(rl);

        //if time selected then countdown
        if (delay > 0) {
            // The tick interval equals the whole delay and onTick is empty, so only onFinish
            // matters; with brain=3000 the screen ends about 3 s after creation.
            timer = new CountDownTimer(delay, delay) { //time passed in the extras determines
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {

                    Intent intent = new Intent();
                    // The extra's value is empty, so the caller can learn only which key is
                    // present.
                    intent.putExtra(resultKey, "");
                    setResult(RESULT_OK, intent);

                    finish();
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // A screen left before the delay ends sets no result later.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Only delegates to the superclass.
        super.onResume();
    }

}
