/*
 * Lets the user pick a day count from the no_of_days string array in a spinner. The update button
 * reads the selected entry as text, passes it to FirebaseRepository.setNoOfDays, then opens
 * OnBoardingGoalsActivity and finishes this screen. The back icon instead opens
 * QuestionnaireActivity and finishes, so neither path leaves this activity on the back stack.
 */
package com.zenvono.beatit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.button.MaterialButton;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.firebase.FirebaseRepository;

import java.util.HashMap;

public final class FappingDaysActivity extends BaseActivity {
    private HashMap viewCache;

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
        setContentView(R.layout.activity_fapping_days);
        // Raw ArrayAdapter over the string array that uses spinner_item for each row, so the
        // spinner lists the array's entries in order.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.spinner_item, getResources().getStringArray(R.array.no_of_days));
        AppCompatSpinner spinnerNoOfDays = (AppCompatSpinner) findCachedView(ViewIds.spinnerNoOfDays);
        spinnerNoOfDays.setAdapter(arrayAdapter);
        ((MaterialButton) findCachedView(ViewIds.btnUpdateNoOfDays)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Spinner spinner = (AppCompatSpinner) FappingDaysActivity.this.findCachedView(ViewIds.spinnerNoOfDays);
                // The selected item is one of the array's strings, so toString returns it
                // unchanged. An empty no_of_days array gives no selection, and toString then
                // throws NullPointerException.
                String selectedDays = spinner.getSelectedItem().toString();
                // Nothing here checks or waits on setNoOfDays; the next screen starts as soon as
                // the call returns.
                FirebaseRepository.INSTANCE.setNoOfDays(selectedDays);
                FappingDaysActivity.this.startActivity(new Intent(FappingDaysActivity.this, OnBoardingGoalsActivity.class));
                FappingDaysActivity.this.finish();
            }
        });
        ((ImageView) findCachedView(ViewIds.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Back starts QuestionnaireActivity as a new screen rather than returning to
                // whatever launched this one.
                FappingDaysActivity.this.startActivity(new Intent(FappingDaysActivity.this, QuestionnaireActivity.class));
                FappingDaysActivity.this.finish();
            }
        });
    }
}
