/*
 * Registers a new email account, then sends the user to the screen that fits their stored profile.
 * The create button's handler checks the name, email and password, shows the loading dialog and
 * calls Firebase Auth. On success, checkUserAndRoute reads the current user's profile document
 * from FirebaseRepository. A missing profile is written as a new User built from the entered name,
 * and the screen moves to name setup only after that write completes. An existing profile is
 * routed by its onboarding flag, and each route starts the next activity and finishes this one.
 */
package com.zenvono.beatit.activities

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.zenvono.beatit.R
import com.zenvono.beatit.ViewIds
import com.zenvono.beatit.firebase.FirebaseRepository
import com.zenvono.beatit.models.User
import java.util.Date

class CreateAccountActivity : BaseActivity() {
  private lateinit var auth: FirebaseAuth

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_create_account)

    auth = FirebaseAuth.getInstance()

    //back button click
    findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener {
      startActivity(Intent(this, LoginActivity::class.java))
      finish()
    }

    //create account button click
    findViewById<MaterialButton>(ViewIds.btnCreateAccount).setOnClickListener {
      // All three fields are trimmed, so a password typed with leading or trailing spaces is
      // registered without them.
      val name = findViewById<AppCompatEditText>(ViewIds.etName).text.toString().trim()
      val email = findViewById<AppCompatEditText>(ViewIds.etEmail).text.toString().trim()
      val password = findViewById<AppCompatEditText>(ViewIds.etPassword).text.toString().trim()

      //if name is empty
      if (name.isEmpty()) {
        showToastResource(R.string.enter_valid_name)
        return@setOnClickListener
      }

      //if email is empty
      if (email.isEmpty() || !matchesEmailPattern(email)) {
        showToastResource(R.string.enter_valid_email)
        return@setOnClickListener
      }

      //if password is empty
      if (password.isEmpty()) {
        showToastResource(R.string.enter_valid_password)
        return@setOnClickListener
      }

      //showing loading spinner
      showLoadingDialog()

      // The listener is bound to this activity, so it does not fire after the activity stops; the
      // loading dialog is hidden only on failure, since the success path leaves the screen.
      auth.createUserWithEmailAndPassword(email, password)
        .addOnCompleteListener(this) {
          if (it.isSuccessful) {
            checkUserAndRoute(auth.currentUser)
          } else {
            hideLoadingDialog()
            showToastText(getString(R.string.authentication_failed))
          }
        }

    }
  }

  /**
   * This function is used to check for pattern of email.
   */
  private fun matchesEmailPattern(email: String): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(email).matches()
  }

  private fun checkUserAndRoute(firebaseUser: FirebaseUser?) {
    firebaseUser?.let { fUser ->
      val userReference = FirebaseRepository.INSTANCE.getCurrentUserDocument()
      userReference
        .get()
        .addOnCompleteListener {
          // A new account has no stored profile, so a failed read is taken as none.
          val user = if (it.isSuccessful) it.result?.toObject(User::class.java) else null
          // The null branch starts the write and then returns from the listener, so navigation
          // waits for the write's own callback; intent therefore only ever holds a value from the
          // else branch.
          val intent = if (user == null) {
            userReference.set(
              User(
                fUser.uid,
                findViewById<AppCompatEditText>(ViewIds.etName).text.toString().trim(),
                fUser.email,
                false,
                getString(R.string.i_m_new_to_it),
                null,
                Date(),
                Date(),
                Date(),
                0,
                true,
                true,
                true,
                null
              )
            ).addOnCompleteListener {
              // Runs whether the write succeeded or failed.
              startActivity(Intent(this, UpdateNameActivity::class.java))
              finish()
            }
            return@addOnCompleteListener
          } else {
            // The stored profile must have onBoardingCompleted set; a null value throws here.
            if (user.onBoardingCompleted!!) {
              Intent(this, HomeActivity::class.java)
            } else {
              Intent(this, UpdateNameActivity::class.java)
            }
          }

          startActivity(intent)
          finish()
        }
    }
  }
}
