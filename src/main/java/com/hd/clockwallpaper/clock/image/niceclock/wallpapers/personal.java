/*
 * Runs a screen built from layout fern with two labelled buttons, a close button, a rating bar and
 * text views, all labelled from the "pope" preferences. onCreate parses the JSON in "cords" into
 * white and turns its sooner31 and sooner32 strings into logan rules. These rules, with stored
 * counters, decide whether AdHelper loads an interstitial under bloggerTag and preloads one under
 * harmonicTag. They also decide whether the rating bar shows and the first button is centered. The
 * preference "wikimedia" works as a marker that is reset to savedTag on create, resume and
 * destroy. From the second onResume on, the screen closes unless the marker matches an accepted
 * value.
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
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class personal extends Activity {

    /**
     * Mirrors "ekadant"; it rises each time the first button is centered, and at 5 or more the
     * rating branch and the launch option in MainClickListener stop.
     */
    long ekadantCount;
    /**
     * Mirrors "fantasy"; it rises after launchPackage succeeds, and any value of 1 or more also
     * blocks every ad check, since those read "fantasy" from prefs.
     */
    long fantasyCount;
    /**
     * Counts onResume calls since onCreate, so the marker check skips the first resume and runs
     * only when the user comes back.
     */
    long resumeCount;
    long saturated;
    long retail;

    long spokaneCount;
    long saddle;
    long struggles;

    white config;

    SharedPreferences prefs;
    /**
     * Shared by onCreate and MainClickListener for counter writes.
     */
    SharedPreferences.Editor editor;
    String sliced;
    String bloggerTag;
    String harmonicTag;
    String savedTag;
    String appsTag;
    String monica;
    String qualifierTag;
    String rita;
    String storePackage;
    String blank;
    String martin;
    String penthouseTag;

    String supplement;
    String uptown;
    String spouse;
    String hiking;
    String integer;
    String visor;
    String heavenly;
    String atom;
    String completes;
    /**
     * Parsed from "devarya", falling back to the "encrypted" string, and added to the link intent
     * in MainClickListener.
     */
    int flags;
    String encrypted;
    String encarta;
    String ishir;

    private InterstitialAd rest;
    Button hoursButton;
    Button suspectedButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount = 0;
        config = new white();

        prefs = getSharedPreferences("pope", MODE_PRIVATE);
        savedTag = prefs.getString("scratch", "");
        bloggerTag = prefs.getString("blogger", "");
        harmonicTag = prefs.getString("harmonic", "");
        appsTag = prefs.getString("apps", "");
        qualifierTag = prefs.getString("qualifier", "");
        monica = prefs.getString("monica", "");
        martin = prefs.getString("martin", "");
        storePackage = prefs.getString("himanshu", "");
        rita = prefs.getString("rita", "");
        penthouseTag = prefs.getString("penthouse", "");

        blank = "";
        supplement = prefs.getString("supplement", "");
        uptown = prefs.getString("uptown", "");
        spouse = prefs.getString("spouse", "");
        hiking = prefs.getString("hiking", "");
        integer = prefs.getString("integer", "");
        atom = prefs.getString("atom", "");
        completes = prefs.getString("completes", "");
        visor = prefs.getString("visor", "");
        heavenly = prefs.getString("heavenly", "");
        sliced = prefs.getString("sliced", "");
        encarta = prefs.getString("encarta", "");
        encrypted = prefs.getString("encrypted", "");
        ishir = prefs.getString("ishir", "");
        // A stored value that is not an integer throws NumberFormatException here and ends
        // onCreate.
        flags = Integer.parseInt(prefs.getString("devarya", encrypted));

        SharedPreferences.Editor editorLoc = getSharedPreferences("pope", MODE_PRIVATE).edit();
        // Starting the marker at savedTag lets the first return to this screen pass the onResume
        // check.
        editorLoc.putString("wikimedia", savedTag);
        editorLoc.apply();

        // An absent "cords" reads as an empty JSON object, as Gson returns null for an empty string.
        config = new Gson().fromJson(prefs.getString("cords","{}"), white.class);
        // struggles+saddle feeds the centering condition and the parity test in MainClickListener.
        struggles = prefs.getLong("struggles", 0);
        saddle = prefs.getLong("saddle", 0);
        saturated = prefs.getLong("saturated", 0);
        retail = prefs.getLong("retail", 0);
        spokaneCount = prefs.getLong("spokane", 0);
        fantasyCount = prefs.getLong("fantasy", 0);
        ekadantCount = prefs.getLong("ekadant", 0);

        setContentView(R.layout.fern);

        hoursButton = findViewById(R.id.hours);
        hoursButton.setText(prefs.getString("meta", ""));
        suspectedButton = findViewById(R.id.suspected);
        suspectedButton.setText(prefs.getString("halo", ""));

        // MainClickListener parses "cords" in its constructor, so this button keeps the rule read
        // now.
        hoursButton.setOnClickListener(new MainClickListener(personal.this));
        suspectedButton.setOnClickListener(new ProceedListener(personal.this));

        Button grievance = findViewById(R.id.grievance);
        RatingBar ratingBar = findViewById(R.id.hurricanes);

        logan suspectedAd = null;

        // The rating bar is hidden by default and shown only in the branch below.
        ratingBar.setVisibility(View.GONE);
        grievance.setOnClickListener(new CloseListener(personal.this));

        if (config.sooner31 == null) {
            config.sooner31 = "";
        }

        // Ends as 0 or 1; a 1 both rules out the rating branch and triggers the load further down.
        int interstitialCount = 0;

        AdHelper.init(personal.this);

        // An empty or malformed rule gives level and count 0 in logan.
        logan interstitial = new logan(config.sooner31);
        // All five conditions must hold: the bloggerTag counts must stay under level and count,
        // "fantasy" must be 0, "creatine" must be true, and checkFrequency must pass with start,
        // interval and window.
        if (AdHelper.getRentingCount(personal.this, bloggerTag) < interstitial.level && AdHelper.getDisorderCount(personal.this, bloggerTag) < interstitial.count && prefs.getLong("fantasy", 0) < 1 && prefs.getBoolean("creatine", false) && AdHelper.checkFrequency(personal.this, bloggerTag, interstitial.start, interstitial.interval, interstitial.window)) {
            interstitialCount += 1;
        }

        // Example: renting count 0, no interstitial, fantasy 0, ekadant 4 shows the rating bar;
        // one more centering raises ekadant to 5 and closes this branch for later creations.
        if (AdHelper.getRentingCount(personal.this,penthouseTag) == 0 && interstitialCount == 0 && fantasyCount < 1 && ekadantCount < 5) {
            TextView calculus = findViewById(R.id.calculus);
            calculus.setText(prefs.getString("managed", ""));

            ratingBar.setVisibility(View.VISIBLE);
            config = new Gson().fromJson(prefs.getString("cords", "{}"), white.class);

            if (config.sooner32 == null) {
                config.sooner32 = "";
            }
            suspectedAd = new logan(config.sooner32);

            // when these conditions hold, hide the second button and center the first one
            if (( (!prefs.getBoolean("creatine", false) || AdHelper.getRentingCount(personal.this,penthouseTag) == 0) && (struggles+saddle) > config.indeed && ishir.equals(config.elilarasan) )
                    || ((saturated+retail) > 15 && (struggles+saddle) > 1)  ) {
                // Example of the second clause: saturated 10 + retail 6 = 16 > 15 with
                // struggles+saddle = 2 > 1 hides the second button.
                suspectedButton.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hoursButton.getLayoutParams();
                // A rule value of 0 removes ALIGN_PARENT_RIGHT, so the button no longer pins right
                // and the centering rule takes effect.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);


                hoursButton.setLayoutParams(params);

                editor = prefs.edit();
                // The stored value and the in-memory count are raised together, so
                // MainClickListener sees the new count at once.
                editor.putLong("ekadant", prefs.getLong("ekadant", 0) + 1);
                editor.apply();
                prefs = getSharedPreferences("pope", MODE_PRIVATE);

                ekadantCount += 1;
            }
        } else {
            TextView calculus = findViewById(R.id.calculus);
            // Without the rating branch, the text comes from "mackenzie" instead of "managed".
            calculus.setText(prefs.getString("mackenzie", ""));
        }

        TextView drupal = findViewById(R.id.drupal);
        drupal.setText(prefs.getString("shadow", ""));
        TextView cookware = findViewById(R.id.cookware);
        cookware.setText(prefs.getString("retrieval", ""));

        if (interstitialCount != 0) {
            AdHelper.setAdType(interstitial.kind);
            // Runs only when every check at the top passed, using that rule's kind, target and
            // code.
            AdHelper.loadAd(interstitial.target, personal.this, interstitial.code, bloggerTag);
        }

        if (config.sooner32 == null) {
            config.sooner32 = "";
        }
        // Built afresh because config may have been re-parsed inside the rating branch.
        suspectedAd = new logan(config.sooner32);

        // Unlike the first check and ProceedListener, this one does not consult checkFrequency.
        if (AdHelper.getRentingCount(personal.this, harmonicTag) < suspectedAd.level && AdHelper.getDisorderCount(personal.this, harmonicTag) < suspectedAd.count && prefs.getLong("fantasy", 0) < 1 && prefs.getBoolean("creatine", false)) {
            // setAdType is called before preloadAd here and in onResume, so the type is set when
            // preloading starts.
            AdHelper.setAdType(suspectedAd.kind);
            AdHelper.preloadAd(suspectedAd.target, personal.this, harmonicTag);
        }

    }


    class CloseListener implements View.OnClickListener {

        final personal activity;

        CloseListener(personal activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Closes the screen with no other effect.
            activity.finish();
        }
    }

    /**
     * Reads "cords" afresh on every tap. The screen closes unless every condition holds and
     * isAdReady returns true.
     */
    class ProceedListener implements View.OnClickListener {

        final personal activity;

        ProceedListener(personal activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Parsing on each tap picks up any change to "cords" made since onCreate.
            white configA = new Gson().fromJson(prefs.getString("cords","{}"), white.class);
            if (configA.sooner32 == null) {
                configA.sooner32 = "";
            }
            logan suspectedAd = new logan(configA.sooner32);
            if (AdHelper.getRentingCount(activity, harmonicTag) < suspectedAd.level && AdHelper.getDisorderCount(activity, harmonicTag) < suspectedAd.count && prefs.getLong("fantasy", 0) < 1 && prefs.getBoolean("creatine", false)  && AdHelper.checkFrequency(activity, harmonicTag, suspectedAd.start, suspectedAd.interval, suspectedAd.window)) {
                if (AdHelper.isAdReady(activity)) {
                    // This path does not finish the activity; what follows the ad is left to
                    // AdHelper, onActivityResult and onResume.
                    AdHelper.showAd(activity, suspectedAd.code, harmonicTag);
                } else {
                    activity.finish();
                }
            } else {
                activity.finish();
            }

        }
    }

    /**
     * Chooses one of three outcomes in order: launchPackage, a link built from prefs, or the scots
     * activity.
     */
    class MainClickListener implements View.OnClickListener {

        final personal activity;
        white config;

        MainClickListener(personal activity) {
            config = new Gson().fromJson(prefs.getString("cords","{}"), white.class);
            // Replacing null with an empty string keeps toLowerCase in onClick from throwing.
            if (config.wigan == null) {
                config.wigan = "";
            }
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Same gate as the rating branch except the interstitial check; fantasy 0, ekadant 3
            // and renting count 0 lead to launchPackage.
            if (AdHelper.getRentingCount(activity, penthouseTag) == 0 && activity.fantasyCount < 1 && activity.ekadantCount < 5) {
                try {
                    launchPackage(activity, activity.getPackageName());

                    editor = activity.prefs.edit();
                    // Raised only after launchPackage returns without throwing, so a failed launch
                    // leaves "fantasy" at 0.
                    editor.putLong("fantasy", prefs.getLong("fantasy", 0) + 1);
                    editor.apply();
                    prefs = getSharedPreferences("pope", MODE_PRIVATE);

                    fantasyCount += 1;
                } catch (ActivityNotFoundException e) {
                    // Reached when launchPackage's implicit fallback finds no handler.
                    activity.finish();
                }
            } else if (
                    ( ((struggles+saddle) % 2 == 0 && config.wigan.toLowerCase().equals(monica)) || config.wigan.toLowerCase().equals(rita) )
            ) {
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sliced+activity.prefs.getString("julian", "")));
                // flags comes from "devarya" at creation.
                linkIntent.addFlags(flags);
                try {
                    SharedPreferences.Editor editorLoc = getSharedPreferences("pope", MODE_PRIVATE).edit();
                    // Writing martin before leaving means onResume judges the return against
                    // martin.
                    editorLoc.putString("wikimedia", martin);
                    editorLoc.apply();
                    activity.startActivity(linkIntent);

                } catch (ActivityNotFoundException e) {
                    activity.finish();
                }

            } else {
                // Used when neither earlier case applies, including when the wigan text is empty.
                activity.startActivity(new Intent(activity, scots.class));
            }

        }
    }

    @Override
    protected void onDestroy() {

        SharedPreferences.Editor editorLoc = getSharedPreferences("pope", MODE_PRIVATE).edit();
        // Resets the marker so the screen leaves no other marker value behind.
        editorLoc.putString("wikimedia", savedTag);
        editorLoc.apply();

        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();

        resumeCount += 1;

        // The first resume follows onCreate directly, so the check applies only on returns.
        if (resumeCount > 1) {

            // stay only if the stored marker matches one of the expected values
            boolean pass = false;
            // An "apps" marker, such as the one hays writes, passes directly.
            if (getSharedPreferences("pope", MODE_PRIVATE).getString("wikimedia", "").equals(appsTag)) {
                pass = true;
            } else if (getSharedPreferences("pope", MODE_PRIVATE).getString("wikimedia", "").equals(qualifierTag)) {
                // A qualifierTag marker passes only when AdHelper.lastKey equals bloggerTag.
                if (!AdHelper.lastKey.equals(bloggerTag)) {
                    pass = false;
                } else {
                    pass = true;
                }
            } else if (getSharedPreferences("pope", MODE_PRIVATE).getString("wikimedia", "").equals(savedTag)) {
                pass = true;
            }

            if (pass) {

                // On a passing return, the harmonicTag ad is prepared again so the proceed button
                // has one ready.
                white configB = new Gson().fromJson(prefs.getString("cords","{}"), white.class);
                if (configB.sooner32 == null) {
                    configB.sooner32 = "";
                }
                logan suspectedAd = new logan(configB.sooner32);

                if (AdHelper.getRentingCount(personal.this, harmonicTag) < suspectedAd.level && AdHelper.getDisorderCount(personal.this, harmonicTag) < suspectedAd.count && prefs.getLong("fantasy", 0) < 1 && prefs.getBoolean("creatine", false)) {
                    if (AdHelper.isAdReady(this)) {

                        // When isAdReady is true, the entry is skipped while lastAdKey equals
                        // harmonicTag.
                        if (!AdHelper.lastAdKey.equals(harmonicTag)) {

                            // A ready ad under another key is destroyed first, so only one ad is
                            // held at a time.
                            AdHelper.destroyAd(this);

                            AdHelper.setAdType(suspectedAd.kind);
                            AdHelper.preloadAd(suspectedAd.target, personal.this, harmonicTag);
                        }
                    } else {
                        AdHelper.setAdType(suspectedAd.kind);
                        AdHelper.preloadAd(suspectedAd.target, personal.this, harmonicTag);
                    }

                }
            }

            // Both branches reset the marker to savedTag, so the next return passes unless another
            // screen writes a different marker.
            if (!pass) {
                SharedPreferences.Editor editorLoc = getSharedPreferences("pope", MODE_PRIVATE).edit();
                editorLoc.putString("wikimedia", savedTag);
                editorLoc.apply();
                finish();
            } else {
                SharedPreferences.Editor editorLoc = getSharedPreferences("pope", MODE_PRIVATE).edit();
                editorLoc.putString("wikimedia", savedTag);
                editorLoc.apply();
            }

        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Results go only to AdHelper; the activity does nothing else with them.
        AdHelper.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Opens visor+name through the first activity that belongs to storePackage, using an
     * explicit component. Otherwise it opens heavenly+name implicitly. If nothing handles that,
     * ActivityNotFoundException reaches the caller.
     */
    public void launchPackage(Context context, String name) {
        Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(visor+name));
        boolean installed = false;
        PackageManager manager = context.getPackageManager();
        // Flags 0 lists every matching activity; the loop uses only the first whose package equals
        // storePackage.
        List<ResolveInfo> activities = manager.queryIntentActivities(launchIntent, 0);

        for(ResolveInfo info : activities){
            if(info.activityInfo.applicationInfo.packageName.equals(storePackage)){
                launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(visor+name));
                ActivityInfo activity = info.activityInfo;
                ComponentName component = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // NEW_TASK lets startActivity work from a non-Activity context, and CLEAR_TOP with
                // RESET_TASK_IF_NEEDED reuses an existing task of the target.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.setComponent(component);
                context.startActivity(launchIntent);


                installed=true;
                break;
            }
        }

        // The implicit intent uses heavenly instead of visor as the prefix, and the system chooses
        // its handler.
        if(!installed){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(heavenly+name));
            context.startActivity(intent);
        }
    }
}
