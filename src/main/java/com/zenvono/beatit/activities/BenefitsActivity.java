/*
 * Shows a set of benefit cards and a stage picture chosen from the number of days since the
 * current user's start date. onCreate inflates the layout, hides every card and sets a default
 * picture. It then starts an asynchronous read of the user's Firestore document through
 * FirebaseRepository. When the read completes, the callback maps the document to a User and turns
 * its start date into a day count and then a bucket through DateUtils; it reveals that bucket's
 * cards and swaps the picture. Every view lookup goes through findCachedViewById, which memoises
 * findViewById results in viewCache, and the back icon finishes the activity.
 */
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
 * Extends AppCompatActivity directly, unlike the other three activities here, which extend
 * BaseActivity, so anything BaseActivity adds does not apply to this screen.
 */
public final class BenefitsActivity extends AppCompatActivity {
    /**
     * Raw map from a boxed view id to the View found for it. It is created lazily on the first
     * lookup and never cleared, so entries last as long as this activity instance.
     */
    private HashMap viewCache;

    /**
     * Returns the view with the given id and calls findViewById at most once per id when the view
     * exists. A null result is stored too, but get then returns null just as it does for a missing
     * key, so the lookup is retried next time instead of staying null. Example: the first
     * cvMoreTime lookup in onCreate misses, finds the card and stores it, and the later lookup in
     * the read callback returns that same card from the map.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Integer.valueOf boxes the id so it matches the keys stored below, and the cast is needed
        // because the map is raw.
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
        // Must come before any findCachedViewById call, because the lookups search the view
        // hierarchy that this call inflates.
        setContentView(R.layout.activity_benefits);
        // All nineteen cards are hidden first because the stage cases below only ever set cards to
        // visible. Without this baseline, cards from other stages would stay on screen.
        // GONE rather than INVISIBLE, so a hidden card takes no space in the layout.
        CardView cvMoreTime = (CardView) findCachedViewById(ViewIds.cvMoreTime);
        cvMoreTime.setVisibility(View.GONE);
        CardView cvSocialDesire = (CardView) findCachedViewById(ViewIds.cvSocialDesire);
        cvSocialDesire.setVisibility(View.GONE);
        CardView cvDopamineLevels = (CardView) findCachedViewById(ViewIds.cvDopamineLevels);
        cvDopamineLevels.setVisibility(View.GONE);
        CardView cvEyeContact = (CardView) findCachedViewById(ViewIds.cvEyeContact);
        cvEyeContact.setVisibility(View.GONE);
        CardView cvFeelingGuildReduced = (CardView) findCachedViewById(ViewIds.cvFeelingGuildReduced);
        cvFeelingGuildReduced.setVisibility(View.GONE);
        CardView cvIncreasedConfidence = (CardView) findCachedViewById(ViewIds.cvIncreasedConfidence);
        cvIncreasedConfidence.setVisibility(View.GONE);
        CardView cvNewFoundConfidence = (CardView) findCachedViewById(ViewIds.cvNewFoundConfidence);
        cvNewFoundConfidence.setVisibility(View.GONE);
        CardView cvHigherEnergy = (CardView) findCachedViewById(ViewIds.cvHigherEnergy);
        cvHigherEnergy.setVisibility(View.GONE);
        CardView cvHigherTestosterone = (CardView) findCachedViewById(ViewIds.cvHigherTestosterone);
        cvHigherTestosterone.setVisibility(View.GONE);
        CardView cvHealthier = (CardView) findCachedViewById(ViewIds.cvHealthier);
        cvHealthier.setVisibility(View.GONE);
        CardView cvProlactin = (CardView) findCachedViewById(ViewIds.cvProlactin);
        cvProlactin.setVisibility(View.GONE);
        CardView cvClarity = (CardView) findCachedViewById(ViewIds.cvClarity);
        cvClarity.setVisibility(View.GONE);
        CardView cvEmotional = (CardView) findCachedViewById(ViewIds.cvEmotional);
        cvEmotional.setVisibility(View.GONE);
        CardView cvImprovedDopamine = (CardView) findCachedViewById(ViewIds.cvImprovedDopamine);
        cvImprovedDopamine.setVisibility(View.GONE);
        CardView cvRewiringOldNeuralPath = (CardView) findCachedViewById(ViewIds.cvRewiringOldNeuralPath);
        cvRewiringOldNeuralPath.setVisibility(View.GONE);
        CardView cvCravings = (CardView) findCachedViewById(ViewIds.cvCravings);
        cvCravings.setVisibility(View.GONE);
        CardView cvMoreAttention = (CardView) findCachedViewById(ViewIds.cvMoreAttention);
        cvMoreAttention.setVisibility(View.GONE);
        CardView cvIncreasedWillPower = (CardView) findCachedViewById(ViewIds.cvIncreasedWillPower);
        cvIncreasedWillPower.setVisibility(View.GONE);
        CardView cvDeeperVoice = (CardView) findCachedViewById(ViewIds.cvDeeperVoice);
        cvDeeperVoice.setVisibility(View.GONE);
        ((AppCompatImageView) findCachedViewById(ViewIds.ivBenefits)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stage_1));
        // get() starts an asynchronous read, so onCreate finishes and the back button below is
        // wired before any card is revealed. Play services Tasks run a listener added this way on
        // the main thread, which lets the callback change views directly.
        FirebaseRepository.INSTANCE.getCurrentUserDocument().get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public final void onComplete(Task<DocumentSnapshot> task) {
                // A failed read or a null snapshot leaves user null, and the screen then keeps its
                // initial state.
                DocumentSnapshot snapshot = task.isSuccessful() ? task.getResult() : null;
                User user;
                if (snapshot != null) {
                    // toObject returns null when the document does not exist, which takes the same
                    // do-nothing path as a failed read.
                    user = snapshot.toObject(User.class);
                } else {
                    user = null;
                }
                if (user != null) {
                    // This is the same singleton as the DateUtils.INSTANCE used in the switch, and
                    // the local name only shortens the call below.
                    DateUtils dateUtils = DateUtils.INSTANCE;
                    Date startDate = user.getStartDate();
                    // A user without a start date has no stage, so no card is revealed.
                    if (startDate == null) {
                        return;
                    }
                    // The day count is the only input to the stage, for example getDurationBucket(days)
                    // picks which case below runs.
                    long days = dateUtils.getDaysSince(startDate);
                    // view always ends up as the same ivBenefits image view, and imageRes is the
                    // only thing that differs between cases.
                    AppCompatImageView view;
                    int imageRes;
                    // Reveal the benefit cards and picture that belong to the user's current stage
                    switch (DateUtils.INSTANCE.getDurationBucket(days)) {
                        // Shows cvSocialDesire, cvDopamineLevels, cvEyeContact and
                        // cvFeelingGuildReduced and picks ic_stage_1, the same picture onCreate
                        // already set.
                        case 1:
                            {
                                // BenefitsActivity.this is required because a plain this inside
                                // the listener refers to the anonymous OnCompleteListener, which
                                // has no findCachedViewById.
                                CardView cvSocialDesire = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvSocialDesire);
                                cvSocialDesire.setVisibility(View.VISIBLE);
                                CardView cvDopamineLevels = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvDopamineLevels);
                                cvDopamineLevels.setVisibility(View.VISIBLE);
                                CardView cvEyeContact = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvEyeContact);
                                cvEyeContact.setVisibility(View.VISIBLE);
                                CardView cvFeelingGuildReduced = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvFeelingGuildReduced);
                                cvFeelingGuildReduced.setVisibility(View.VISIBLE);
                                // ivBenefits was already looked up in onCreate, so this and the
                                // same lookup in every other case are map hits and do not search
                                // the hierarchy again.
                                view = (AppCompatImageView) BenefitsActivity.this.findCachedViewById(ViewIds.ivBenefits);
                                imageRes = R.drawable.ic_stage_1;
                                break;
                            }
                        // Shows the four cards from case 1 plus cvNewFoundConfidence and
                        // cvHigherEnergy, six in all, with ic_stage_2. Cases end in break and do
                        // not fall through, so each one has to list every card it wants rather
                        // than build on the case before it.
                        case 2:
                            {
                                CardView cvSocialDesire = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvSocialDesire);
                                cvSocialDesire.setVisibility(View.VISIBLE);
                                CardView cvDopamineLevels = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvDopamineLevels);
                                cvDopamineLevels.setVisibility(View.VISIBLE);
                                CardView cvEyeContact = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvEyeContact);
                                cvEyeContact.setVisibility(View.VISIBLE);
                                CardView cvFeelingGuildReduced = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvFeelingGuildReduced);
                                cvFeelingGuildReduced.setVisibility(View.VISIBLE);
                                CardView cvNewFoundConfidence = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvNewFoundConfidence);
                                cvNewFoundConfidence.setVisibility(View.VISIBLE);
                                CardView cvHigherEnergy = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHigherEnergy);
                                cvHigherEnergy.setVisibility(View.VISIBLE);
                                view = (AppCompatImageView) BenefitsActivity.this.findCachedViewById(ViewIds.ivBenefits);
                                imageRes = R.drawable.ic_stage_2;
                                break;
                            }
                        // Shows seven cards with ic_stage_3. cvDopamineLevels and cvSocialDesire
                        // carry over from the earlier cases, while cvEyeContact and
                        // cvFeelingGuildReduced stay hidden because only the cards named in the
                        // chosen case become visible.
                        case 3:
                            {
                                CardView cvHigherTestosterone = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHigherTestosterone);
                                cvHigherTestosterone.setVisibility(View.VISIBLE);
                                CardView cvHealthier = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHealthier);
                                cvHealthier.setVisibility(View.VISIBLE);
                                CardView cvProlactin = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvProlactin);
                                cvProlactin.setVisibility(View.VISIBLE);
                                CardView cvHigherEnergy = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHigherEnergy);
                                cvHigherEnergy.setVisibility(View.VISIBLE);
                                CardView cvIncreasedConfidence = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvIncreasedConfidence);
                                cvIncreasedConfidence.setVisibility(View.VISIBLE);
                                CardView cvDopamineLevels = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvDopamineLevels);
                                cvDopamineLevels.setVisibility(View.VISIBLE);
                                CardView cvSocialDesire = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvSocialDesire);
                                cvSocialDesire.setVisibility(View.VISIBLE);
                                view = (AppCompatImageView) BenefitsActivity.this.findCachedViewById(ViewIds.ivBenefits);
                                imageRes = R.drawable.ic_stage_3;
                                break;
                            }
                        // Shows six cards with ic_stage_4. cvClarity and cvEmotional are revealed
                        // here and in no other case.
                        case 4:
                            {
                                CardView cvClarity = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvClarity);
                                cvClarity.setVisibility(View.VISIBLE);
                                CardView cvEmotional = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvEmotional);
                                cvEmotional.setVisibility(View.VISIBLE);
                                CardView cvProlactin = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvProlactin);
                                cvProlactin.setVisibility(View.VISIBLE);
                                CardView cvHigherEnergy = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHigherEnergy);
                                cvHigherEnergy.setVisibility(View.VISIBLE);
                                CardView cvImprovedDopamine = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvImprovedDopamine);
                                cvImprovedDopamine.setVisibility(View.VISIBLE);
                                CardView cvSocialDesire = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvSocialDesire);
                                cvSocialDesire.setVisibility(View.VISIBLE);
                                view = (AppCompatImageView) BenefitsActivity.this.findCachedViewById(ViewIds.ivBenefits);
                                imageRes = R.drawable.ic_stage_4;
                                break;
                            }
                        // Shows four cards with ic_stage_5. cvMoreTime, cvRewiringOldNeuralPath
                        // and cvCravings appear only here and in case 7.
                        case 5:
                            {
                                CardView cvMoreTime = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvMoreTime);
                                cvMoreTime.setVisibility(View.VISIBLE);
                                CardView cvImprovedDopamine = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvImprovedDopamine);
                                cvImprovedDopamine.setVisibility(View.VISIBLE);
                                CardView cvRewiringOldNeuralPath = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvRewiringOldNeuralPath);
                                cvRewiringOldNeuralPath.setVisibility(View.VISIBLE);
                                CardView cvCravings = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvCravings);
                                cvCravings.setVisibility(View.VISIBLE);
                                view = (AppCompatImageView) BenefitsActivity.this.findCachedViewById(ViewIds.ivBenefits);
                                imageRes = R.drawable.ic_stage_5;
                                break;
                            }
                        // Shows five cards with ic_stage_6. cvMoreAttention, cvDeeperVoice and
                        // cvIncreasedWillPower appear only here and in case 7.
                        case 6:
                            {
                                CardView cvMoreAttention = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvMoreAttention);
                                cvMoreAttention.setVisibility(View.VISIBLE);
                                CardView cvDeeperVoice = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvDeeperVoice);
                                cvDeeperVoice.setVisibility(View.VISIBLE);
                                CardView cvIncreasedWillPower = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvIncreasedWillPower);
                                cvIncreasedWillPower.setVisibility(View.VISIBLE);
                                CardView cvHigherTestosterone = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHigherTestosterone);
                                cvHigherTestosterone.setVisibility(View.VISIBLE);
                                CardView cvIncreasedConfidence = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvIncreasedConfidence);
                                cvIncreasedConfidence.setVisibility(View.VISIBLE);
                                view = (AppCompatImageView) BenefitsActivity.this.findCachedViewById(ViewIds.ivBenefits);
                                imageRes = R.drawable.ic_stage_6;
                                break;
                            }
                        // The largest set: fifteen of the nineteen cards. Only cvDopamineLevels,
                        // cvIncreasedConfidence, cvClarity and cvEmotional stay hidden.
                        case 7:
                            {
                                CardView cvFeelingGuildReduced = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvFeelingGuildReduced);
                                cvFeelingGuildReduced.setVisibility(View.VISIBLE);
                                CardView cvEyeContact = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvEyeContact);
                                cvEyeContact.setVisibility(View.VISIBLE);
                                CardView cvImprovedDopamine = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvImprovedDopamine);
                                cvImprovedDopamine.setVisibility(View.VISIBLE);
                                CardView cvSocialDesire = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvSocialDesire);
                                cvSocialDesire.setVisibility(View.VISIBLE);
                                CardView cvHigherEnergy = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHigherEnergy);
                                cvHigherEnergy.setVisibility(View.VISIBLE);
                                CardView cvNewFoundConfidence = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvNewFoundConfidence);
                                cvNewFoundConfidence.setVisibility(View.VISIBLE);
                                CardView cvHigherTestosterone = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHigherTestosterone);
                                cvHigherTestosterone.setVisibility(View.VISIBLE);
                                CardView cvHealthier = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvHealthier);
                                cvHealthier.setVisibility(View.VISIBLE);
                                CardView cvProlactin = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvProlactin);
                                cvProlactin.setVisibility(View.VISIBLE);
                                CardView cvMoreTime = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvMoreTime);
                                cvMoreTime.setVisibility(View.VISIBLE);
                                CardView cvRewiringOldNeuralPath = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvRewiringOldNeuralPath);
                                cvRewiringOldNeuralPath.setVisibility(View.VISIBLE);
                                CardView cvCravings = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvCravings);
                                cvCravings.setVisibility(View.VISIBLE);
                                CardView cvMoreAttention = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvMoreAttention);
                                cvMoreAttention.setVisibility(View.VISIBLE);
                                CardView cvDeeperVoice = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvDeeperVoice);
                                cvDeeperVoice.setVisibility(View.VISIBLE);
                                CardView cvIncreasedWillPower = (CardView) BenefitsActivity.this.findCachedViewById(ViewIds.cvIncreasedWillPower);
                                cvIncreasedWillPower.setVisibility(View.VISIBLE);
                                view = (AppCompatImageView) BenefitsActivity.this.findCachedViewById(ViewIds.ivBenefits);
                                imageRes = R.drawable.ic_stage_1;
                                break;
                            }
                        // Any bucket outside 1 to 7 returns before setImageDrawable, so every card
                        // stays hidden and the stage 1 picture from onCreate remains.
                        default:
                            return;
                    }
                    // Runs once after the switch, so every case above must assign view and
                    // imageRes before its break.
                    view.setImageDrawable(ContextCompat.getDrawable(BenefitsActivity.this, imageRes));
                }
            }
        });
        ((AppCompatImageView) findCachedViewById(ViewIds.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Reaches finish through BenefitsActivity.this for the same reason as in the read
                // callback.
                BenefitsActivity.this.finish();
            }
        });
    }
}
