package app.tabpage

import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.util.Analytics

/**
 * The "statistics" page of the activity tab; the tab strip keeps it hidden and opens on the
 * sessions page.
 */
class ActivityTabFirstPageFragment : BackableNamedFragment() {

    override val analyticsName = Analytics.Screen.ACTIVITIES_STATISTICS

    override val showBackButton = false
}
