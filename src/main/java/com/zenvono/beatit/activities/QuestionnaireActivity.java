/*
 * Runs an onboarding question with three answer rows, each a chip layout plus a check icon.
 * selectedOption holds the string resource id of the current answer. It starts at the "new to it"
 * answer and is changed only by the three highlight methods, which also repaint the chips. Tapping
 * either an answer's row or its icon picks that answer. The submit button stores the chosen
 * answer's text through FirebaseRepository, opens the next screen according to that answer and
 * finishes this one. findCachedView memoises findViewById results, so it needs setContentView to
 * have run first.
 */
package com.zenvono.beatit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.firebase.FirebaseRepository;

import java.util.HashMap;

public final class QuestionnaireActivity extends BaseActivity {
    /**
     * Holds a string resource id, not an index; the submit handler turns it into text with
     * getString, so it must stay one of the three answer strings.
     */
    private int selectedOption = R.string.i_m_new_to_it;
    /**
     * Map from boxed Integer view id to View, created on first use by findCachedView.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questionnaire);

        // Paints the default selection; it must come after setContentView because the highlight
        // methods look up views in the inflated layout.
        highlightNewToIt();

        ((MaterialButton) findCachedView(ViewIds.btnUpdateHeardFrom)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FirebaseRepository repository = FirebaseRepository.INSTANCE;
                // The stored value is the text resolved for the device's current language, not the
                // resource id, so the same answer is saved as different text under different
                // locales.
                repository.setHeardFrom(QuestionnaireActivity.this.getString(QuestionnaireActivity.this.selectedOption));
                // Only the "heard of it before" answer passes both checks: selectedOption ==
                // i_ve_heard_of_it_before goes to FappingDaysActivity, while new-to-it or
                // currently-doing goes to OnBoardingGoalsActivity.
                if (QuestionnaireActivity.this.selectedOption != R.string.i_am_currently_doing_no_fap && QuestionnaireActivity.this.selectedOption != R.string.i_m_new_to_it) {
                    QuestionnaireActivity.this.startActivity(new Intent(QuestionnaireActivity.this, FappingDaysActivity.class));
                } else {
                    QuestionnaireActivity.this.startActivity(new Intent(QuestionnaireActivity.this, OnBoardingGoalsActivity.class));
                }
                // Finishing removes this screen from the back stack, so Back from the next screen
                // does not return here.
                QuestionnaireActivity.this.finish();
            }
        });

        ((RelativeLayout) findCachedView(ViewIds.rlIamNewToIt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                QuestionnaireActivity.this.highlightNewToIt();
            }
        });

        ((RelativeLayout) findCachedView(ViewIds.rlIHaveHeardOfItBefore)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                QuestionnaireActivity.this.highlightHeardOfIt();
            }
        });

        ((RelativeLayout) findCachedView(ViewIds.rlIamCurrentlyDoingNoFap)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                QuestionnaireActivity.this.highlightCurrentlyDoingNoFap();
            }
        });

        ((AppCompatImageView) findCachedView(ViewIds.ivIamNewToIt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                QuestionnaireActivity.this.highlightNewToIt();
            }
        });

        ((AppCompatImageView) findCachedView(ViewIds.ivIHaveHeardOfItBefore)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                QuestionnaireActivity.this.highlightHeardOfIt();
            }
        });

        ((AppCompatImageView) findCachedView(ViewIds.ivIamCurrentlyDoingNoFap)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                QuestionnaireActivity.this.highlightCurrentlyDoingNoFap();
            }
        });

        ((ImageView) findCachedView(ViewIds.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The back arrow starts AmazingActivity explicitly instead of relying on the back
                // stack, then finishes this screen.
                QuestionnaireActivity.this.startActivity(new Intent(QuestionnaireActivity.this, AmazingActivity.class));
                QuestionnaireActivity.this.finish();
            }
        });
    }

    /**
     * Each highlight method sets selectedOption and repaints all six views: a blue chip and check
     * icon on the chosen answer, and white chips and uncheck icons on the other two, so no earlier
     * selection stays painted. Adding a fourth answer means updating all three methods and the
     * submit routing.
     */
    private final void highlightNewToIt() {
        this.selectedOption = R.string.i_m_new_to_it;
        RelativeLayout rlIamNewToIt = (RelativeLayout) findCachedView(ViewIds.rlIamNewToIt);
        rlIamNewToIt.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_chip_blue));
        RelativeLayout rlIHaveHeardOfItBefore = (RelativeLayout) findCachedView(ViewIds.rlIHaveHeardOfItBefore);
        rlIHaveHeardOfItBefore.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_chip_white));
        RelativeLayout rlIamCurrentlyDoingNoFap = (RelativeLayout) findCachedView(ViewIds.rlIamCurrentlyDoingNoFap);
        rlIamCurrentlyDoingNoFap.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_chip_white));
        AppCompatImageView ivIamNewToIt = (AppCompatImageView) findCachedView(ViewIds.ivIamNewToIt);
        ivIamNewToIt.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_check));
        AppCompatImageView ivIHaveHeardOfItBefore = (AppCompatImageView) findCachedView(ViewIds.ivIHaveHeardOfItBefore);
        ivIHaveHeardOfItBefore.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_uncheck));
        AppCompatImageView ivIamCurrentlyDoingNoFap = (AppCompatImageView) findCachedView(ViewIds.ivIamCurrentlyDoingNoFap);
        ivIamCurrentlyDoingNoFap.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_uncheck));
    }

    private final void highlightHeardOfIt() {
        this.selectedOption = R.string.i_ve_heard_of_it_before;
        RelativeLayout rlIamNewToIt = (RelativeLayout) findCachedView(ViewIds.rlIamNewToIt);
        rlIamNewToIt.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_chip_white));
        RelativeLayout rlIHaveHeardOfItBefore = (RelativeLayout) findCachedView(ViewIds.rlIHaveHeardOfItBefore);
        rlIHaveHeardOfItBefore.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_chip_blue));
        RelativeLayout rlIamCurrentlyDoingNoFap = (RelativeLayout) findCachedView(ViewIds.rlIamCurrentlyDoingNoFap);
        rlIamCurrentlyDoingNoFap.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_chip_white));
        AppCompatImageView ivIamNewToIt = (AppCompatImageView) findCachedView(ViewIds.ivIamNewToIt);
        ivIamNewToIt.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_uncheck));
        AppCompatImageView ivIHaveHeardOfItBefore = (AppCompatImageView) findCachedView(ViewIds.ivIHaveHeardOfItBefore);
        ivIHaveHeardOfItBefore.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_check));
        AppCompatImageView ivIamCurrentlyDoingNoFap = (AppCompatImageView) findCachedView(ViewIds.ivIamCurrentlyDoingNoFap);
        ivIamCurrentlyDoingNoFap.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_uncheck));
    }

    private final void highlightCurrentlyDoingNoFap() {
        this.selectedOption = R.string.i_am_currently_doing_no_fap;
        RelativeLayout rlIamNewToIt = (RelativeLayout) findCachedView(ViewIds.rlIamNewToIt);
        rlIamNewToIt.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_chip_white));
        RelativeLayout rlIHaveHeardOfItBefore = (RelativeLayout) findCachedView(ViewIds.rlIHaveHeardOfItBefore);
        rlIHaveHeardOfItBefore.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_chip_white));
        RelativeLayout rlIamCurrentlyDoingNoFap = (RelativeLayout) findCachedView(ViewIds.rlIamCurrentlyDoingNoFap);
        rlIamCurrentlyDoingNoFap.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_chip_blue));
        AppCompatImageView ivIamNewToIt = (AppCompatImageView) findCachedView(ViewIds.ivIamNewToIt);
        ivIamNewToIt.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_uncheck));
        AppCompatImageView ivIHaveHeardOfItBefore = (AppCompatImageView) findCachedView(ViewIds.ivIHaveHeardOfItBefore);
        ivIHaveHeardOfItBefore.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_uncheck));
        AppCompatImageView ivIamCurrentlyDoingNoFap = (AppCompatImageView) findCachedView(ViewIds.ivIamCurrentlyDoingNoFap);
        ivIamCurrentlyDoingNoFap.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_check));
    }

    /**
     * Checks the map before calling findViewById and stores each result. A lookup that finds no
     * view stores null, which the null check treats as a miss, so such ids are searched again on
     * every call. Entries are never removed, so they stay tied to the layout set in onCreate.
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
}
