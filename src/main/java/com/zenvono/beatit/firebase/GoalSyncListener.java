/*
 * Writes a list of goals to the goals collection once a query for the signed-in user's stored
 * goals has finished, and only when that query succeeded and returned no documents.
 * FirebaseRepository.syncGoals starts that query and hands this listener the list it was given.
 * Each goal is stored under its own id.
 */
package com.zenvono.beatit.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.QuerySnapshot;
import com.zenvono.beatit.models.Goal;

import java.util.Iterator;
import java.util.List;

final class GoalSyncListener implements OnCompleteListener<QuerySnapshot> {
    final List goals;

    GoalSyncListener(List goals) {
        this.goals = goals;
    }

    @Override
    public final void onComplete(Task<QuerySnapshot> task) {
        // A failed query says nothing of the stored goals, so it ends here without writing
        // anything.
        if (!task.isSuccessful()) {
            return;
        }
        QuerySnapshot checkedSnapshot = task.getResult();
        if ((checkedSnapshot != null ? checkedSnapshot.getDocuments() : null) != null) {
            QuerySnapshot snapshot = task.getResult();
            List storedGoals = snapshot != null ? snapshot.getDocuments() : null;
            if (storedGoals == null) {
                throw new NullPointerException();
            }

            // Only store the goals when the user has none saved yet.
            if (storedGoals.size() == 0) {
                Iterator iterator = this.goals.iterator();

                while (iterator.hasNext()) {
                    // Each entry must be a Goal, or the cast throws ClassCastException.
                    Goal goal = (Goal) iterator.next();
                    CollectionReference goalsCollection = FirebaseRepository.INSTANCE.getGoalsCollection();
                    String goalId = goal.getId();
                    if (goalId != null) {
                        // A goal with a null id throws here, after the goals before it in the list
                        // have already been sent. set replaces any document with the same id, so
                        // repeating a goal does not duplicate it.
                        goalsCollection.document(goalId).set(goal);
                    } else {
                        throw new NullPointerException();
                    }
                }
            }
        }

    }
}
