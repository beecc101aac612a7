/*
 * Nullable lookups for the more tab's main list: toolbar title, loading bar, one LinearLayout per
 * menu entry, and texts for the current country, distance unit and version. Each property runs
 * findViewById on the fragment's view when read and is null when that view is absent.
 */
package kotlinx.android.synthetic.main.fragment_more_tab_main

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.celebrityfitness.R

val Fragment.toolbarTitle: TextView? get() = view?.findViewById(R.id.toolbarTitle)
val Fragment.loading: LoadingBar? get() = view?.findViewById(R.id.loading)
val Fragment.account: LinearLayout? get() = view?.findViewById(R.id.account)
val Fragment.penalty: LinearLayout? get() = view?.findViewById(R.id.penalty)
val Fragment.membership: LinearLayout? get() = view?.findViewById(R.id.membership)
val Fragment.referFriend: LinearLayout? get() = view?.findViewById(R.id.referFriend)
val Fragment.country: LinearLayout? get() = view?.findViewById(R.id.country)
/**
 * The shown country is a TextView separate from the country row, which is a LinearLayout, so text
 * goes here and not on country; currentDistanceUnit pairs with distanceUnit the same way.
 */
val Fragment.currentCountry: TextView? get() = view?.findViewById(R.id.currentCountry)
val Fragment.distanceUnit: LinearLayout? get() = view?.findViewById(R.id.distanceUnit)
val Fragment.currentDistanceUnit: TextView? get() = view?.findViewById(R.id.currentDistanceUnit)
val Fragment.darkMode: LinearLayout? get() = view?.findViewById(R.id.darkMode)
val Fragment.notifications: LinearLayout? get() = view?.findViewById(R.id.notifications)
/**
 * This one keeps the btn prefix while the other rows don't, because each name follows its layout
 * id.
 */
val Fragment.btnSendFeedback: LinearLayout? get() = view?.findViewById(R.id.btnSendFeedback)
val Fragment.tAndCs: LinearLayout? get() = view?.findViewById(R.id.tAndCs)
val Fragment.privacyPolicy: LinearLayout? get() = view?.findViewById(R.id.privacyPolicy)
val Fragment.healthPolicy: LinearLayout? get() = view?.findViewById(R.id.healthPolicy)
val Fragment.faq: LinearLayout? get() = view?.findViewById(R.id.faq)
val Fragment.careers: LinearLayout? get() = view?.findViewById(R.id.careers)
val Fragment.logout: LinearLayout? get() = view?.findViewById(R.id.logout)
val Fragment.currentVersion: TextView? get() = view?.findViewById(R.id.currentVersion)
