/*
 * Binds goals from the infinite-scroll base into rows with a name and a check icon. Tapping the
 * icon flips the goal's completed flag on the item object, sends the new value to
 * FirebaseRepository and asks the base to redraw that row, so the icon follows the flag.
 */
package com.zenvono.beatit.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvono.beatit.R
import com.zenvono.beatit.ViewIds
import com.zenvono.beatit.firebase.FirebaseRepository
import com.zenvono.beatit.models.Goal

/**
 * Goal rows with a check that marks the goal completed or not and saves the change.
 */
class GoalAdapter(private val context: Context) : InfiniteScrollAdapter<Goal>() {

    class GoalViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tvGoalName: AppCompatTextView = v.findViewById(ViewIds.tvGoalName)
        val ivCheck: AppCompatImageView = v.findViewById(ViewIds.ivCheck)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GoalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goal, parent, false))
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position with no item returns early, leaving whatever the recycled row showed before.
        val goal = getItem(position) ?: return
        val goalHolder = holder as GoalViewHolder
        goalHolder.tvGoalName.text = goal.name
        // A null completed flag counts as not completed.
        goalHolder.ivCheck.setImageResource(if (goal.completed == true) R.drawable.ic_check else R.drawable.ic_uncheck)
        goalHolder.ivCheck.setOnClickListener {
            // Null becomes true, so after a tap the flag is never null, which the !! on the next
            // line relies on.
            goal.completed = goal.completed != true
            FirebaseRepository.INSTANCE.updateGoalCompleted(goal.id!!, goal.completed!!)
            // adapterPosition is read when the tap happens, so the redraw targets the row's
            // current position.
            refreshItem(goalHolder.adapterPosition)
        }
    }
}
