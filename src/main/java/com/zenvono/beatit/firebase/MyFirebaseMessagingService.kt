/*
 * Handles incoming push messages and token refreshes. onMessageReceived fetches the current user's
 * document asynchronously and compares the message's data flags with that user's settings. On a
 * match it calls postNotification with the notification payload's title and body or, if there is
 * no payload, the data keys "title" and "message". postNotification shows the notification on a
 * channel whose id comes from a string resource, and creates that channel first on Oreo and later.
 * onNewToken saves a refreshed token only while a user is signed in.
 */
package com.zenvono.beatit.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zenvono.beatit.R
import com.zenvono.beatit.activities.SplashActivity
import com.zenvono.beatit.models.User

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Sets up a default-importance channel with green lights and vibration; this runs on every
     * post, and NotificationManager treats a repeated id as an update rather than a second
     * channel.
     */
    private fun createNotificationChannel(channelId: String, channelName: String, notificationManager: NotificationManager) {
        val mChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        mChannel.enableLights(true)
        mChannel.lightColor = Color.GREEN
        mChannel.enableVibration(true)
        notificationManager.createNotificationChannel(mChannel)
    }

    private fun postNotification(title: String?, message: String?) {
        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_ONE_SHOT lets the intent fire once; a tap opens the launcher
        // screen, which routes by sign-in state.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        // The builder below gets this same id, so the notification lands on the channel created
        // from it.
        val id = getString(R.string.channel_id)
        val name = getString(R.string.channel_name)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // if for oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(id, name, notificationManager)
        }
        val defaultRingToneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(this, id)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultRingToneUri)
                .setContentIntent(pendingIntent)
        // With a fixed id, each new post replaces any earlier notification from here that is still
        // showing.
        notificationManager.notify(0 /* ID of notification */, builder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try{
            // Only notify when one of the message's notification flags matches the user's setting
            FirebaseRepository.INSTANCE.getCurrentUserDocument().get().addOnCompleteListener {
                // toObject returns null for a missing document, and a failed fetch gives no user,
                // so nothing is posted.
                val user = if (it.isSuccessful) it.result?.toObject<User>(User::class.java) else null
                // A missing key gives null, and toBoolean is true only for "true" in any case, so
                // "TRUE" gives true and "yes" gives false.
                val conditionQuotesAndMotivationNotificationEnabled = remoteMessage.data.get("quotesAndMotivationNotificationEnabled")?.toBoolean()
                val conditionStageProgressionNotificationEnabled = remoteMessage.data.get("stageProgressionNotificationEnabled")?.toBoolean()
                val conditionGeneralNotificationEnabled = remoteMessage.data.get("generalNotificationEnabled")?.toBoolean()
                // Any one matching flag is enough, and a null from a missing key cannot equal a
                // non-null setting; for example, a data value generalNotificationEnabled = "true"
                // with the user's general setting true posts whatever the other two keys hold.
                if(user != null && (
                    user.generalNotificationEnabled == conditionGeneralNotificationEnabled ||
                    user.stageProgressionNotificationEnabled == conditionStageProgressionNotificationEnabled ||
                    user.quotesAndMotivationNotificationEnabled == conditionQuotesAndMotivationNotificationEnabled
                )) {
                    // A notification payload takes priority over the data keys for the title and
                    // text.
                    if (remoteMessage.notification != null)
                        postNotification(remoteMessage.notification?.title, remoteMessage.notification?.body)
                    else
                        postNotification(remoteMessage.data.get("title"), remoteMessage.data.get("message"))
                }
            }
        }catch (e: Exception){

        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val firebaseAuth = FirebaseAuth.getInstance()
        // A token that is refreshed while no user is signed in is not saved here.
        if (firebaseAuth.currentUser != null) {
            FirebaseRepository.INSTANCE.saveToken(token)
        }
    }
}
