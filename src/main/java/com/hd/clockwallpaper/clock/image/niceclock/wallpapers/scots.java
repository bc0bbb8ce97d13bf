/*
 * Shows a screen of eight tiles whose titles, shared subtitle and tap targets all come from the
 * "pope" SharedPreferences file, plus a share menu item and a conditional ad. onCreate must run
 * first: it fills the string fields that the tap handlers, launchPackage and the share action
 * later read. A tap on a tile image builds a URI from the visor prefix plus a stored value.
 * launchPackage then opens that URI in the activity of the storePackage app, or falls back to a
 * generic view intent built from the heavenly prefix. A JSON value stored under "cords" is parsed
 * into white and drives whether AdHelper loads an ad.
 */
package com.hd.clockwallpaper.clock.image.niceclock.wallpapers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

/**
 * The String fields stay null until onCreate assigns them, so launchPackage and
 * onOptionsItemSelected depend on onCreate having run.
 */
public class scots extends Activity {

    /**
     * The click handlers read prefs when tapped, not at creation, so a target value changed in the
     * file after onCreate still takes effect on the next tap.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    String heavenly, visor,  sliced, emerges, encarta, storePackage, advertised, pollutants, filme, empty;

    /**
     * Closes the screen, with the same effect as the listener set on the searched view in
     * onCreate.
     */
    public void exits(View view) {

        finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tells);

        findViewById(R.id.searched).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each getString below returns the empty string when its key is absent.
        prefs = getSharedPreferences("pope", MODE_PRIVATE);
        empty = "";
        pollutants = prefs.getString("pollutants", empty);
        advertised = prefs.getString("advertised", empty);
        visor = prefs.getString("visor", empty);
        heavenly = prefs.getString("heavenly", empty);
        sliced = prefs.getString("sliced", empty);
        encarta = prefs.getString("encarta", empty);
        // The storePackage field is filled from the key "himanshu", not from a key named after the
        // field.
        storePackage = prefs.getString("himanshu", empty);
        filme = prefs.getString("filme", empty);
        emerges = prefs.getString("emerges", empty);

        // Copies the current "pollutants" value under "wikimedia" on every creation; apply()
        // writes asynchronously and does not block onCreate.
        getSharedPreferences("pope", MODE_PRIVATE).edit().putString("wikimedia", pollutants).apply();

        TextView parin_text = findViewById(R.id.parin);
        parin_text.setText(prefs.getString("anwar", empty));

        TextView discipline_text = findViewById(R.id.discipline);
        discipline_text.setText(prefs.getString("ireland", empty));

        //1
        ImageView tracey_img = findViewById(R.id.tracey);
        TextView mueller_text = findViewById(R.id.mueller);
        // All eight tiles get the same "vogue" text as their second label; only the title key and
        // the target key differ per tile.
        mueller_text.setText(prefs.getString("vogue", empty));
        tracey_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At tap time the "damage" value is appended to visor, so with visor "V" and a
                // stored "x" the URI is "Vx".
                launchPackage(scots.this, prefs.getString("damage", empty));
            }
        });

        //2
        TextView pages_text = findViewById(R.id.pages);
        pages_text.setText(prefs.getString("shesh", empty));

        ImageView longest_img = findViewById(R.id.longest);
        TextView faucet_text = findViewById(R.id.faucet);
        faucet_text.setText(prefs.getString("vogue", empty));
        longest_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as tile 1, with "shesh" for the title and "compilers" for the
                // target.
                launchPackage(scots.this, prefs.getString("compilers", empty));
            }
        });

        //3
        TextView tortured_text = findViewById(R.id.tortured);
        tortured_text.setText(prefs.getString("cheerful", empty));
        ImageView jaldev_img = findViewById(R.id.jaldev);
        TextView myriad_text = findViewById(R.id.myriad);
        myriad_text.setText(prefs.getString("vogue", empty));
        jaldev_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchPackage(scots.this, prefs.getString("hussain", empty));
            }
        });
        //4
        TextView cond_text = findViewById(R.id.cond);
        cond_text.setText(prefs.getString("apostles", empty));
        ImageView bullet_img = findViewById(R.id.bullet);
        TextView moreover_text = findViewById(R.id.moreover);
        moreover_text.setText(prefs.getString("vogue", empty));
        bullet_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchPackage(scots.this, prefs.getString("braille", empty));
            }
        });
        //5
        TextView kaustubh_text = findViewById(R.id.kaustubh);
        kaustubh_text.setText(prefs.getString("powers", empty ));
        ImageView fisting_img = findViewById(R.id.fisting);
        TextView sold_text = findViewById(R.id.sold);
        sold_text.setText(prefs.getString("vogue", empty));
        fisting_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchPackage(scots.this, prefs.getString("fred", empty));
            }
        });
        //6
        TextView roswell_text = findViewById(R.id.roswell);
        roswell_text.setText(prefs.getString("enrolment", empty));
        ImageView accused_img = findViewById(R.id.accused);
        TextView skills_text = findViewById(R.id.skills);
        skills_text.setText(prefs.getString("vogue", empty));
        accused_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchPackage(scots.this, prefs.getString("extract", empty));
            }
        });
        //7
        TextView ammo_text = findViewById(R.id.ammo);
        ammo_text.setText(prefs.getString("trick", empty));
        ImageView crowds_img = findViewById(R.id.crowds);
        TextView avatar_text = findViewById(R.id.avatar);
        avatar_text.setText(prefs.getString("vogue", empty));
        crowds_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchPackage(scots.this, prefs.getString("meantime", empty));
            }
        });
        //8
        TextView faiyaz_text = findViewById(R.id.faiyaz);
        faiyaz_text.setText(prefs.getString("maxtor", empty));
        ImageView chandler_img = findViewById(R.id.chandler);
        TextView assisted_text = findViewById(R.id.assisted);
        assisted_text.setText(prefs.getString("vogue", empty));
        chandler_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The eighth and last tile follows the same title, subtitle and target pattern
                // with the keys "maxtor" and "devang".
                launchPackage(scots.this, prefs.getString("devang", empty));
            }
        });

        RelativeLayout rl = findViewById(R.id.mainLL);
        // Setting the background here overrides whatever the layout declares for mainLL.
        rl.setBackgroundColor(Color.BLACK);

        // With no "cords" key, the default "{}" yields a white whose String fields are null and
        // whose long fields are 0.
        white config = new Gson().fromJson(prefs.getString("cords", "{}"), white.class);

        // Replacing a null sooner41 with "" means logan is never constructed with a null from this
        // field.
        if (config.sooner41 == null)
            config.sooner41 = "";

  				// Initialises AdHelper before any of the count, frequency or load calls below use
  				// it.
  				AdHelper.init(this);

          // The logan fields level, count, start, interval, window, kind, target and code drive
          // the checks and the load that follow.
          logan moreAppsAd = new logan(config.sooner41);

          // All five conditions must hold. "fantasy" must be below 1 and "creatine" must be true,
          // and a missing "creatine" counts as false. Because && short-circuits,
          // AdHelper.checkFrequency runs only when the first four pass.
          if (AdHelper.getRentingCount(this, advertised) < moreAppsAd.level &&
                  AdHelper.getDisorderCount(this, advertised) < moreAppsAd.count && prefs.getLong("fantasy",0) < 1 && prefs.getBoolean("creatine",false)
                  && AdHelper.checkFrequency(this, advertised, moreAppsAd.start, moreAppsAd.interval, moreAppsAd.window)) {
              // setAdType runs before loadAd.
              AdHelper.setAdType(moreAppsAd.kind);
              // The advertised string is the identifier passed to every AdHelper count, frequency
              // and load call here, so all of them refer to the same slot.
              AdHelper.loadAd(moreAppsAd.target, this, moreAppsAd.code, advertised);
          }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.firefly, menu);

        // Activity's base implementation returns true, so the inflated menu is displayed.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        // Only action_share is handled here; every other item is passed to the superclass.
        switch (item.getItemId()) {
            case R.id.action_share:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The shared text is the heavenly prefix followed directly by this app's package
                // name, with no separator.
                intent.putExtra(Intent.EXTRA_TEXT,
                        heavenly + getPackageName());
                // The MIME type comes from the "filme" preference.
                intent.setType(filme);
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        // Returning true marks the share item as consumed.
        return true;

    }

    /**
     * Only calls through to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Only calls through to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

        // Opens the link in the configured store app if it can handle it, otherwise falls back to a plain view intent.
        public void launchPackage(Context context, String packageName) {

        Uri uri = Uri.parse(visor+packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        PackageManager pm = context.getPackageManager();
        boolean openedApp = false;
        // The loop walks every activity that can view the URI and stops at the first one whose
        // package equals storePackage.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            if (info.activityInfo.applicationInfo.packageName.equals(storePackage)) {
                ActivityInfo activity = info.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // NEW_TASK starts the store activity in its own task, RESET_TASK_IF_NEEDED resets
                // that task when it is brought forward, and CLEAR_TOP removes activities above an
                // existing instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Pinning the component makes the intent go straight to that activity instead of
                // offering a chooser.
                intent.setComponent(name);
                context.startActivity(intent);
                openedApp = true;
                break;
            }
        }

        // Reached when no resolved activity belongs to storePackage, including when the query
        // returns an empty list.
        if (!openedApp) {
            // The fallback uses the heavenly prefix instead of visor and lets the system pick the
            // handler. If none can open it, the screen closes.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(heavenly + packageName)));
            } catch (ActivityNotFoundException e) {
                // finish() closes this activity, not the context that was passed in.
                finish();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result is forwarded to AdHelper whatever its requestCode.
        AdHelper.onActivityResult(requestCode, resultCode, data);

    }

}
