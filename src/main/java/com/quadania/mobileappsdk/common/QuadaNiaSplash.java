/*
 * Shows the splash layout for three seconds, then finishes itself. MResource gets this activity as
 * its context before the layout id is looked up by name, so that order must stay.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class QuadaNiaSplash extends Activity {

    /**
     * Delay in milliseconds passed to postDelayed.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        MResource.setContext(this);
        setContentView(MResource.getIdByName("layout", "quadania_splash"));

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent mainIntent=new Intent();
                mainIntent.setClass(QuadaNiaSplash.this, IZTLibBase.getInstance().getContext().getClass());
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);

    }

}
