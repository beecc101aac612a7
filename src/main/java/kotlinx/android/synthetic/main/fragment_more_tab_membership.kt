/*
 * Nullable lookups for the membership screen: toolbar, a status view, rule bullets and summary
 * text, an info disclaimer, an upgrade button and an add-ons list with its empty-state text. Each
 * is found afresh on every read.
 */
package kotlinx.android.synthetic.main.fragment_more_tab_membership

import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mimevik.app.ui.MembershipStatusView
import com.mimevik.app.ui.MembershipUpgradeButton
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.celebrityfitness.R

val Fragment.backButton: ImageButton? get() = view?.findViewById(R.id.backButton)
val Fragment.toolbarTitle: TextView? get() = view?.findViewById(R.id.toolbarTitle)
val Fragment.membershipContainer: LinearLayout? get() = view?.findViewById(R.id.membershipContainer)
val Fragment.membershipStatusView: MembershipStatusView? get() = view?.findViewById(R.id.membershipStatusView)
val Fragment.membershipRuleBullets: NonScrollListView? get() = view?.findViewById(R.id.membershipRuleBullets)
val Fragment.membershipSummaryInfoMessage: TextView? get() = view?.findViewById(R.id.membershipSummaryInfoMessage)
val Fragment.infoDisclaimer: LinearLayout? get() = view?.findViewById(R.id.infoDisclaimer)
val Fragment.infoDisclaimerText: TextView? get() = view?.findViewById(R.id.infoDisclaimerText)
val Fragment.membershipUpgradeButton: MembershipUpgradeButton? get() = view?.findViewById(R.id.membershipUpgradeButton)
val Fragment.membershipSectionTitle: TextView? get() = view?.findViewById(R.id.membershipSectionTitle)
/**
 * This is a separate view from membershipSectionTitle, and its generic name can clash with
 * same-named imports from other layout packages.
 */
val Fragment.sectionTitle: TextView? get() = view?.findViewById(R.id.sectionTitle)
val Fragment.addonsList: NonScrollListView? get() = view?.findViewById(R.id.addonsList)
/**
 * The empty-state text is its own view beside addonsList; nothing here switches between the two.
 */
val Fragment.addonsListEmpty: TextView? get() = view?.findViewById(R.id.addonsListEmpty)
