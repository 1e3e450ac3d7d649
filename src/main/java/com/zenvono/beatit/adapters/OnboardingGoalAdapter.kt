/*
 * Binds goals from the infinite-scroll base into onboarding rows that show only the goal's name.
 * Each new holder inflates item_onboarding_goal, and the rows have no click handling.
 */
package com.zenvono.beatit.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvono.beatit.R
import com.zenvono.beatit.ViewIds
import com.zenvono.beatit.models.Goal

/**
 * Goal rows of the onboarding list, showing each goal's name.
 */
class OnboardingGoalAdapter(private val context: Context) : InfiniteScrollAdapter<Goal>() {

    class GoalViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tvGoalName: AppCompatTextView = v.findViewById(ViewIds.tvGoalName)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GoalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_onboarding_goal, parent, false))
    }

    /**
     * A missing item or a null name sets null text, which clears the name a recycled row showed.
     */
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GoalViewHolder).tvGoalName.text = getItem(position)?.name
    }
}
