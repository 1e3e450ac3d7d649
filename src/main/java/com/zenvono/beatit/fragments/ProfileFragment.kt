/*
 * Shows the current user's profile, with stats from a live listener on the user document, a list
 * of friends, and actions to restart the clock, open settings and add a friend by email. Every
 * view lookup goes through findCachedView, whose map is emptied in onDestroyView. The snapshot
 * listener is registered in onViewCreated and removed only in onDestroy, so between those two
 * calls it finds no views and updates no labels. Friends load in two steps: the friends query
 * yields Friend records, then each friendId is fetched as a User and appended when its lookup
 * completes. Adding a friend validates the email, finds that user and checks that no friend record
 * exists, then stores the link and appends the user to the list.
 */
package com.zenvono.beatit.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.zenvono.beatit.R
import com.zenvono.beatit.ViewIds
import com.zenvono.beatit.activities.SettingsActivity
import com.zenvono.beatit.adapters.UserAdapter
import com.zenvono.beatit.utils.DateUtils
import com.zenvono.beatit.firebase.FirebaseRepository
import com.zenvono.beatit.models.Friend
import com.zenvono.beatit.models.User

class ProfileFragment : BaseFragment() {
    /**
     * Holds the latest user from the snapshot listener and stays null until the first snapshot
     * arrives; the restart button reads its relapseCount.
     */
    private var user: User? = null
    private var userListener: ListenerRegistration? = null
    private lateinit var friendsAdapter: UserAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This listener runs again on every change to the user document, so the labels always
        // follow the latest data. It is removed in onDestroy.
        userListener = FirebaseRepository.INSTANCE.getCurrentUserDocument().addSnapshotListener { documentSnapshot, e ->
            user = documentSnapshot?.toObject(User::class.java)

            // A stored user without a start date has no day count, so the tab stays as it was.
            user?.takeIf { it.startDate != null }?.let {
                val daysCount = DateUtils.INSTANCE.getDaysSince(it.startDate!!)
                val stage = DateUtils.INSTANCE.getDurationBucket(daysCount)

                (findCachedView(ViewIds.tvDaysCount) as AppCompatTextView?)?.let { view ->
                    view.setText("$daysCount")
                }

                (findCachedView(ViewIds.tvStage) as AppCompatTextView?)?.let { view ->
                    view.setText("$stage")
                }

                (findCachedView(ViewIds.tvRelapseCount) as AppCompatTextView?)?.let { view ->
                    view.setText("${it.relapseCount}")
                }

                (findCachedView(ViewIds.tvName) as AppCompatTextView?)?.let { view ->
                    view.setText(it.name)
                }

                (findCachedView(ViewIds.tvEmail) as AppCompatTextView?)?.let { view ->
                    view.setText(it.email)
                }

                // Stages 2 to 7 get their own word; any other value, such as 1, 0 or 9, falls back
                // to R.string.one.
                val stageWordRes = when(stage) {
                    2 -> R.string.two
                    3 -> R.string.three
                    4 -> R.string.four
                    5 -> R.string.five
                    6 -> R.string.six
                    7 -> R.string.seven
                    else -> R.string.one
                }

                (findCachedView(ViewIds.tvStageInDesc) as AppCompatTextView?)?.let { view ->
                    view.setText(getString(R.string.stage) + " " + getString(stageWordRes))

                }
            }
        }

        (findCachedView(ViewIds.rvFriends) as RecyclerView?)?.let {
            // rvFriends is looked up three times here; only the first call searches the view tree,
            // and the other two read the cache.
            it.setLayoutManager(LinearLayoutManager(requireContext()))
        }

        (findCachedView(ViewIds.rvFriends) as RecyclerView?)?.let {
            it.setNestedScrollingEnabled(true)
        }

        // Created before the friend queries start, because their callbacks and the add-friend
        // dialog append to it.
        friendsAdapter = UserAdapter(requireContext())

        (findCachedView(ViewIds.rvFriends) as RecyclerView?)?.let {
            it.setAdapter(friendsAdapter)
        }

        // A failed query is treated like an empty one: the list stays empty and no error is shown.
        FirebaseRepository.INSTANCE.getFriendsOfUserQuery().get().addOnCompleteListener { task: Task<QuerySnapshot?> ->
            val querySnapShot = if (task.isSuccessful) task.result else null
            if (querySnapShot != null) {
                for (snapshot:DocumentSnapshot in querySnapShot.documents) {
                    val friend = snapshot.toObject(Friend::class.java)
                    if (friend != null) {
                        // Each user lookup runs on its own, so friends appear in the order their
                        // documents arrive. A Friend without a friendId makes the !! throw.
                        FirebaseRepository.INSTANCE.getUserDocument(friend.friendId!!).get() .addOnCompleteListener { userTask:Task<DocumentSnapshot> ->
                                val documentSnapshot = if (userTask.isSuccessful) userTask.result else null
                                val user = documentSnapshot?.toObject(User::class.java)

                                if(user != null)
                                    // addItem drops a user equal to one already listed.
                                    friendsAdapter.addItem(user)
                        }
                    }
                }
            }
        }

        (findCachedView(ViewIds.btnRestartTheClock) as MaterialButton?)?.let {
            it.setOnClickListener(View.OnClickListener {
                val builder = AlertDialog.Builder(
                    requireContext()
                )

                builder.setMessage(getString(R.string.are_you_sure))
                builder.setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, _ ->
                    user?.let {
                        // No label is changed here; tvRelapseCount updates only when the snapshot
                        // listener receives the changed document. If no snapshot has produced a
                        // user yet, confirming does nothing but close the dialog.
                        FirebaseRepository.INSTANCE.incrementRelapseCount(it.relapseCount!!)
                    }

                    dialog.dismiss()
                })

                // A shared listener with no state that only closes the dialog.
                builder.setNegativeButton(R.string.no, DismissDialogListener)
                builder.show()
            })
        }

        (findCachedView(ViewIds.ivSettings) as AppCompatImageView?)?.let {
            it.setOnClickListener(View.OnClickListener {
                startActivity(Intent(requireContext(), SettingsActivity::class.java))
            })
        }

        (findCachedView(ViewIds.tvAddFriends) as AppCompatTextView?)?.let {
            it.setOnClickListener(View.OnClickListener {
                showAddFriendDialog()
            })
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the view being destroyed; without clearing the map, a
        // recreated view would be served the old views.
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed here rather than in onDestroyView, so snapshots that arrive
        // after the view is gone still update user while their view lookups return null.
        userListener?.remove()
    }

    private fun showAddFriendDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_add_friend)

        dialog .findViewById<MaterialButton>(ViewIds.btnCancel).setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })

        dialog .findViewById<MaterialButton>(ViewIds.btnAdd).setOnClickListener(View.OnClickListener{
            dialog . findViewById<AppCompatEditText>(ViewIds.etEmail).let {
                // The text is trimmed first, so surrounding spaces don't fail the pattern. An
                // invalid entry shows a toast and leaves the dialog open.
                val email = it.text.toString().trim()

                if (email.isEmpty() || !isEmailValid(email)) {
                    showToastRes(R.string.enter_valid_email)
                    return@OnClickListener
                }

                // The dialog closes here, and the progress indicator stays up until the email
                // lookup completes.
                dialog.dismiss()

                showProgress()

                FirebaseRepository.INSTANCE.getUserByEmailQuery(email) .get() .addOnCompleteListener { task:Task<QuerySnapshot?> ->
                        val querySnapShot = if (task.isSuccessful) task.result else null

                        // Only the first matching user is used if several share the email; no
                        // match or a failed lookup leaves the user null, and a failure shows its
                        // own error.
                        val user = querySnapShot?.documents?.firstOrNull()?.toObject(User::class.java)

                        if (user == null)
                            // A failed lookup shows its exception message; an empty result shows
                            // the not-found text with the email put in place of {{email}}.
                            showToast(task.exception?.message ?: getString(R.string.unable_to_find_email).replace("{{email}}", email))
                        else {
                            // user.id!! throws if the matched document has no id.
                            FirebaseRepository.INSTANCE.getFriendQuery(user.id!!) .get() .addOnCompleteListener { friendTask:Task<QuerySnapshot?> ->
                                val querySnapShot = if (friendTask.isSuccessful) friendTask.result else null

                                // Zero documents means no friend record exists yet, so the friend
                                // is stored and shown. An existing record or a failed check adds
                                // nothing and shows no message.
                                if(querySnapShot != null && querySnapShot.documents.size == 0) {
                                    FirebaseRepository.INSTANCE.addFriend(user.id!!)
                                    friendsAdapter.addItem(user)
                                }
                            }
                        }

                        // This runs once the email lookup finishes and does not wait for the
                        // friend check above.
                        dismissProgress()
                    }
            }
        })

        dialog.show()
    }

    private fun isEmailValid(email: String): Boolean {
            // matches() requires the whole string to fit the pattern, not just a part of it.
            return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }


    override fun clearViewCache() {
        viewCache?.clear()
    }

    private object DismissDialogListener :
        DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, id: Int) {
            di.dismiss()
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Returns the view with this id from the current view tree, creating the map on first use and
     * storing each result. For example, the first call for tvName searches the tree, and later
     * calls return the stored view until clearViewCache empties the map.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()

        var view:View? = viewCache!!.get(id)

        // An id that was not found is stored as null, so it is searched for again on every call.
        if (view == null) {
            // No lookup is possible before the fragment's view exists
            val rootView = getView() ?: return null
            view = rootView.findViewById<View>(id)
            viewCache!!.put(id, view)
        }
        return view
    }
}
