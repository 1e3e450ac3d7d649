/*
 * Shows the activity_cold_showers layout, with a back icon that finishes the activity as its only
 * behaviour. View lookups go through findCachedView, which memoises findViewById results by id in
 * viewCache.
 */
package com.zenvono.beatit.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;

import java.util.HashMap;

public final class ColdShowersActivity extends BaseActivity {
    private HashMap viewCache;

    /**
     * Works the same way as BenefitsActivity.findCachedViewById: a stored null looks like a miss,
     * so that id is looked up again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_cold_showers);
        ((AppCompatImageView) findCachedView(ViewIds.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ColdShowersActivity.this.finish();
            }
        });
    }
}
