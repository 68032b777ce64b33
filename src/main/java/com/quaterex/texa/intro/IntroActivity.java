/*
 * Shows the intro slides, then sends the user to the system accessibility settings unless MyUtils
 * reports the service already on. Pressing done stores PREF_TOUR_COMPLETE, then either finishes or
 * opens settings with request code 999. Returning from that screen starts NavigationViewActivity
 * without its dialog and finishes this activity.
 */
package com.quaterex.texa.intro;

import android.content.Intent;
import android.os.Bundle;

import com.quaterex.texa.activities.NavigationViewActivity;
import com.quaterex.texa.utils.MyPrefHandler;
import com.quaterex.texa.utils.MyUtils;
import com.github.paolorotolo.appintro.AppIntro2;

public class IntroActivity extends AppIntro2 {

    boolean isFirstTime = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as a first run, which makes onBackPressed ignore the back button.
        isFirstTime = getIntent().getBooleanExtra("isFirstTime", true);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Slides appear in the order they are added, so IntroSlide2 is shown last.
        addSlide(new IntroSlide1());
        addSlide(new IntroSlide3());
        addSlide(new IntroSlide4());
        addSlide(new IntroSlide5());
        addSlide(new IntroSlide6());
        addSlide(new IntroSlide2());
    }

    @Override
    public void onDonePressed() {
        MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_TOUR_COMPLETE, true);

        if (MyUtils.isAccessibilitySettingsOn(this)) {
            finish();
        } else {
            openSetting();
        }
    }

    private void openSetting() {
        Intent in = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivityForResult(in, 999);
    }

    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // The result code is ignored, so the flow moves on whether or not the user switched the
        // service on.
        if (requestCode == 999) {
            final Intent in = new Intent(this, NavigationViewActivity.class);
            in.putExtra("show_dialog", false);
            startActivity(in);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the stored tour-complete flag, which becomes true once onDonePressed has written it.
     */
    public static boolean mustRun() {
        return MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_TOUR_COMPLETE);
    }

    @Override
    public void onBackPressed() {
        if (!isFirstTime)
            super.onBackPressed();
    }
}
