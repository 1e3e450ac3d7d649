/*
 * Signs an existing user in with email and password, then routes them by their stored profile. The
 * login button's handler checks the input, shows the loading dialog and calls Firebase Auth. On
 * success, checkUserAndRoute reads the current user's profile document. A found profile sends the
 * user to the home screen or to name setup, depending on its onboarding flag. A missing profile
 * goes to the launcher screen, and a failed read keeps the user on this screen.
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

class EmailLoginActivity : BaseActivity() {
  private lateinit var auth: FirebaseAuth

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_email_login)

    auth = FirebaseAuth.getInstance()

    //back button click
    findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener {
      startActivity(Intent(this, LoginActivity::class.java))
      finish()
    }

    //login button click
    findViewById<MaterialButton>(ViewIds.btnLogin).setOnClickListener {
      val email = findViewById<AppCompatEditText>(ViewIds.etEmail).text.toString().trim()
      val password = findViewById<AppCompatEditText>(ViewIds.etPassword).text.toString().trim()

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

      // The listener is scoped to this activity; on failure the dialog is hidden and the
      // exception's own message, which may be null, is shown as text.
      auth.signInWithEmailAndPassword(email, password)
        .addOnCompleteListener(this) {
          if (it.isSuccessful) {
            val user = auth.currentUser
            if (user == null) {
              showToastText(getString(R.string.you_dont_have_account))
            } else {
              checkUserAndRoute(user)
            }
          } else {
            hideLoadingDialog()
            showToastText(it.exception?.message)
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
      FirebaseRepository.INSTANCE.getCurrentUserDocument()
        .get()
        .addOnCompleteListener {
          // A failed read and a successful read with no document both give null here; the branches
          // below tell them apart by checking isSuccessful again.
          val user = if (it.isSuccessful) it.result?.toObject(User::class.java) else null
          if (user != null) {
            // The stored profile must have onBoardingCompleted set to a non-null value; otherwise
            // this throws.
            val intent = if (user.onBoardingCompleted!!) {
              Intent(this, HomeActivity::class.java)
            } else {
              Intent(this, UpdateNameActivity::class.java)
            }

            startActivity(intent)
            finish()
          } else if (it.isSuccessful) {
            // No profile document: the launcher screen writes a default one and routes on.
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
          } else {
            // A failed read shows its error and leaves the screen idle.
            hideLoadingDialog()
            showToastText(it.exception?.message)
          }
        }
    }
  }
}
