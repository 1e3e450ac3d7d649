/*
 * Lets the user pick the start date written through FirebaseRepository, then finishes onboarding.
 * Today's date is stored and shown as soon as the screen opens, and each date picked in the dialog
 * overwrites both the stored value and the label. A single Calendar, held in a Ref.ObjectRef that
 * the listeners share, remembers the last pick so the dialog reopens on it. Continue marks
 * onboarding complete and opens FinishSetupActivity in a fresh task.
 */
package com.zenvono.beatit.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.utils.DateUtils;
import com.zenvono.beatit.firebase.FirebaseRepository;

import kotlin.jvm.internal.Ref;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class SelectDateActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date);
        // Writing today up front means Continue still has a start date if the user never opens the
        // picker.
        FirebaseRepository.INSTANCE.setStartDate(new Date());
        AppCompatTextView tvDate = (AppCompatTextView) findCachedView(ViewIds.tvDate);
        // The pattern gives a short month name, a two-digit day and a four-digit year; the picker
        // listener uses the same pattern, so the label looks the same after a pick.
        tvDate.setText(DateUtils.INSTANCE.formatDate(new Date(), "MMM dd, yyyy"));

        Ref.ObjectRef<Calendar> calendarRef = new Ref.ObjectRef<>();
        // The Calendar starts at the current moment and the listener changes only year, month and
        // day, so the stored start date keeps the time of day the screen was opened.
        calendarRef.element = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                calendarRef.element.set(Calendar.YEAR, year);
                // DatePickerDialog months are zero-based like Calendar.MONTH, so the value passes
                // through unchanged; choosing March arrives as 2.
                calendarRef.element.set(Calendar.MONTH, monthOfYear);
                calendarRef.element.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                FirebaseRepository repository = FirebaseRepository.INSTANCE;
                repository.setStartDate(calendarRef.element.getTime());
                AppCompatTextView tvDate = (AppCompatTextView) SelectDateActivity.this.findCachedView(ViewIds.tvDate);
                tvDate.setText(DateUtils.INSTANCE.formatDate(calendarRef.element.getTime(), "MMM dd, yyyy"));
            }
        };

        ((AppCompatTextView) findCachedView(ViewIds.tvDate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The dialog opens on the Calendar's current fields, which after a pick are the
                // picked date.
                new DatePickerDialog(SelectDateActivity.this, listener, calendarRef.element.get(Calendar.YEAR), calendarRef.element.get(Calendar.MONTH), calendarRef.element.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        ((MaterialButton) findCachedView(ViewIds.btnContinue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FirebaseRepository.INSTANCE.completeOnBoarding();
                // The flags clear the task, so the whole onboarding stack is dropped and Back
                // cannot return into it.
                SelectDateActivity.this.startActivity(new Intent(SelectDateActivity.this, FinishSetupActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                SelectDateActivity.this.finish();
            }
        });

        ((ImageView) findCachedView(ViewIds.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Back starts OnBoardingGoalsActivity explicitly and finishes this screen instead
                // of relying on the back stack.
                SelectDateActivity.this.startActivity(new Intent(SelectDateActivity.this, OnBoardingGoalsActivity.class));
                SelectDateActivity.this.finish();
            }
        });
    }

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
}
