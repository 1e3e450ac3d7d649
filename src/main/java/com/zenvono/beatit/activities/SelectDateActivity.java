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

import kotlin.jvm.internal.Intrinsics;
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
        // Today is written as the start date when the screen opens, so Continue stores a date even
        // if the picker is never used.
        FirebaseRepository.INSTANCE.setStartDate(new Date());
        AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedView(ViewIds.tvDate);
        Intrinsics.checkExpressionValueIsNotNull(appCompatTextView, "tvDate");
        appCompatTextView.setText(DateUtils.INSTANCE.formatDate(new Date(), "MMM dd, yyyy"));

        // A mutable holder shared by both listeners, so the calendar the picker edits is the same
        // one it reopens with next time.
        Ref.ObjectRef<Calendar> calendarRef = new Ref.ObjectRef<>();
        calendarRef.element = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                ((Calendar) calendarRef.element).set(1, year);
                ((Calendar) calendarRef.element).set(2, monthOfYear);
                ((Calendar) calendarRef.element).set(5, dayOfMonth);
                FirebaseRepository repository = FirebaseRepository.INSTANCE;
                Calendar cal = (Calendar) calendarRef.element;
                Intrinsics.checkExpressionValueIsNotNull(cal, "cal");
                Date time = cal.getTime();
                Intrinsics.checkExpressionValueIsNotNull(time, "cal.time");
                // The picked date is saved at once, and the time of day stays that of
                // Calendar.getInstance() at screen creation.
                repository.setStartDate(time);
                AppCompatTextView appCompatTextView = (AppCompatTextView) SelectDateActivity.this.findCachedView(ViewIds.tvDate);
                Intrinsics.checkExpressionValueIsNotNull(appCompatTextView, "tvDate");
                DateUtils dateUtils = DateUtils.INSTANCE;
                Calendar cal2 = (Calendar) calendarRef.element;
                Intrinsics.checkExpressionValueIsNotNull(cal2, "cal");
                appCompatTextView.setText(dateUtils.formatDate(cal2.getTime(), "MMM dd, yyyy"));
            }
        };

        ((AppCompatTextView) findCachedView(ViewIds.tvDate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                new DatePickerDialog(SelectDateActivity.this, listener, ((Calendar) calendarRef.element).get(Calendar.YEAR), ((Calendar) calendarRef.element).get(2), ((Calendar) calendarRef.element).get(5)).show();
            }
        });

        ((MaterialButton) findCachedView(ViewIds.btnContinue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FirebaseRepository.INSTANCE.completeOnBoarding();
                // 268468224 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK (0x10000000 |
                // 0x8000), so the whole onboarding stack is dropped and Back cannot return into
                // it.
                SelectDateActivity.this.startActivity(new Intent(SelectDateActivity.this, FinishSetupActivity.class).setFlags(268468224));
                SelectDateActivity.this.finish();
            }
        });

        ((ImageView) findCachedView(ViewIds.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SelectDateActivity.this.startActivity(new Intent(SelectDateActivity.this, OnBoardingGoalsActivity.class));
                SelectDateActivity.this.finish();
            }
        });
    }

    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View viewFindViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), viewFindViewById);
        return viewFindViewById;
    }
}
