/*
 * Minimal activity that only inflates the test_activity_with_fragment layout and reports no
 * analytics screen, returning null.
 */
package com.mimevik.app.controller.activity

import android.os.Bundle

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.Analytics

class MockActivity : ParentAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_activity_with_fragment)
    }

    override fun getAnalyticsScreen(): Analytics.Screen? = null
}
