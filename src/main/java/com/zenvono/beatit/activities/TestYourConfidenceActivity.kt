package com.zenvono.beatit.activities

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.zenvono.beatit.R
import com.zenvono.beatit.ViewIds

/**
 * Information screen whose only action is the back arrow, which closes it.
 */
class TestYourConfidenceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_your_confidence)
        // finish() ends this activity; nothing is saved or returned to the caller.
        findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener { finish() }
    }
}
