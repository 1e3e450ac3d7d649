/*
 * Shows the signed-in user's progress on a calendar. A Firestore snapshot listener on the current
 * user's document reads the start date and works out the current stage from the days elapsed. It
 * then marks milestone days and the days from the start to now, and writes the stage number and
 * name into text views. All view access goes through getViewById, which caches findViewById
 * results in viewCache until onDestroyView clears it. Seven stage cards each toggle their own
 * label and rotate an arrow when tapped, and userListener holds the snapshot registration until
 * onDestroy removes it.
 */
package com.zenvono.beatit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;
import com.zenvono.beatit.firebase.FirebaseRepository;
import com.zenvono.beatit.models.User;
import com.zenvono.beatit.utils.DateUtils;
import com.zenvono.beatit.ui.AccentDayDecorator;
import com.zenvono.beatit.ui.WhiteDayDecorator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.threeten.bp.LocalDate;

public final class CalendarFragment extends Fragment {

    /**
     * Handle for the Firestore listener. onDestroy checks it for null in case onViewCreated never
     * ran.
     */
    private ListenerRegistration userListener;

    /**
     * currentIndex starts at 1 and selectedStage at 0. decorateStages compares the two to choose
     * between the p_ and g_ drawable sets, so with these starting values the g_ set is used.
     */
    private int currentIndex = 1;
    private int selectedStage;

    /**
     * Maps a view id to the view found under the fragment's root. getViewById creates it on first
     * use.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Parses a yyyy-MM-dd string in the English locale, then copies year, month and day from a
     * Calendar into a LocalDate. Calendar months start at 0, so January comes back as 0 and the +1
     * turns it into 1. A null or unparseable string is caught here and yields null.
     */
    private final LocalDate parseDate(String dateString) {
        LocalDate result;
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(dateString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            result = LocalDate.of(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DAY_OF_MONTH));
        } catch (NullPointerException | ParseException e) {
            result = null;
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaterialCalendarView calendarView = (MaterialCalendarView) getViewById(ViewIds.calendarView);
        if (null != calendarView) {
            // SHOW_ALL makes the grid draw days of adjacent months as well as the current one, so
            // marks on those days stay visible.
            calendarView.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
        }

        // Listens to the user document for as long as the view lives; the registration is removed
        // in onDestroy.
        this.userListener = FirebaseRepository.INSTANCE.getCurrentUserDocument().addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public final void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException error) {
                // A missing snapshot, as on an error callback, or a document that does not map to
                // User leaves the screen unchanged.
                User user = snapshot != null ? snapshot.toObject(User.class) : null;
                if (user != null) {

                    DateUtils dateUtils = DateUtils.INSTANCE;
                    Date startDate = user.getStartDate();
                    // A user without a start date has nothing to mark, so no view is touched.
                    if (startDate == null) {
                        return;
                    }
                    // The days elapsed since the start date feed getDurationBucket. Its result is
                    // shown as a number and also picks the stage name further down.
                    long daysSince = dateUtils.getDaysSince(startDate);


                    int stage = DateUtils.INSTANCE.getDurationBucket(daysSince);
                    TextView textView = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage);
                    if (null != textView) {
                        textView.setText(String.valueOf(stage));
                    }
                    // Fixed bounds for the calendar range. A failed parse throws here and ends
                    // this callback before the range or any decorators are set.
                    LocalDate minDate = CalendarFragment.this.parseDate("2010-01-01");
                    if (minDate == null) {
                        throw new NullPointerException();
                    }
                    LocalDate maxDate = CalendarFragment.this.parseDate("2030-12-31");
                    if (maxDate == null) {
                        throw new NullPointerException();
                    }
                    String formattedStartDate = DateUtils.INSTANCE.formatDate(user.getStartDate(), "yyyy-MM-dd");
                    if (formattedStartDate == null) {
                        throw new NullPointerException();
                    }
                    // The start date is formatted back to yyyy-MM-dd and split on '-' into year,
                    // month and day parts. parseInt of a part such as "07" gives 7, so leading
                    // zeros do no harm.
                    List dateParts = kotlin.text.StringsKt.split(formattedStartDate, new char[]{'-'}, false, 0);
                    LocalDate startLocalDate = LocalDate.of(Integer.parseInt((String) dateParts.get(0)),
                            Integer.parseInt((String) dateParts.get(1)),
                            Integer.parseInt((String) dateParts.get(2)));

                    // Milestone days counted from the start date
                    List decorationList = new ArrayList();

                    // Offsets count the start day as 0. So plusDays(2) is the third day, and the
                    // last mark, plusDays(59), is the sixtieth day.
                    decorationList.add(CalendarDay.from(startLocalDate.plusDays(2)));
                    decorationList.add(CalendarDay.from(startLocalDate.plusDays(6)));
                    decorationList.add(CalendarDay.from(startLocalDate.plusDays(13)));
                    decorationList.add(CalendarDay.from(startLocalDate.plusDays(20)));
                    decorationList.add(CalendarDay.from(startLocalDate.plusDays(29)));
                    decorationList.add(CalendarDay.from(startLocalDate.plusDays(59)));
                    // All six milestone days share one AccentDayDecorator with the silver
                    // drawable.
                    CalendarFragment.this.addColorDecorator(decorationList, R.drawable.g_independent_silver);
                    MaterialCalendarView calendarView = (MaterialCalendarView) CalendarFragment.this.getViewById(ViewIds.calendarView);
                    if (null != calendarView) {
                        // Limits the calendar to the two parsed bounds. Edits made on the builder
                        // take effect only when commit is called.
                        MaterialCalendarView.State state = calendarView.state();
                        if (null != state) {
                            MaterialCalendarView.StateBuilder builder = state.edit();
                            if (null != builder) {
                                builder.setMinimumDate(minDate);
                                if (null != builder) {
                                    builder.setMaximumDate(maxDate);
                                    if (null != builder) {
                                        builder.commit();
                                    }
                                }
                            }
                        }
                    }

                    Date now = new Date();
                    // Every date from the start date up to now, as strings that decorateStages
                    // parses with parseDate. Any string that is not in yyyy-MM-dd form is skipped
                    // there.
                    List<String> stageDates = DateUtils.INSTANCE.getDatesBetween(user.getStartDate(), now);
                    CalendarFragment.this.decorateStages(stageDates, CalendarFragment.this.currentIndex);
                    MaterialCalendarView calendarView1 = (MaterialCalendarView) CalendarFragment.this.getViewById(ViewIds.calendarView);
                    if (calendarView1 != null) {
                        // Makes the calendar run its decorators again so that the marks added
                        // above show at once.
                        calendarView1.invalidateDecorators();
                    }

                    // Stage values 2 to 7 each choose their own name. Stage 1 and any value
                    // outside 2 to 7 keep the default R.string.one.
                    int stageNameRes = R.string.one;
                    switch (stage) {
                        case 2:
                            stageNameRes = R.string.two;
                            break;
                        case 3:
                            stageNameRes = R.string.three;
                            break;
                        case 4:
                            stageNameRes = R.string.four;
                            break;
                        case 5:
                            stageNameRes = R.string.five;
                            break;
                        case 6:
                            stageNameRes = R.string.six;
                            break;
                        case 7:
                            stageNameRes = R.string.seven;
                            break;
                    }

                    TextView stageDescView = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStageInDesc);
                    String stageLabel = CalendarFragment.this.getString(R.string.stage);
                    // The text is the stage string, a space and the stage name; for example, a
                    // stage of 3 gives the stage word followed by the string for three.
                    stageDescView.setText(stageLabel + " " + CalendarFragment.this.getString(stageNameRes));
                }
            }
        });

        ((CardView) this.getViewById(ViewIds.cvStage1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Both locals fetch the same tvStage1 view from the cache, and its current
                // visibility decides which way the toggle goes.
                AppCompatTextView stageLabel = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage1);
                AppCompatTextView tvStageLabel = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage1);
                float rotation;
                int visibility;
                // A hidden label is shown and its arrow turned to 180 degrees, a shown label
                // hidden and the arrow turned back to 360.
                if (tvStageLabel.getVisibility() == View.GONE) {
                    rotation = 180.0F;
                    visibility = View.VISIBLE;
                } else {
                    rotation = 360.0F;
                    visibility = View.GONE;
                }

                stageLabel.setVisibility(visibility);
                ((AppCompatImageView) CalendarFragment.this.getViewById(ViewIds.ivStage1)).animate().rotation(rotation).start();
            }
        });
        ((CardView) this.getViewById(ViewIds.cvStage2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Card 2 toggles tvStage2 and turns ivStage2 in the same way as card 1.
                AppCompatTextView stageLabel = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage2);
                AppCompatTextView tvStageLabel = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage2);
                float rotation;
                int visibility;
                if (tvStageLabel.getVisibility() == View.GONE) {
                    rotation = 180.0F;
                    visibility = View.VISIBLE;
                } else {
                    rotation = 360.0F;
                    visibility = View.GONE;
                }

                stageLabel.setVisibility(visibility);
                ((AppCompatImageView) CalendarFragment.this.getViewById(ViewIds.ivStage2)).animate().rotation(rotation).start();
            }
        });
        ((CardView) this.getViewById(ViewIds.cvStage3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Card 3 toggles tvStage3 and turns ivStage3 in the same way as card 1.
                AppCompatTextView stageLabel = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage3);
                AppCompatTextView tvStageLabel = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage3);
                float rotation;
                int visibility;
                if (tvStageLabel.getVisibility() == View.GONE) {
                    rotation = 180.0F;
                    visibility = View.VISIBLE;
                } else {
                    rotation = 360.0F;
                    visibility = View.GONE;
                }

                stageLabel.setVisibility(visibility);
                ((AppCompatImageView) CalendarFragment.this.getViewById(ViewIds.ivStage3)).animate().rotation(rotation).start();
            }
        });
        ((CardView) this.getViewById(ViewIds.cvStage4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Card 4 toggles tvStage4 and turns ivStage4 in the same way as card 1.
                AppCompatTextView stageLabel = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage4);
                AppCompatTextView tvStageLabel = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage4);
                float rotation;
                int visibility;
                if (tvStageLabel.getVisibility() == View.GONE) {
                    rotation = 180.0F;
                    visibility = View.VISIBLE;
                } else {
                    rotation = 360.0F;
                    visibility = View.GONE;
                }

                stageLabel.setVisibility(visibility);
                ((AppCompatImageView) CalendarFragment.this.getViewById(ViewIds.ivStage4)).animate().rotation(rotation).start();
            }
        });
        ((CardView) this.getViewById(ViewIds.cvStage5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Card 5 toggles tvStage5 and turns ivStage5 in the same way as card 1.
                AppCompatTextView stageLabel = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage5);
                AppCompatTextView tvStageLabel = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage5);
                float rotation;
                int visibility;
                if (tvStageLabel.getVisibility() == View.GONE) {
                    rotation = 180.0F;
                    visibility = View.VISIBLE;
                } else {
                    rotation = 360.0F;
                    visibility = View.GONE;
                }

                stageLabel.setVisibility(visibility);
                ((AppCompatImageView) CalendarFragment.this.getViewById(ViewIds.ivStage5)).animate().rotation(rotation).start();
            }
        });
        ((CardView) this.getViewById(ViewIds.cvStage6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Card 6 toggles tvStage6 and turns ivStage6 in the same way as card 1.
                AppCompatTextView stageLabel = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage6);
                AppCompatTextView tvStageLabel = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage6);
                float rotation;
                int visibility;
                if (tvStageLabel.getVisibility() == View.GONE) {
                    rotation = 180.0F;
                    visibility = View.VISIBLE;
                } else {
                    rotation = 360.0F;
                    visibility = View.GONE;
                }

                stageLabel.setVisibility(visibility);
                ((AppCompatImageView) CalendarFragment.this.getViewById(ViewIds.ivStage6)).animate().rotation(rotation).start();
            }
        });
        ((CardView) this.getViewById(ViewIds.cvStage7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Card 7 toggles tvStage7 and turns ivStage7 in the same way as card 1.
                AppCompatTextView stageLabel = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage7);
                AppCompatTextView tvStageLabel = (AppCompatTextView) CalendarFragment.this.getViewById(ViewIds.tvStage7);
                float rotation;
                int visibility;
                if (tvStageLabel.getVisibility() == View.GONE) {
                    rotation = 180.0F;
                    visibility = View.VISIBLE;
                } else {
                    rotation = 360.0F;
                    visibility = View.GONE;
                }

                stageLabel.setVisibility(visibility);
                ((AppCompatImageView) CalendarFragment.this.getViewById(ViewIds.ivStage7)).animate().rotation(rotation).start();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the hierarchy being destroyed. Clearing them makes getViewById
        // look up the views of the next inflated layout instead.
        this.clearViewCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the registration stops Firestore from delivering further snapshots to this
        // fragment.
        ListenerRegistration registration = this.userListener;
        if (null != registration) {
            registration.remove();
        }
    }

    /**
     * Adds one AccentDayDecorator for the given days and drawable. It does nothing while the
     * calendar view cannot be found.
     */
    private final void addColorDecorator(List<CalendarDay> decorationList, @DrawableRes int res) {
        MaterialCalendarView calendarView = (MaterialCalendarView) this.getViewById(ViewIds.calendarView);
        if (null != calendarView) {
            calendarView.addDecorators(new DayViewDecorator[]{new AccentDayDecorator(this.requireContext(), res, decorationList)});
        }
    }

    /**
     * Works like addColorDecorator but adds a WhiteDayDecorator, which decorateStages uses for its
     * run shapes.
     */
    private final void addDrawableDecorator(List<CalendarDay> decorationList, @DrawableRes int res) {
        MaterialCalendarView calendarView = (MaterialCalendarView) this.getViewById(ViewIds.calendarView);
        if (null != calendarView) {
            calendarView.addDecorators(new DayViewDecorator[]{new WhiteDayDecorator(this.requireContext(), res, decorationList)});
        }
    }

    // Picks each day's shape from whether the day before and the day after are marked too.
    private final void decorateStages(List<String> dates, int index) {
        // One list per shape: center holds days with both neighbours, left days with only the day
        // before, right days with only the day after, and independent days with neither.
        List localDates = new ArrayList();
        List leftDays = new ArrayList();
        List rightDays = new ArrayList();
        List centerDays = new ArrayList();
        List independentDays = new ArrayList();


        // Strings that do not parse are dropped here, before the neighbour checks.
        for (String item : dates) {
            LocalDate localDate = this.parseDate(item);
            if (localDate != null)
                localDates.add(localDate);
        }

        // Each date is compared with every date, so the work grows with the square of the list
        // size. For example, with three consecutive days and a fourth two days later, the first
        // goes to right, the second to center, the third to left and the fourth to independent. A
        // date listed twice is added twice.
        for (Object firstDate : localDates) {
            LocalDate day = (LocalDate) firstDate;
            boolean hasPrev = false;
            boolean hasNext = false;

            for (Object secondDate : localDates) {
                LocalDate otherDay = (LocalDate) secondDate;
                // True when otherDay is the day before day.
                if (Objects.equals(day, otherDay.plusDays(1))) {
                    hasPrev = true;
                }

                // True when otherDay is the day after day.
                if (otherDay.isEqual(day.plusDays(1))) {
                    hasNext = true;
                }
            }

            CalendarDay calendarDay;
            if (hasPrev && hasNext) {
                calendarDay = CalendarDay.from(day);

                centerDays.add(calendarDay);
            } else {
                calendarDay = CalendarDay.from(day);

                if (hasPrev) {
                    leftDays.add(calendarDay);
                } else if (hasNext) {
                    rightDays.add(calendarDay);
                } else {
                    independentDays.add(calendarDay);
                }
            }
        }

        int drawableId;
        // An index equal to selectedStage picks the p_ set and any other index the g_ set. The
        // drawable for lone days is chosen here and added after the branch.
        if (index == this.selectedStage) {
            this.addDrawableDecorator(centerDays, R.drawable.p_center);
            this.addDrawableDecorator(leftDays, R.drawable.p_left);
            this.addDrawableDecorator(rightDays, R.drawable.p_right);
            drawableId = R.drawable.p_independent;
        } else {
            this.addDrawableDecorator(centerDays, R.drawable.g_center);
            this.addDrawableDecorator(leftDays, R.drawable.g_left);
            this.addDrawableDecorator(rightDays, R.drawable.g_right);
            drawableId = R.drawable.g_independent;
        }

        this.addDrawableDecorator(independentDays, drawableId);
    }

    /**
     * Returns the cached view for id, looking it up under getView() on the first request. While
     * getView() is null the result is null and nothing is cached. A lookup that finds nothing
     * stores null, which the next call treats as a miss and looks up again.
     */
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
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

    /**
     * Empties the cache but keeps the map for reuse.
     */
    public void clearViewCache() {
        if (null != this.viewCache) {
            this.viewCache.clear();
        }
    }
}
