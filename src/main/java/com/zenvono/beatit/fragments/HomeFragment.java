/*
 * Drives the home screen from a live Firestore document for the current user. onViewCreated
 * registers a snapshot listener. On each snapshot that carries a start date, it turns the day
 * count into a stage, fills in the day label, stage label and progress ring, and then calls
 * updateStage to rebuild the resource cards for that stage. updateStage hides cards 3 to 10 and
 * then calls the show helpers cumulatively, so a higher stage shows every card of the lower ones
 * plus its own. All view lookups go through findCachedView, whose map is emptied in onDestroyView,
 * and the listener is removed in onDestroy.
 */
package com.zenvono.beatit.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.activities.AudioActivity;
import com.zenvono.beatit.activities.BenefitsActivity;
import com.zenvono.beatit.activities.ColdShowersActivity;
import com.zenvono.beatit.activities.ControlActivity;
import com.zenvono.beatit.activities.GoalsActivity;
import com.zenvono.beatit.activities.JournalActivity;
import com.zenvono.beatit.activities.MaintenanceActivity;
import com.zenvono.beatit.activities.PornBlockerActivity;
import com.zenvono.beatit.activities.ResistanceActivity;
import com.zenvono.beatit.activities.StagesActivity;
import com.zenvono.beatit.activities.StayConnectedActivity;
import com.zenvono.beatit.activities.TestYourConfidenceActivity;
import com.zenvono.beatit.activities.TriggersActivity;
import com.zenvono.beatit.firebase.FirebaseRepository;
import com.zenvono.beatit.models.User;
import com.zenvono.beatit.utils.DateUtils;
import com.zenvono.beatit.utils.GreatWorkPrefs;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.util.HashMap;

/**
 * Keeps no stage state of its own. Each snapshot that has a start date recomputes the stage and
 * rewrites every stage-dependent view, so what is on screen comes from the latest such document.
 */
public final class HomeFragment extends BaseFragment {
    /**
     * Handle for the snapshot listener added in onViewCreated. It is kept so onDestroy can remove
     * the listener and stop further callbacks into this fragment.
     */
    private ListenerRegistration registration;
    /**
     * Raw map from a boxed Integer view id to the View found under the current root.
     * findCachedView creates it on first use, and clearViewCache empties it, so no entry outlives
     * the view hierarchy it came from.
     */
    private HashMap viewCache;


    /**
     * Rebuilds the stage section in a fixed order: milestone sheet check, fixed cards 1 and 2,
     * hiding cards 3 to 10, then the stage-specific cards, description and learn-more button. The
     * snapshot listener runs it again on every document change. It sets each view outright rather
     * than toggling it, so repeated runs with the same stage give the same screen.
     */
    private final void updateStage(User user, long days, int stage) {
        TextView textView;
        // Milestone days show the stage sheet once, other days reset the flag
        if (days == 3 || days == 7 || days == 14 || days == 21 || days == 30 || days == 60) {
            // Example: a snapshot on day 7 with the flag false shows the sheet and sets the flag.
            // Another snapshot still on day 7 finds the flag true and skips. A snapshot on day 8
            // clears it, so day 14 shows the sheet again. A milestone day that receives no
            // snapshot never shows its sheet.
            if (!GreatWorkPrefs.INSTANCE.getGreatWorkStatus(this.requireContext())) {
                StageBottomSheet bottomSheet = new StageBottomSheet();
                Bundle arguments = new Bundle();
                // The stage goes into the arguments under the key StageBottomSheet itself
                // supplies, so the sender and the sheet share one key.
                arguments.putInt(StageBottomSheet.Companion.stageKey(), stage);
                bottomSheet.setArguments(arguments);
                // Shown through the child fragment manager, which ties the sheet to this fragment.
                // The simple class name serves only as the transaction tag.
                bottomSheet.show(this.getChildFragmentManager(), StageBottomSheet.class.getSimpleName());
            }

            // The flag is set even when the sheet was already showing. This is what blocks repeats
            // for the rest of the milestone day.
            GreatWorkPrefs.INSTANCE.setGreatWorkStatus(this.requireContext(), true);
        } else {
            GreatWorkPrefs.INSTANCE.setGreatWorkStatus(this.requireContext(), false);
        }

        ((ImageView) this.findCachedView(ViewIds.ivStageHeader)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_stage_1));
        ((ImageView) this.findCachedView(ViewIds.ivResources1)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_goals));
        ((ImageView) this.findCachedView(ViewIds.ivResources2)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_journal));
        // Cards 1 and 2 (goals and journal) are filled at every stage. The header icon set just
        // above is the stage one icon, and the show helpers below may overwrite it.
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResource1);
        textView.setText(this.getString(R.string.goals));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResource2);
        textView.setText(this.getString(R.string.journal));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResourceTime1);
        textView.setText(this.getString(R.string.one_two_mins));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResourceTime2);
        textView.setText(this.getString(R.string.one_ten_mins));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvSubResource1);
        textView.setText(this.getString(R.string.ongoing));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvSubResource2);
        textView.setText(this.getString(R.string.review));
        ((CardView) this.findCachedView(ViewIds.cvResource1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // setOnClickListener replaces any earlier listener on the view, so rebinding the
                // cards on every snapshot never stacks handlers.
                HomeFragment.this.startActivity(new Intent(HomeFragment.this.requireContext(), GoalsActivity.class));
            }
        });
        ((CardView) this.findCachedView(ViewIds.cvResource2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                HomeFragment.this.startActivity(new Intent(HomeFragment.this.requireContext(), JournalActivity.class));
            }
        });
        // The views outlive a single snapshot. Cards 3–10 are hidden first so a lower stage than
        // before (for example after a start-date change) does not keep showing cards from the
        // earlier stage.
        CardView card = (CardView) this.findCachedView(ViewIds.cvResource3);
        card.setVisibility(View.GONE);
        card = (CardView) this.findCachedView(ViewIds.cvResource4);
        card.setVisibility(View.GONE);
        card = (CardView) this.findCachedView(ViewIds.cvResource5);
        card.setVisibility(View.GONE);
        card = (CardView) this.findCachedView(ViewIds.cvResource6);
        card.setVisibility(View.GONE);
        card = (CardView) this.findCachedView(ViewIds.cvResource7);
        card.setVisibility(View.GONE);
        card = (CardView) this.findCachedView(ViewIds.cvResource8);
        card.setVisibility(View.GONE);
        card = (CardView) this.findCachedView(ViewIds.cvResource9);
        card.setVisibility(View.GONE);
        card = (CardView) this.findCachedView(ViewIds.cvResource10);
        card.setVisibility(View.GONE);
        TextView description;
        MaterialButton learnMore;
        // Stages are cumulative: case n calls the helpers of every lower stage before its own. The
        // header ends with the icon set by the last helper. For example, stage 4 runs triggers
        // (stage 2 icon), control (stage 3 icon) and resistance (stage 4 icon), and is left with
        // the stage 4 icon. A stage outside 1 to 7 matches no case, so cards 3 to 10 stay hidden
        // and the description and button keep what an earlier snapshot set.
        switch (stage) {
            case 1:
                description = (AppCompatTextView) this.findCachedView(ViewIds.tvDescription);
                description.setText(this.getString(R.string.its_begining));
                learnMore = (MaterialButton) this.findCachedView(ViewIds.btnLearnMore);
                // Stages 1 and 2 hide the learn-more button. Stages 3 and up make it visible and
                // rebind it to that stage's texts.
                learnMore.setVisibility(View.GONE);
                break;
            case 2:
                showTriggersCard();
                description = (AppCompatTextView) this.findCachedView(ViewIds.tvDescription);
                description.setText(this.getString(R.string.congo_kicking));
                learnMore = (MaterialButton) this.findCachedView(ViewIds.btnLearnMore);
                learnMore.setVisibility(View.GONE);
                break;
            case 3:
                showTriggersCard();
                showControlCard();
                description = (AppCompatTextView) this.findCachedView(ViewIds.tvDescription);
                description.setText(this.getString(R.string.spillover));
                learnMore = (MaterialButton) this.findCachedView(ViewIds.btnLearnMore);
                learnMore.setVisibility(View.VISIBLE);
                ((MaterialButton) this.findCachedView(ViewIds.btnLearnMore)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // StagesActivity receives four extras. The title, number and caps texts
                        // are put as resolved strings, while the learn-more text is put as an int
                        // resource id, which the receiver has to read as an int and resolve
                        // itself.
                        Intent intent = new Intent(HomeFragment.this.requireContext(), StagesActivity.class);
                        intent.putExtra(StagesActivity.Companion.getTitleKey(), HomeFragment.this.getString(R.string.stage_three));
                        intent.putExtra(StagesActivity.Companion.getLearnMoreKey(), R.string.stage_three_know_more);
                        intent.putExtra(StagesActivity.Companion.getNumberKey(), HomeFragment.this.getString(R.string._3));
                        intent.putExtra(StagesActivity.Companion.getCapsKey(), HomeFragment.this.getString(R.string.stage_three_caps));
                        HomeFragment.this.startActivity(intent);
                    }
                });
                break;
            case 4:
                showTriggersCard();
                showControlCard();
                showResistanceCards();
                description = (AppCompatTextView) this.findCachedView(ViewIds.tvDescription);
                description.setText(this.getString(R.string.brain_experiencing));
                learnMore = (MaterialButton) this.findCachedView(ViewIds.btnLearnMore);
                learnMore.setVisibility(View.VISIBLE);
                ((MaterialButton) this.findCachedView(ViewIds.btnLearnMore)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Same four extras as stage 3, using the stage four resources.
                        Intent intent = new Intent(HomeFragment.this.requireContext(), StagesActivity.class);
                        intent.putExtra(StagesActivity.Companion.getTitleKey(), HomeFragment.this.getString(R.string.stage_four));
                        intent.putExtra(StagesActivity.Companion.getLearnMoreKey(), R.string.stage_four_know_more);
                        intent.putExtra(StagesActivity.Companion.getNumberKey(), HomeFragment.this.getString(R.string._4));
                        intent.putExtra(StagesActivity.Companion.getCapsKey(), HomeFragment.this.getString(R.string.stage_four_caps));
                        HomeFragment.this.startActivity(intent);
                    }
                });
                break;
            case 5:
                showTriggersCard();
                showControlCard();
                showResistanceCards();
                showStayConnectedCard();
                description = (AppCompatTextView) this.findCachedView(ViewIds.tvDescription);
                description.setText(this.getString(R.string.flatline));
                learnMore = (MaterialButton) this.findCachedView(ViewIds.btnLearnMore);
                learnMore.setVisibility(View.VISIBLE);
                ((MaterialButton) this.findCachedView(ViewIds.btnLearnMore)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent intent = new Intent(HomeFragment.this.requireContext(), StagesActivity.class);
                        intent.putExtra(StagesActivity.Companion.getTitleKey(), HomeFragment.this.getString(R.string.stage_five));
                        intent.putExtra(StagesActivity.Companion.getLearnMoreKey(), R.string.stage_five_know_more);
                        intent.putExtra(StagesActivity.Companion.getNumberKey(), HomeFragment.this.getString(R.string._5));
                        intent.putExtra(StagesActivity.Companion.getCapsKey(), HomeFragment.this.getString(R.string.stage_five_caps));
                        HomeFragment.this.startActivity(intent);
                    }
                });
                break;
            case 6:
                showTriggersCard();
                showControlCard();
                showResistanceCards();
                showStayConnectedCard();
                showTestAndMaintenanceCards();
                description = (AppCompatTextView) this.findCachedView(ViewIds.tvDescription);
                description.setText(this.getString(R.string.exiting_time));
                learnMore = (MaterialButton) this.findCachedView(ViewIds.btnLearnMore);
                learnMore.setVisibility(View.VISIBLE);
                ((MaterialButton) this.findCachedView(ViewIds.btnLearnMore)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent intent = new Intent(HomeFragment.this.requireContext(), StagesActivity.class);
                        intent.putExtra(StagesActivity.Companion.getTitleKey(), HomeFragment.this.getString(R.string.stage_six));
                        intent.putExtra(StagesActivity.Companion.getLearnMoreKey(), R.string.stage_six_know_more);
                        intent.putExtra(StagesActivity.Companion.getNumberKey(), HomeFragment.this.getString(R.string._6));
                        intent.putExtra(StagesActivity.Companion.getCapsKey(), HomeFragment.this.getString(R.string.stage_six_caps));
                        HomeFragment.this.startActivity(intent);
                    }
                });
                break;
            case 7:
                showTriggersCard();
                showControlCard();
                showResistanceCards();
                showStayConnectedCard();
                showTestAndMaintenanceCards();
                // Card 10 is revealed only by this case, after all the lower-stage helpers have
                // run.
                this.showPornBlockerCard();
                description = (AppCompatTextView) this.findCachedView(ViewIds.tvDescription);
                description.setText(this.getString(R.string.officially_rewired));
                learnMore = (MaterialButton) this.findCachedView(ViewIds.btnLearnMore);
                learnMore.setVisibility(View.VISIBLE);
                ((MaterialButton) this.findCachedView(ViewIds.btnLearnMore)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent intent = new Intent(HomeFragment.this.requireContext(), StagesActivity.class);
                        intent.putExtra(StagesActivity.Companion.getTitleKey(), HomeFragment.this.getString(R.string.stage_seven));
                        intent.putExtra(StagesActivity.Companion.getLearnMoreKey(), R.string.stage_seven_know_more);
                        intent.putExtra(StagesActivity.Companion.getNumberKey(), HomeFragment.this.getString(R.string._7));
                        intent.putExtra(StagesActivity.Companion.getCapsKey(), HomeFragment.this.getString(R.string.stage_seven_caps));
                        HomeFragment.this.startActivity(intent);
                    }
                });
                break;
        }

    }

    /**
     * Reveals card 10, sets its icon and three texts, and binds a tap to PornBlockerActivity. In
     * the code shown, it is called only from stage 7.
     */
    private final void showPornBlockerCard() {
        CardView card = (CardView) this.findCachedView(ViewIds.cvResource10);
        card.setVisibility(View.VISIBLE);
        ((ImageView) this.findCachedView(ViewIds.ivStageHeader)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_stage_1));
        ((ImageView) this.findCachedView(ViewIds.ivResources10)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_porn_blocker));
        TextView textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResource10);
        textView.setText(this.getString(R.string.porn_blocker));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResourceTime10);
        textView.setText(this.getString(R.string.thirty_min));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvSubResource10);
        textView.setText(this.getString(R.string.challenge));
        ((CardView) this.findCachedView(ViewIds.cvResource10)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                HomeFragment.this.startActivity(new Intent(HomeFragment.this.requireContext(), PornBlockerActivity.class));
            }
        });
    }

    /**
     * Reveals card 3 for triggers and sets the header to the stage 2 icon. Every stage from 2 up
     * runs this helper first, so the helpers after it overwrite that header.
     */
    private final void showTriggersCard() {
        CardView card = (CardView) this.findCachedView(ViewIds.cvResource3);
        card.setVisibility(View.VISIBLE);
        ((ImageView) this.findCachedView(ViewIds.ivStageHeader)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_stage_2));
        TextView textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResource3);
        textView.setText(this.getString(R.string.triggers));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResourceTime3);
        textView.setText(this.getString(R.string.one_two_mins));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvSubResource3);
        textView.setText(this.getString(R.string.ongoing));
        ((CardView) this.findCachedView(ViewIds.cvResource3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                HomeFragment.this.startActivity(new Intent(HomeFragment.this.requireContext(), TriggersActivity.class));
            }
        });
    }

    /**
     * Reveals card 4 with the control label and icon. Tapping it opens ControlActivity.
     */
    private final void showControlCard() {
        // Besides filling the card, this moves the header to the stage 3 icon. Stage 3 keeps that
        // icon because this is its last helper.
        CardView card = (CardView) this.findCachedView(ViewIds.cvResource4);
        card.setVisibility(View.VISIBLE);
        ((ImageView) this.findCachedView(ViewIds.ivStageHeader)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_stage_3));
        ((ImageView) this.findCachedView(ViewIds.ivResources4)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_control));
        TextView textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResource4);
        textView.setText(this.getString(R.string.control));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResourceTime4);
        textView.setText(this.getString(R.string.one_two_mins));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvSubResource4);
        textView.setText(this.getString(R.string.ongoing));
        ((CardView) this.findCachedView(ViewIds.cvResource4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                HomeFragment.this.startActivity(new Intent(HomeFragment.this.requireContext(), ControlActivity.class));
            }
        });
    }

    /**
     * Reveals the pair of cards 5 (resistance) and 6 (cold showers), gives them their icons and
     * texts, and sets the header to the stage 4 icon. It runs for stages 4 to 7.
     */
    private final void showResistanceCards() {
        CardView card = (CardView) this.findCachedView(ViewIds.cvResource5);
        card.setVisibility(View.VISIBLE);
        card = (CardView) this.findCachedView(ViewIds.cvResource6);
        card.setVisibility(View.VISIBLE);
        ((ImageView) this.findCachedView(ViewIds.ivStageHeader)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_stage_4));
        ((ImageView) this.findCachedView(ViewIds.ivResources5)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_resistance));
        ((ImageView) this.findCachedView(ViewIds.ivResources6)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_cold_shower));
        TextView textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResource5);
        textView.setText(this.getString(R.string.resistance));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResource6);
        textView.setText(this.getString(R.string.cold_shower));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResourceTime5);
        textView.setText(this.getString(R.string.one_two_mins));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResourceTime6);
        textView.setText(this.getString(R.string.one_two_mins));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvSubResource5);
        textView.setText(this.getString(R.string.read));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvSubResource6);
        textView.setText(this.getString(R.string.ongoing));
        ((CardView) this.findCachedView(ViewIds.cvResource5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                HomeFragment.this.startActivity(new Intent(HomeFragment.this.requireContext(), ResistanceActivity.class));
            }
        });
        ((CardView) this.findCachedView(ViewIds.cvResource6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                HomeFragment.this.startActivity(new Intent(HomeFragment.this.requireContext(), ColdShowersActivity.class));
            }
        });
    }

    /**
     * Reveals card 7 for staying connected and sets the header to the stage 5 icon. It runs for
     * stages 5 to 7.
     */
    private final void showStayConnectedCard() {
        CardView card = (CardView) this.findCachedView(ViewIds.cvResource7);
        card.setVisibility(View.VISIBLE);
        ((ImageView) this.findCachedView(ViewIds.ivStageHeader)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_stage_5));
        ((ImageView) this.findCachedView(ViewIds.ivResources7)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_stay_connected));
        TextView textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResource7);
        textView.setText(this.getString(R.string.stay_connected));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResourceTime7);
        textView.setText(this.getString(R.string.one_two_mins));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvSubResource7);
        textView.setText(this.getString(R.string.read));
        ((CardView) this.findCachedView(ViewIds.cvResource7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                HomeFragment.this.startActivity(new Intent(HomeFragment.this.requireContext(), StayConnectedActivity.class));
            }
        });
    }

    /**
     * Reveals cards 8 (confidence test) and 9 (maintenance), binds each to its own activity, and
     * sets the header to the stage 6 icon. It runs for stages 6 and 7.
     */
    private final void showTestAndMaintenanceCards() {
        CardView card = (CardView) this.findCachedView(ViewIds.cvResource8);
        card.setVisibility(View.VISIBLE);
        card = (CardView) this.findCachedView(ViewIds.cvResource9);
        card.setVisibility(View.VISIBLE);
        ((ImageView) this.findCachedView(ViewIds.ivStageHeader)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_stage_6));
        ((ImageView) this.findCachedView(ViewIds.ivResources8)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_test_confidence));
        ((ImageView) this.findCachedView(ViewIds.ivResources9)).setImageDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.ic_maintainance));
        TextView textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResource8);
        textView.setText(this.getString(R.string.test_confidence));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResource9);
        textView.setText(this.getString(R.string.maintenance));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResourceTime8);
        textView.setText(this.getString(R.string.thirty_min));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvResourceTime9);
        textView.setText(this.getString(R.string.one_two_mins));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvSubResource8);
        textView.setText(this.getString(R.string.challenge));
        textView = (AppCompatTextView) this.findCachedView(ViewIds.tvSubResource9);
        textView.setText(this.getString(R.string.one_two_mins));
        ((CardView) this.findCachedView(ViewIds.cvResource8)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                HomeFragment.this.startActivity(new Intent(HomeFragment.this.requireContext(), TestYourConfidenceActivity.class));
            }
        });
        ((CardView) this.findCachedView(ViewIds.cvResource9)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                HomeFragment.this.startActivity(new Intent(HomeFragment.this.requireContext(), MaintenanceActivity.class));
            }
        });
    }

    /**
     * Returns the view with the given id under the fragment's current root, looking it up once and
     * reusing it afterwards. It returns null when there is no root, before onCreateView or after
     * the view is gone, which is why the listener checks the day and stage labels for null. A miss
     * from findViewById is stored as null; because get then returns null, the next call repeats
     * the lookup.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // The int id is autoboxed to an Integer key. Equal boxed values match, so each id maps to
        // a single entry.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Runs after onCreateView has inflated the layout, so findCachedView can resolve ids here. It
     * starts the document listener and binds the fixed audio, benefits and donate buttons once per
     * created view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firestore calls this listener with the current document soon after registration and
        // again on each change. Callbacks arrive on the main thread by default, which lets the
        // handler touch views directly.
        this.registration = FirebaseRepository.INSTANCE.getCurrentUserDocument().addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException error) {
                User user;
                long days;
                // When a read fails, Firestore passes a null snapshot with the error set. That
                // case falls through with user null and changes nothing on screen.
                if (snapshot != null) {
                    // toObject maps the document fields onto User and returns null when the
                    // document does not exist.
                    user = snapshot.toObject(User.class);
                } else {
                    user = null;
                }

                // A stored user without a start date has no day count, so the tab stays as it was.
                if (user != null && user.getStartDate() != null) {
                    days = DateUtils.INSTANCE.getDaysSince(user.getStartDate());
                    // getDurationBucket turns the day count into the stage number that drives the
                    // stage label, the ring and the set of cards.
                    int stage = DateUtils.INSTANCE.getDurationBucket(days);
                    TextView dayView = (AppCompatTextView) HomeFragment.this.findCachedView(ViewIds.tvDay);
                    if (dayView != null) {
                        String template = HomeFragment.this.getString(R.string.day_placeholder);
                        // Example: with 12 days, the {days} token inside the localized template
                        // becomes 12. replace changes every occurrence and leaves a template
                        // without the token unchanged.
                        dayView.setText(template.replace("{days}", String.valueOf(days)));
                    }

                    TextView stageView = (AppCompatTextView) HomeFragment.this.findCachedView(ViewIds.tvStage);
                    if (stageView != null) {
                        String template = HomeFragment.this.getString(R.string.stage_placeholder);
                        // This token is {Stage} with a capital S, unlike {days}. If it does not
                        // match the string resource exactly, the token stays visible.
                        stageView.setText(template.replace("{Stage}", String.valueOf(stage)));
                    }

                    ColorfulRingProgressView progressView = (ColorfulRingProgressView) HomeFragment.this.findCachedView(ViewIds.spvProgress);
                    // Progress is the stage as a share of 7, in percent. Stage 3 gives 3 / 7 × 100
                    // ≈ 42.9, and stage 7 gives 100. The float cast keeps 3 / 7 from truncating to
                    // 0.
                    progressView.setPercent(((float) stage / 7.0F) * 100);
                    // Called last, so the milestone sheet and the cards use the same day and stage
                    // that were just written to the labels and ring.
                    HomeFragment.this.updateStage(user, days, stage);
                    return;
                }

            }
        });
        ((CardView) this.findCachedView(ViewIds.cv6YearNoFap)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Each audio card opens AudioActivity with a file name under the key AudioActivity
                // exposes. The seven cards differ only in that name, 1.mp3 through 7.mp3.
                Intent intent = new Intent(HomeFragment.this.requireContext(), AudioActivity.class);
                intent.putExtra(AudioActivity.Companion.getUrl(), "1.mp3");
                HomeFragment.this.startActivity(intent);
            }
        });
        ((CardView) this.findCachedView(ViewIds.cvPornPandemic)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(HomeFragment.this.requireContext(), AudioActivity.class);
                intent.putExtra(AudioActivity.Companion.getUrl(), "2.mp3");
                HomeFragment.this.startActivity(intent);
            }
        });
        ((CardView) this.findCachedView(ViewIds.cvChoosing)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(HomeFragment.this.requireContext(), AudioActivity.class);
                intent.putExtra(AudioActivity.Companion.getUrl(), "3.mp3");
                HomeFragment.this.startActivity(intent);
            }
        });
        ((CardView) this.findCachedView(ViewIds.cvChange)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(HomeFragment.this.requireContext(), AudioActivity.class);
                intent.putExtra(AudioActivity.Companion.getUrl(), "4.mp3");
                HomeFragment.this.startActivity(intent);
            }
        });
        ((CardView) this.findCachedView(ViewIds.cvJourney)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(HomeFragment.this.requireContext(), AudioActivity.class);
                intent.putExtra(AudioActivity.Companion.getUrl(), "5.mp3");
                HomeFragment.this.startActivity(intent);
            }
        });
        ((CardView) this.findCachedView(ViewIds.cvCondition)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(HomeFragment.this.requireContext(), AudioActivity.class);
                intent.putExtra(AudioActivity.Companion.getUrl(), "6.mp3");
                HomeFragment.this.startActivity(intent);
            }
        });
        ((CardView) this.findCachedView(ViewIds.cvInspiration)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(HomeFragment.this.requireContext(), AudioActivity.class);
                intent.putExtra(AudioActivity.Companion.getUrl(), "7.mp3");
                HomeFragment.this.startActivity(intent);
            }
        });
        ((CardView) this.findCachedView(ViewIds.cvBenefits)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The benefits card opens its own screen without extras.
                Intent intent = new Intent(HomeFragment.this.requireContext(), BenefitsActivity.class);
                HomeFragment.this.startActivity(intent);
            }
        });
        ((MaterialButton) this.findCachedView(ViewIds.btnDonate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // An ACTION_VIEW intent with a web URI lets the system pick an installed app to
                // open the donation page.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://donate.example"));
                HomeFragment.this.startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the hierarchy being torn down. Clearing them means a later view
        // for this fragment is looked up afresh instead of reusing detached views.
        this.clearViewCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the registration stops snapshot delivery to this fragment. The field is still
        // null if onViewCreated never ran, hence the check.
        ListenerRegistration listenerRegistration = this.registration;
        if (listenerRegistration != null) {
            listenerRegistration.remove();
        }

    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
