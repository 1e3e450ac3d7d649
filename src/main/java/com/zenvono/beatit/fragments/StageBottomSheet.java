/*
 * Bottom sheet that shows an unlocked message for one stage. onCreateView reads the stage number
 * from the fragment arguments under the key that Companion.stageKey returns, and onViewCreated
 * puts that number into the unlocked text. The stage has to be read in onCreateView first, because
 * onViewCreated uses the stored value. Views are looked up through a getViewById cache that
 * onDestroyView clears.
 */
package com.zenvono.beatit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;

import java.util.HashMap;

public final class StageBottomSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    private static final String ARG_STAGE = "STAGE";
    /**
     * The starting value of 2 is also the fallback when the arguments lack the key.
     */
    private int stage = 2;
    public static final Companion Companion = new Companion();
    private HashMap viewCache;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = (AppCompatTextView) this.getViewById(ViewIds.tvStage);
        String unlockedText = this.getString(R.string.unlocked);
        // Every {{stage}} placeholder in the unlocked string is replaced with the number; for
        // example, a stage of 4 turns {{stage}} into 4.
        textView.setText(kotlin.text.StringsKt.replace(unlockedText, "{{stage}}", String.valueOf(this.stage), false));
    }

    public void clearViewCache() {
        if (null != this.viewCache) {
            this.viewCache.clear();
        }
    }

    /**
     * Looks a view up under getView() once and caches it. It returns null with nothing cached
     * while there is no root view.
     */
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (null == root) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = this.getArguments();
        Integer stageArgument;
        if (arguments != null) {
            // getInt never gives null, so only a missing arguments bundle reaches the throw below.
            // A bundle without STAGE yields 2.
            stageArgument = arguments.getInt(ARG_STAGE, 2);
        } else {
            stageArgument = null;
        }

        if (stageArgument == null) {
            throw new NullPointerException();
        }

        this.stage = stageArgument;
        return inflater.inflate(R.layout.fragment_bottom_sheet_great_work, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public static final class Companion {
        /**
         * Callers building the arguments bundle use this key so that it matches what onCreateView
         * reads.
         */
        public final String stageKey() {
            return ARG_STAGE;
        }

        private Companion() {
        }
    }
}
