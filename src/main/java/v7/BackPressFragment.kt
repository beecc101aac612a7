package v7

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.clicks.DispatchingClickListener
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

/**
 * Shown after a daily pass is bought (HomeTabChoosePassFragment on RESULT_OK); its button goes
 * back through the activity's back dispatcher (DispatchingClickListener kind 3).
 */
class BackPressFragment : BackableNamedFragment() {

    override val analyticsName = Analytics.Screen.DAILY_PASS_BOOKED_MAIN

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_daily_pass_purchased, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.toolbarTitle)?.text = getString(R.string.daily_pass)
        view.findViewById<TextView>(R.id.description)?.text = getString(R.string.processing_your_daily_pass)
        view.findViewById<AnimatedButton>(R.id.doneButton)?.setOnClickListener(DispatchingClickListener(3, this))
    }
}
