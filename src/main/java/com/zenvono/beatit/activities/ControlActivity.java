package com.zenvono.beatit.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;

import java.util.HashMap;

/**
 * Screen that only displays the control layout and lets the user leave it with the back icon.
 */
public final class ControlActivity extends BaseActivity {
    private HashMap _$_findViewCache;

    /**
     * Caches views by id after the first findViewById. It must only be called after
     * setContentView.
     */
    public View _$_findCachedViewById(int i2) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i2));
        if (view == null) {
            view = findViewById(i2);
            this._$_findViewCache.put(Integer.valueOf(i2), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_control);
        ((AppCompatImageView) _$_findCachedViewById(ViewIds.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Finishing returns to the previous screen on the back stack.
                ControlActivity.this.finish();
            }
        });
    }
}
