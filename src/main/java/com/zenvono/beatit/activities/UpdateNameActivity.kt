/*
 * Lets the user change their name. A loading dialog covers the screen until the current user's
 * document is read, and the field is then pre-filled from it. A non-blank entry is saved through
 * FirebaseRepository.INSTANCE.setName and passed to AmazingActivity under the "NAME" extra.
 */
package com.zenvono.beatit.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatEditText

import com.google.android.material.button.MaterialButton
import com.zenvono.beatit.R
import com.zenvono.beatit.ViewIds
import com.zenvono.beatit.firebase.FirebaseRepository
import com.zenvono.beatit.models.User

class UpdateNameActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_name)
        showLoadingDialog()
        // The loading dialog is hidden whatever the outcome; the field is filled only when the
        // user document is read and turns into a User, otherwise it stays empty.
        FirebaseRepository.INSTANCE.getCurrentUserDocument().get().addOnCompleteListener {
            hideLoadingDialog()
            val user = if (it.isSuccessful) it.result?.toObject(User::class.java) else null
            if (user != null)
                findViewById<AppCompatEditText>(ViewIds.etName).setText(user.name)
        }
        findViewById<MaterialButton>(ViewIds.btnUpdateName).setOnClickListener {
            // Trimmed, so surrounding spaces are not saved and a blank entry only shows a toast.
            val name = findViewById<AppCompatEditText>(ViewIds.etName).text.toString().trim()
            if (name.isEmpty()) {
                showToastResource(R.string.enter_valid_name)
            } else {
                FirebaseRepository.INSTANCE.setName(name)
                // The receiving screen must read the same "NAME" key to get the new name.
                startActivity(Intent(this, AmazingActivity::class.java).also { it.putExtra("NAME", name) })
                finish()
            }
        }
        // Back only finishes, returning to whichever screen started this one without saving.
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { finish() }
    }
}
