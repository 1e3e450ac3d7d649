package com.zenvono.beatit.activities

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.ListenerRegistration
import com.zenvono.beatit.R
import com.zenvono.beatit.ViewIds
import com.zenvono.beatit.adapters.GoalAdapter
import com.zenvono.beatit.firebase.FirebaseRepository
import com.zenvono.beatit.models.Goal

class GoalsActivity : BaseActivity() {
  lateinit var goalAdapter: GoalAdapter
  private var goalsListener: ListenerRegistration? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_goals)

    goalAdapter = GoalAdapter(this)

    findViewById<RecyclerView>(ViewIds.rvGoals).apply {
      layoutManager = LinearLayoutManager(this@GoalsActivity)
      isNestedScrollingEnabled = true
      adapter = goalAdapter
    }

    // Every snapshot becomes the list, so each stored goal shows once with its current state;
    // errors are ignored.
    goalsListener = FirebaseRepository.INSTANCE.getGoalsOfUserQuery().addSnapshotListener(EventListener { value, _ ->
      if (value != null) {
        goalAdapter.items.clear()
        goalAdapter.items.addAll(value.documents.mapNotNull { it.toObject(Goal::class.java) })
        goalAdapter.notifyDataSetChanged()
      }
    })

    findViewById<AppCompatImageView>(ViewIds.ivAddNewGoal).setOnClickListener {
      showAddGoalDialog()
    }

    findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener {
      finish()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // The list is watched for as long as the screen exists.
    goalsListener?.remove()
  }

  /**
   * This function is used to create goal from the goals activity.
   */
  private fun showAddGoalDialog() {
    val addGoalDialog = Dialog(this)
    addGoalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    addGoalDialog.setContentView(R.layout.dialog_add_new_goal)

    addGoalDialog.findViewById<MaterialButton>(ViewIds.btnCancel)
      .setOnClickListener(DismissListener(addGoalDialog))

    addGoalDialog.findViewById<MaterialButton>(ViewIds.btnSave).setOnClickListener {
      val goal = addGoalDialog.findViewById<AppCompatEditText>(ViewIds.etGoal)
        .text.toString().trim()

      // A goal of only spaces is trimmed to empty; the dialog stays open so it can be corrected.
      if (goal.isEmpty()) {
        showToastResource(R.string.enter_valid_goal)
      } else {
        addGoalDialog.dismiss()

        // The dialog is shown and hidden in the same call, since addGoal returns at once.
        showLoadingDialog()
        val goalModel = FirebaseRepository.INSTANCE.addGoal(goal)
        // Added to the list right away; the next snapshot replaces the list with the stored goals.
        goalAdapter.addItem(goalModel)
        hideLoadingDialog()
      }
    }

    addGoalDialog.show()
  }
}
