/*
 * Shows a dialog that lists the penalty rules, with the rule texts filled from setting values
 * looked up for the user's country code and membership brand code. The init block wires two
 * buttons: one closes the dialog and then runs onConfirm, and the other only closes it. It then
 * reads the country and brand from user storage and hands the root layout to PenaltyRulesBinder.
 * The binder fills two rule paragraphs, a bullet list and a closing line, and the dialog then
 * start-aligns three of those texts. The lookups in init search the layout that inflateLayout
 * sets, so that layout must hold every id used here.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.BulletPointAdapter
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.applyTextFormatting
import storage.StorageProvider

class PenaltyRulesDialog(context: Context, val onConfirm: () -> Unit, onDismiss: () -> Unit) : BaseDialog(context, onDismiss) {

    companion object {
        const val ZERO = 0
    }

    override val screen: Analytics.Screen = Analytics.Screen.DIALOG_PENALTY_RULES

    init {
        findViewById<AnimatedButton>(R.id.seePenalties)?.let { button ->
            kotlin.jvm.internal.k_2.S0(button) {
                // Dismissing first means onConfirm runs with the dialog already closing, so the
                // callback can open other screens without this dialog on top.
                dismiss()
                onConfirm()
            }
        }

        findViewById<AnimatedButton>(R.id.dialogButton)?.setOnClickListener {
            dismiss()
        }

        // Both values may be null, brandCode when there is no stored user or membership, and they
        // are passed on unchanged to every setting lookup.
        val countryId = StorageProvider.userStorage.getCountryCode(this.context)
        val brandCode = StorageProvider.userStorage.getUser(this.context)?.membership?.brandCode

        findViewById<LinearLayout>(R.id.penaltyRulesRoot)?.let {
            // Binding comes before the alignment changes, so alignment is applied to the views
            // whose text the binder has just set.
            PenaltyRulesBinder.bind(it, countryId, brandCode)

            it.findViewById<TextView>(R.id.penaltyRuleText1)?.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            it.findViewById<TextView>(R.id.penaltyRuleText2)?.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            it.findViewById<TextView>(R.id.penaltyRuleTextThanks).textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_penalty_rules)
    }

    /**
     * Holds no state, so it can fill any LinearLayout that has these view ids. A view missing from
     * the layout is skipped, because each lookup goes through a safe call.
     */
    object PenaltyRulesBinder {
        fun bind(layout: LinearLayout, countryId: String?, brandCode: String?) {
            layout.findViewById<TextView>(R.id.penaltyRuleText1)?.let {
                // The penalty duration setting fills the single placeholder of penalty_rules_1.
                it.text = it.context.getString(
                    R.string.penalty_rules_1,
                    SettingManager.getSettingValue(it.context, SettingManager.SETTINGS.PENALTY_DURATION, brandCode, countryId, null))
                it.applyTextFormatting()
            }
            layout.findViewById<TextView>(R.id.penaltyRuleText2)?.let {
                // The placeholders are filled in argument order, spree size first and rolling days
                // second, so swapping them would swap the numbers shown.
                it.text = it.context.getString(
                    R.string.penalty_rules_2,
                    SettingManager.getSettingValue(it.context, SettingManager.SETTINGS.PENALTY_SPREE_SIZE, brandCode, countryId, null),
                    SettingManager.getSettingValue(it.context, SettingManager.SETTINGS.PENALTY_ROLLING_DAYS, brandCode, countryId, null))
                it.applyTextFormatting()
            }
            layout.findViewById<NonScrollListView>(R.id.penaltyRuleBullets)?.let {
                val bulletAdapter = BulletPointAdapter(it.context, null)
                // Blank bullet texts are left out of the list
                bulletAdapter.setItems(listOf(
                    it.context.getString(R.string.penalty_rules_bullet_1, androidx.activity.r.S0(it.context,
                        SettingManager.getSettingInt(it.context, SettingManager.SETTINGS.PENALTY_BOOKING_CANCEL_TIME, brandCode, countryId, null,
                            120))).takeUnless { text -> text.isBlank() },
                    it.context.getString(R.string.penalty_rules_bullet_2, androidx.activity.r.S0(it.context,
                        SettingManager.getSettingInt(it.context, SettingManager.SETTINGS.PENALTY_WAITLIST_CANCEL_TIME, brandCode, countryId, null,
                            5))).takeUnless { text -> text.isBlank() },
                    it.context.getString(R.string.penalty_rules_bullet_3).takeUnless { text -> text.isBlank() }).filterNotNull())
                // Setting the adapter after setItems means the list is first drawn with the
                // filtered bullets already in place.
                it.adapter = bulletAdapter
            }
            layout.findViewById<TextView>(R.id.penaltyRuleTextThanks)?.let {
                // The thanks line takes no setting values, so it reads the same for every country
                // and brand.
                it.text = it.context.getString(R.string.penalty_rules_thanks)
                it.applyTextFormatting()
            }
        }
    }
}
