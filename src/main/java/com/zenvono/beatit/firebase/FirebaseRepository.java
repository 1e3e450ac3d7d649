package com.zenvono.beatit.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.ktx.FirestoreKt;
import com.google.firebase.ktx.Firebase;
import com.zenvono.beatit.models.Friend;
import com.zenvono.beatit.models.Goal;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Firebase repository class.
 */
public final class FirebaseRepository {
    public final static FirebaseRepository INSTANCE = new FirebaseRepository();
    /**
     * Created once when the class is first loaded and shared by all methods.
     */
    private final static FirebaseFirestore db = FirestoreKt.getFirestore(Firebase.INSTANCE);

    /**
     * The user signed in at the moment of the call.
     */
    private static FirebaseUser currentUser() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if (firebaseUser != null) {
            return firebaseUser;
        } else {
            throw new NullPointerException();
        }
    }

    private FirebaseRepository() {
    }

    /**
     * Get the current user's friend record for the given friend id. Return only first match.
     *
     * @param friendId Id of the friend to look for.
     * @return Query for reading matching friend records.
     */
    public final Query getFriendQuery(String friendId) {
        // Same query as getFriendRecordQuery: at most one record owned by the current user.
        return getFriendsCollection().whereEqualTo("friendId", friendId)
                .whereEqualTo("userId", this.getUserId())
                .limit(1L);
    }

    /**
     * Get user details for a given email address.
     *
     * @param email Email of user that is to be searched.
     * @return Query for reading user data.
     */
    public final Query getUserByEmailQuery(String email) {
        // Limited to one result; when several users share an email only one is returned.
        return getUsersCollection().whereEqualTo("email", email).limit(1L);
    }

    /**
     * Get user document reference.
     *
     * @param userId User id for which the document reference is to be retrieved for.
     * @return Document reference for the given entity.
     */
    public final DocumentReference getUserDocument(String userId) {
        // Returns a reference only; the document need not exist.
        return getUsersCollection().document(userId);
    }

    /**
     * Get the friends collection.
     *
     * @return Reference to the friends collection.
     */
    public final CollectionReference getFriendsCollection() {
        return db.collection("friends");
    }

    public final CollectionReference getGoalsCollection() {
        return db.collection("goals");
    }

    public final CollectionReference getUsersCollection() {
        return db.collection("users");
    }

    public final DocumentReference getCurrentUserDocument() {
        return getUsersCollection().document(currentUser().getUid());
    }

    /**
     * Get a query to retrieve friends of the current authenticated user.
     *
     * @return Query for the friend collection.
     */
    public final Query getFriendsOfUserQuery() {
        // Filters by owner only, so the friend records this user created are returned.
        return getFriendsCollection().whereEqualTo("userId", this.getUserId());
    }

    /**
     * Get a query to retrieve goals for the current authenticated user.
     *
     * @return Query for the goals collection.
     */
    public final Query getGoalsOfUserQuery() {
        return getGoalsCollection().whereEqualTo("userId", this.getUserId());
    }

    public final String getUserId() {
        return currentUser().getUid();
    }

    /**
     * Get the current user's friend record for the given friend id. Return only first match.
     *
     * @param friendId Id of the friend to look for.
     * @return Query for reading matching friend records.
     */
    public final Query getFriendRecordQuery(String friendId) {
        return getFriendsCollection().whereEqualTo("friendId", friendId)
                .whereEqualTo("userId", this.getUserId())
                .limit(1L);
    }

    /**
     * Saves the given goals, but only if the user has no goals stored yet.
     *
     * @param goals List of goals that user has configured.
     */
    public final void syncGoals(List<Goal> goals) {
        // Asynchronous: returns before the check and writes happen, with no completion signal to
        // the caller.
        FirebaseRepository.INSTANCE.getGoalsOfUserQuery().get().addOnCompleteListener(new GoalSyncListener(goals));
    }

    /**
     * Add a new goal to the goal collection.
     *
     * @param value Goal value.
     * @return Goal instance created by the call.
     */
    public final Goal addGoal(String value) {
        DocumentReference doc = getGoalsCollection().document();

        // New goals start not completed, with created and updated dates both now.
        Goal newGoal = new Goal(doc.getId(), value, this.getUserId(), Boolean.FALSE, new Date(), new Date());
        String goalId = newGoal.getId();
        if (goalId != null) {
            // Write is not awaited; the returned goal exists locally before the server confirms
            // it.
            getGoalsCollection().document(goalId).set(newGoal);
            return newGoal;
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Add a friend record.
     *
     * @param friendId Id of the new friend that is to be added.
     * @return Friend record created by the call.
     */
    public final Friend addFriend(String friendId) {
        DocumentReference doc = getFriendsCollection().document();
        // Records a one-directional link from the current user to friendId with the creation time.
        Friend newFriendRecord = new Friend(doc.getId(),
                getUserId(),
                friendId,
                new Date()
        );

        String id = newFriendRecord.getId();
        if (id != null) {
            getFriendsCollection().document(id).set(newFriendRecord);
            return newFriendRecord;
        } else {
            throw new NullPointerException();
        }
    }

    public final void setStartDate(Date date) {
        Map data = MapsKt.mapOf(TuplesKt.to("startDate", date));
        // Merge keeps other fields of the user document; set without it would erase them.
        db.collection("users").document(currentUser().getUid()).set(data, SetOptions.merge());
    }

    public final void incrementRelapseCount(int relapseCount) {
        // The caller supplies the current count, so two concurrent calls can both write the same
        // value; the start date resets to now.
        Map data = MapsKt.mapOf(TuplesKt.to("relapseCount", (relapseCount + 1)), TuplesKt.to("startDate", new Date()));
        db.collection("users").document(currentUser().getUid()).set(data, SetOptions.merge());
    }

    public final void updateGoalCompleted(String goalId, boolean completed) {
        // update fails if the goal document does not exist, unlike the merging set calls.
        getGoalsCollection().document(goalId).update(MapsKt.mapOf(TuplesKt.to("completed", completed), TuplesKt.to("updatedDate", new Date())));
    }

    public final void saveToken(String token) {
        Map data = MapsKt.mapOf(TuplesKt.to("token", token));
        // Stored on the current user's document, replacing any earlier token.
        db.collection("users").document(currentUser().getUid()).set(data, SetOptions.merge());
    }

    public final void setNoOfDays(String value) {
        // Stored as a string, not a number.
        Map data = MapsKt.hashMapOf(TuplesKt.to("noOfDays", value));
        db.collection("users").document(currentUser().getUid()).set(data, SetOptions.merge());
    }

    public final void setHeardFrom(String value) {
        Map data = MapsKt.hashMapOf(TuplesKt.to("heardFrom", value));
        db.collection("users").document(currentUser().getUid()).set(data, SetOptions.merge());
    }

    public final void setName(String name) {
        Map data = MapsKt.hashMapOf(TuplesKt.to("name", name));
        db.collection("users").document(currentUser().getUid()).set(data, SetOptions.merge());
    }

    /**
     * Set Onboarding completed flag.
     */
    public final void completeOnBoarding() {
        Map data = MapsKt.mapOf(TuplesKt.to("onBoardingCompleted", Boolean.TRUE));
        db.collection("users").document(currentUser().getUid()).set(data, SetOptions.merge());
    }

    /**
     * Indicate if quotes and motivation notifications are to be enabled or not.
     *
     * @param enabled Quotes and motivation notification enabled status.
     */
    public final void setQuotesNotificationEnabled(boolean enabled) {
        Map data = MapsKt.mapOf(TuplesKt.to("quotesAndMotivationNotificationEnabled", enabled));
        db.collection("users").document(currentUser().getUid()).set(data, SetOptions.merge());
    }

    public final void setStageNotificationEnabled(boolean enabled) {
        Map data = MapsKt.mapOf(TuplesKt.to("stageProgressionNotificationEnabled", enabled));
        db.collection("users").document(currentUser().getUid()).set(data, SetOptions.merge());
    }

    public final void setGeneralNotificationEnabled(boolean enabled) {
        Map data = MapsKt.mapOf(TuplesKt.to("generalNotificationEnabled", enabled));
        db.collection("users").document(currentUser().getUid()).set(data, SetOptions.merge());
    }
}
