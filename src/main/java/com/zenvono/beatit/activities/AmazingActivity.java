/*
 * Intro screen with three taps. The link text opens a web address. The continue button moves on to
 * QuestionnaireActivity, and the back arrow goes to UpdateNameActivity. Both of these finish this
 * screen, so it drops off the back stack. Views are found through a lazily built per-activity
 * cache keyed by view id.
 */
package com.zenvono.beatit.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.zenvono.beatit.R;

import java.util.HashMap;

public final class AmazingActivity extends BaseActivity {
    /**
     * Maps boxed view ids to views; stays null until the first lookup.
     */
    private HashMap viewCache;

    // Looks up a view by id, caching the result
    public View findCachedView(int id) {

        if(viewCache==null) {
            viewCache = new HashMap();

        }
        View view = (View) viewCache.get(id);
        // A null result from findViewById is also stored, but get then returns null again, so that
        // id is searched anew on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id,view);

        }
           return view;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amazing);
        AppCompatTextView  tvKnowMore = (AppCompatTextView)this.findCachedView(com.zenvono.beatit.ViewIds.tvKnowMore);
        tvKnowMore.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Any installed app that handles ACTION_VIEW for this address may open it; this
                // screen stays open underneath.
                Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://website.example"));
                startActivity(websiteIntent);
            }
        });
        MaterialButton  btnContinue = (MaterialButton )this.findCachedView(  com.zenvono.beatit.ViewIds.btnContinue);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // The dialog is shown before the next activity starts, and this one finishes right
                // after.
                showLoadingDialog();
                startActivity(new Intent(AmazingActivity.this, QuestionnaireActivity.class));
                finish();
            }
        });

  ImageView  ivBack = (ImageView)this.findCachedView( com.zenvono.beatit.ViewIds.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Back starts the previous step as a new activity rather than just finishing, so
                // it works even when that step is no longer on the stack.
                startActivity(new Intent(AmazingActivity.this, UpdateNameActivity.class));
                finish();
            }
        });



    }


}
