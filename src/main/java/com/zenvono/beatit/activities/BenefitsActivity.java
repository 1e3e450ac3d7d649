package com.zenvono.beatit.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.firebase.FirebaseRepository;
import com.zenvono.beatit.models.User;
import com.zenvono.beatit.utils.DateUtils;

import java.util.Date;
import java.util.HashMap;

/**
 * Shows the benefit cards for the user's current stage. Every card starts hidden, and the ones for
 * the stage are revealed once the user document has loaded.
 */
public final class BenefitsActivity extends AppCompatActivity {
    private HashMap viewCache;

    /**
     * Caches views by id so each findViewById runs once. It must be called after setContentView. A
     * null result is stored too, but because null reads as a miss it is looked up again on the
     * next call.
     */
    public View findCachedViewById(int i2) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i2));
        if (view == null) {
            view = findViewById(i2);
            this.viewCache.put(Integer.valueOf(i2), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_benefits);
        // All nineteen cards are hidden first because the stage cases below only ever set cards to
        // visible. Without this baseline, cards from other stages would stay on screen.
        CardView cardView = (CardView) findCachedViewById(ViewIds.cvMoreTime);
        // 8 is View.GONE, so a hidden card takes no space in the layout.
        cardView.setVisibility(8);
        CardView cardView2 = (CardView) findCachedViewById(ViewIds.cvSocialDesire);
        cardView2.setVisibility(8);
        CardView cardView3 = (CardView) findCachedViewById(ViewIds.cvDopamineLevels);
        cardView3.setVisibility(8);
        CardView cardView4 = (CardView) findCachedViewById(ViewIds.cvEyeContact);
        cardView4.setVisibility(8);
        CardView cardView5 = (CardView) findCachedViewById(ViewIds.cvFeelingGuildReduced);
        cardView5.setVisibility(8);
        CardView cardView6 = (CardView) findCachedViewById(ViewIds.cvIncreasedConfidence);
        cardView6.setVisibility(8);
        CardView cardView7 = (CardView) findCachedViewById(ViewIds.cvNewFoundConfidence);
        cardView7.setVisibility(8);
        CardView cardView8 = (CardView) findCachedViewById(ViewIds.cvHigherEnergy);
        cardView8.setVisibility(8);
        CardView cardView9 = (CardView) findCachedViewById(ViewIds.cvHigherTestosterone);
        cardView9.setVisibility(8);
        CardView cardView10 = (CardView) findCachedViewById(ViewIds.cvHealthier);
        cardView10.setVisibility(8);
        CardView cardView11 = (CardView) findCachedViewById(ViewIds.cvProlactin);
        cardView11.setVisibility(8);
        CardView cardView12 = (CardView) findCachedViewById(ViewIds.cvClarity);
        cardView12.setVisibility(8);
        CardView cardView13 = (CardView) findCachedViewById(ViewIds.cvEmotional);
        cardView13.setVisibility(8);
        CardView cardView14 = (CardView) findCachedViewById(ViewIds.cvImprovedDopamine);
        cardView14.setVisibility(8);
        CardView cardView15 = (CardView) findCachedViewById(ViewIds.cvRewiringOldNeuralPath);
        cardView15.setVisibility(8);
        CardView cardView16 = (CardView) findCachedViewById(ViewIds.cvCravings);
        cardView16.setVisibility(8);
        CardView cardView17 = (CardView) findCachedViewById(ViewIds.cvMoreAttention);
        cardView17.setVisibility(8);
        CardView cardView18 = (CardView) findCachedViewById(ViewIds.cvIncreasedWillPower);
        cardView18.setVisibility(8);
        CardView cardView19 = (CardView) findCachedViewById(ViewIds.cvDeeperVoice);
        cardView19.setVisibility(8);
        ((AppCompatImageView) findCachedViewById(ViewIds.ivBenefits)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stage_1));
        // The load is asynchronous, so the cards stay hidden until this listener runs.
        FirebaseRepository.INSTANCE.getCurrentUserDocument().get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public final void onComplete(Task<DocumentSnapshot> task) {
                // A failed read or a null snapshot leaves user null, and the screen then keeps its
                // initial state.
                DocumentSnapshot snapshot = task.isSuccessful() ? task.getResult() : null;
                User user;
                if (snapshot != null) {
                    // Maps the document's fields onto a User.
                    user = snapshot.toObject(User.class);
                } else {
                    user = null;
                }
                if (user != null) {
                    DateUtils dateUtils = DateUtils.INSTANCE;
                    Date startDate = user.getStartDate();
                    // A user without a start date has no stage, so no card is revealed.
                    if (startDate == null) {
                        return;
                    }
                    // The day count is the only input to the stage, for example getDurationBucket(days)
                    // picks which case below runs.
                    long days = dateUtils.getDaysSince(startDate);
                    AppCompatImageView view;
                    BenefitsActivity activity;
                    int i;
                    // Reveal the benefit cards and picture that belong to the user's current stage
                    switch (DateUtils.INSTANCE.getDurationBucket(days)) {
                        case 1:
                            {
                                CardView layout = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvSocialDesire);
                                // 0 is View.VISIBLE.
                                layout.setVisibility(0);
                                CardView layout1 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvDopamineLevels);
                                layout1.setVisibility(0);
                                CardView layout2 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvEyeContact);
                                layout2.setVisibility(0);
                                CardView layout3 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvFeelingGuildReduced);
                                layout3.setVisibility(0);
                                view = (AppCompatImageView) BenefitsActivity.this.findCachedViewById(ViewIds.ivBenefits);
                                activity = BenefitsActivity.this;
                                i = R.drawable.ic_stage_1;
                                break;
                            }
                        case 2:
                            {
                                CardView layout = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvSocialDesire);
                                layout.setVisibility(0);
                                CardView layout1 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvDopamineLevels);
                                layout1.setVisibility(0);
                                CardView layout2 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvEyeContact);
                                layout2.setVisibility(0);
                                CardView layout3 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvFeelingGuildReduced);
                                layout3.setVisibility(0);
                                CardView layout4 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvNewFoundConfidence);
                                layout4.setVisibility(0);
                                CardView layout5 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHigherEnergy);
                                layout5.setVisibility(0);
                                view = (AppCompatImageView) BenefitsActivity.this.findCachedViewById(ViewIds.ivBenefits);
                                activity = BenefitsActivity.this;
                                i = R.drawable.ic_stage_2;
                                break;
                            }
                        case 3:
                            {
                                // Stage 3 reveals some cards again that stages 1 and 2 also show,
                                // because each stage lists its full set rather than adding to
                                // earlier ones.
                                CardView layout = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHigherTestosterone);
                                layout.setVisibility(0);
                                CardView layout1 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHealthier);
                                layout1.setVisibility(0);
                                CardView layout2 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvProlactin);
                                layout2.setVisibility(0);
                                CardView layout3 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHigherEnergy);
                                layout3.setVisibility(0);
                                CardView layout4 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvIncreasedConfidence);
                                layout4.setVisibility(0);
                                CardView layout5 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvDopamineLevels);
                                layout5.setVisibility(0);
                                CardView layout6 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvSocialDesire);
                                layout6.setVisibility(0);
                                view = (AppCompatImageView) BenefitsActivity.this.findCachedViewById(ViewIds.ivBenefits);
                                activity = BenefitsActivity.this;
                                i = R.drawable.ic_stage_3;
                                break;
                            }
                        case 4:
                            {
                                CardView layout = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvClarity);
                                layout.setVisibility(0);
                                CardView layout1 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvEmotional);
                                layout1.setVisibility(0);
                                CardView layout2 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvProlactin);
                                layout2.setVisibility(0);
                                CardView layout3 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHigherEnergy);
                                layout3.setVisibility(0);
                                CardView layout4 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvImprovedDopamine);
                                layout4.setVisibility(0);
                                CardView layout5 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvSocialDesire);
                                layout5.setVisibility(0);
                                view = (AppCompatImageView) BenefitsActivity.this.findCachedViewById(ViewIds.ivBenefits);
                                activity = BenefitsActivity.this;
                                i = R.drawable.ic_stage_4;
                                break;
                            }
                        case 5:
                            {
                                CardView layout = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvMoreTime);
                                layout.setVisibility(0);
                                CardView layout1 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvImprovedDopamine);
                                layout1.setVisibility(0);
                                CardView layout2 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvRewiringOldNeuralPath);
                                layout2.setVisibility(0);
                                CardView layout3 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvCravings);
                                layout3.setVisibility(0);
                                view = (AppCompatImageView) BenefitsActivity.this.findCachedViewById(ViewIds.ivBenefits);
                                activity = BenefitsActivity.this;
                                i = R.drawable.ic_stage_5;
                                break;
                            }
                        case 6:
                            {
                                CardView layout = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvMoreAttention);
                                layout.setVisibility(0);
                                CardView layout1 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvDeeperVoice);
                                layout1.setVisibility(0);
                                CardView layout2 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvIncreasedWillPower);
                                layout2.setVisibility(0);
                                CardView layout3 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHigherTestosterone);
                                layout3.setVisibility(0);
                                CardView layout4 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvIncreasedConfidence);
                                layout4.setVisibility(0);
                                view = (AppCompatImageView) BenefitsActivity.this.findCachedViewById(ViewIds.ivBenefits);
                                activity = BenefitsActivity.this;
                                i = R.drawable.ic_stage_6;
                                break;
                            }
                        case 7:
                            {
                                // Stage 7 reveals fifteen cards; only cvFeelingGuildReduced
                                // through cvIncreasedWillPower as listed, independent of earlier
                                // stages.
                                CardView layout = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvFeelingGuildReduced);
                                layout.setVisibility(0);
                                CardView layout1 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvEyeContact);
                                layout1.setVisibility(0);
                                CardView layout2 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvImprovedDopamine);
                                layout2.setVisibility(0);
                                CardView layout3 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvSocialDesire);
                                layout3.setVisibility(0);
                                CardView layout4 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHigherEnergy);
                                layout4.setVisibility(0);
                                CardView layout5 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvNewFoundConfidence);
                                layout5.setVisibility(0);
                                CardView layout6 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHigherTestosterone);
                                layout6.setVisibility(0);
                                CardView layout7 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHealthier);
                                layout7.setVisibility(0);
                                CardView layout8 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvProlactin);
                                layout8.setVisibility(0);
                                CardView layout9 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvMoreTime);
                                layout9.setVisibility(0);
                                CardView layout10 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvRewiringOldNeuralPath);
                                layout10.setVisibility(0);
                                CardView layout11 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvCravings);
                                layout11.setVisibility(0);
                                CardView layout12 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvMoreAttention);
                                layout12.setVisibility(0);
                                CardView layout13 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvDeeperVoice);
                                layout13.setVisibility(0);
                                CardView layout14 = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvIncreasedWillPower);
                                layout14.setVisibility(0);
                                view = (AppCompatImageView) BenefitsActivity.this.findCachedViewById(ViewIds.ivBenefits);
                                activity = BenefitsActivity.this;
                                i = R.drawable.ic_stage_1;
                                break;
                            }
                        // A stage outside 1 to 7 returns before the image is set, leaving every
                        // card hidden and the stage 1 picture shown.
                        default:
                            return;
                    }
                    // Runs once after the switch, so every case above must assign view, activity
                    // and i before its break.
                    view.setImageDrawable(ContextCompat.getDrawable(activity, i));
                }
            }
        });
        ((AppCompatImageView) findCachedViewById(ViewIds.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closing the screen returns to whatever activity is below it on the back stack.
                BenefitsActivity.this.finish();
            }
        });
    }
}
