/*
 * On start, gets a configuration object from b_2.l for this application, passes it "fonts" and
 * "Poppins-Regular.ttf", then calls f().
 */
package com.zenvono.beatit;

import android.app.Application;

import c.e.a.b_2;

public final class BeatItApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        b_2 config = b_2.l.b(this);
        config.g("fonts");
        config.h("Poppins-Regular.ttf");
        config.f();
    }
}
