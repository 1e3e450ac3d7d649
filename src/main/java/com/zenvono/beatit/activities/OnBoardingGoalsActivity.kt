/*
 * Builds the onboarding goal list and lets the user add to it before moving on. Six suggested
 * goals are made locally, each with a fresh document id from the goals collection. The user's
 * saved goals are appended when the query completes, and any goal typed into the add dialog is
 * appended too. Every row lives in one adapter, whose items are handed to
 * FirebaseRepository.INSTANCE.syncGoals when the user continues. The add dialog reads this
 * adapter, so it is only usable after onCreate has set it.
 */
package com.zenvono.beatit.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.zenvono.beatit.R
import com.zenvono.beatit.ViewIds
import com.zenvono.beatit.adapters.OnboardingGoalAdapter
import com.zenvono.beatit.firebase.FirebaseRepository
import com.zenvono.beatit.models.Goal

import java.util.Date

class OnBoardingGoalsActivity : BaseActivity() {
    /**
     * Set in onCreate before any click handler can run; its items are what gets synced when the
     * user continues.
     */
    lateinit var onBoardingGoalAdapter: OnboardingGoalAdapter

    private fun showAddGoalDialog() {
        val dialog = Dialog(this)
        // The title feature is requested before setContentView, because Android requires window
        // features to be set before the content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_add_new_goal)
        dialog.findViewById<MaterialButton>(ViewIds.btnCancel).setOnClickListener(DismissDialogListener(dialog))
        dialog.findViewById<MaterialButton>(ViewIds.btnSave).setOnClickListener {
            val name = dialog.findViewById<AppCompatEditText>(ViewIds.etGoal).text.toString().trim()
            // Input is trimmed first, so a whitespace-only goal is rejected with a toast and the
            // dialog stays open for another try.
            if (name.isEmpty()) {
                showToastResource(R.string.enter_valid_goal)
            } else {
                dialog.dismiss()
                showLoadingDialog()
                // The new goal is added to the list only after FirebaseRepository.INSTANCE.addGoal returns, so
                // the row shows whatever goal object that call hands back.
                onBoardingGoalAdapter.addItem(FirebaseRepository.INSTANCE.addGoal(name))
                hideLoadingDialog()
            }
        }
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goals_onboarding)
        // Suggested goals shown before the user's saved goals are loaded
        val goals = mutableListOf(
            Goal(FirebaseRepository.INSTANCE.getGoalsCollection().document().id, getString(R.string.download_beat_it), FirebaseRepository.INSTANCE.userId, false, Date(), Date()),
            Goal(FirebaseRepository.INSTANCE.getGoalsCollection().document().id, getString(R.string.introduce_healthier_activities), FirebaseRepository.INSTANCE.userId, false, Date(), Date()),
            Goal(FirebaseRepository.INSTANCE.getGoalsCollection().document().id, getString(R.string.improve_confidence_levels), FirebaseRepository.INSTANCE.userId, false, Date(), Date()),
            Goal(FirebaseRepository.INSTANCE.getGoalsCollection().document().id, getString(R.string.control_your_impulses), FirebaseRepository.INSTANCE.userId, false, Date(), Date()),
            Goal(FirebaseRepository.INSTANCE.getGoalsCollection().document().id, getString(R.string.improve_sleeping_routine), FirebaseRepository.INSTANCE.userId, false, Date(), Date()),
            Goal(FirebaseRepository.INSTANCE.getGoalsCollection().document().id, getString(R.string.overcome_stress), FirebaseRepository.INSTANCE.userId, false, Date(), Date())
        )
        onBoardingGoalAdapter = OnboardingGoalAdapter(this)
        findViewById<RecyclerView>(ViewIds.rvGoals).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.rvGoals).isNestedScrollingEnabled = true
        // The layout manager and adapter are attached before any items are added, so the
        // suggestions are drawn as soon as they are added.
        findViewById<RecyclerView>(ViewIds.rvGoals).adapter = onBoardingGoalAdapter
        onBoardingGoalAdapter.addItems(goals)
        // Saved goals are appended after the six suggestions, so a suggestion the user already
        // saved may be listed twice; the callback only adds rows when the read succeeded and both
        // the result and its inner list are non-null.
        FirebaseRepository.INSTANCE.getGoalsOfUserQuery().get().addOnCompleteListener {
            if (it.isSuccessful && it.result != null && it.result?.documents != null) {
                it.result?.documents?.forEach { doc ->
                    onBoardingGoalAdapter.addItem(doc.toObject(Goal::class.java))
                }
            }
        }
        // Each tap builds a new dialog, so text typed into a dismissed dialog is not kept.
        findViewById<AppCompatImageView>(ViewIds.ivAddNewGoal).setOnClickListener { showAddGoalDialog() }
        findViewById<MaterialButton>(ViewIds.btnAddGoals).setOnClickListener {
            // The whole adapter list is passed, suggestions included, not just the goals the user
            // typed.
            FirebaseRepository.INSTANCE.syncGoals(onBoardingGoalAdapter.items)
            startActivity(Intent(this, SelectDateActivity::class.java))
            // Finishing here means back from SelectDateActivity does not return to this screen.
            finish()
        }
        // Back opens the questionnaire as a new activity and closes this one, rather than simply
        // finishing.
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            startActivity(Intent(this, QuestionnaireActivity::class.java))
            finish()
        }
    }
}
