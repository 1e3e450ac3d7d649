package com.zenvono.beatit.activities

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zenvono.beatit.R
import com.zenvono.beatit.ViewIds

/**
 * Describes one stage. The title, number and caps texts arrive as strings in the extras, the
 * learn-more text as a string resource id.
 */
class StagesActivity : BaseActivity() {

    /**
     * Extra keys; a starting intent must use these same strings.
     */
    companion object {
        val titleKey = "TITLE"
        val learnMoreKey = "LEARN_MORE"
        val numberKey = "NUMBER"
        val capsKey = "CAPS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stages)
        // A missing string extra gives null, which leaves the text view empty.
        findViewById<AppCompatTextView>(ViewIds.tvTitle).text = intent.getStringExtra(titleKey)
        findViewById<AppCompatTextView>(ViewIds.tvNumber).text = intent.getStringExtra(numberKey)
        findViewById<AppCompatTextView>(ViewIds.tvCaps).text = intent.getStringExtra(capsKey)
        // The default 0 goes to setText as a resource id, so callers must always send a valid one.
        findViewById<AppCompatTextView>(ViewIds.tvLearnMore).setText(intent.getIntExtra(learnMoreKey, 0))
        findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener { finish() }
    }
}
