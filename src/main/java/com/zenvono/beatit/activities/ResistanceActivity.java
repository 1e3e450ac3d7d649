/*
 * Shows the screen inflated from activity_resistance, whose only behaviour is a back arrow that
 * finishes the activity and returns to whichever screen started it; findCachedView memoises
 * findViewById results by id.
 */
package com.zenvono.beatit.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;

import java.util.HashMap;

public final class ResistanceActivity extends BaseActivity {
    private HashMap viewCache;

    /**
     * Caches each lookup in a lazily created map; a null result is stored but treated as a miss,
     * so it is looked up again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resistance);
        ((AppCompatImageView) findCachedView(ViewIds.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ResistanceActivity.this.finish();
            }
        });
    }
}
