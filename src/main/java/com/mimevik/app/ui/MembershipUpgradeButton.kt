/*
 * Turns a membership status into a call-to-action button: bindStatus picks title, description,
 * colour, crown visibility and the two reported values for each status group and passes them to
 * applyContent, or hides the button. applyContent makes the button visible, fills and tints the
 * cached child views and installs a click handler that hands an event bundle to k_2.b1 and then
 * calls listener. Because the handler reads listener only when tapped, it can be set before or
 * after binding.
 */
package com.mimevik.app.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.util.setOnSafeClickListener as onClick

class MembershipUpgradeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : AttributeLinearLayout(context, attrs) {
    interface OnUpgradeClickListener {
        fun onUpgradeClick()
    }

    /**
     * Read at tap time rather than when applyContent runs; while it is null a tap still sends the
     * event bundle.
     */
    var listener: OnUpgradeClickListener? = null
    private val viewCache = mutableMapOf<Int, View>()

    init {
        applyAttributes(context, attrs)
    }

    override fun setupViews(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_membership_upgrade_button, this, true)
    }

    override fun applyState() {
    }

    /**
     * Caches only views that were found; a missing ID repeats findViewById on each call.
     */
    private fun findCachedView(id: Int): View? {
        return viewCache[id] ?: run {
            val view = findViewById<View>(id)
            view?.let {
                viewCache[id] = it
            }
            view
        }
    }

    /**
     * crownVisibility goes straight to the crown icon, so callers pass View.VISIBLE or View.GONE;
     * color is a resolved colour int, not a resource ID, and tints both the title text and the
     * chevron.
     */
    private fun applyContent(title: String, description: String, membershipStatus: String, target: String, crownVisibility: Int, color: Int) {
        visibility = View.VISIBLE
        // The handler captures target and membershipStatus from this call and sends them under the
        // keys target and user_membership_status.
        onClick {
            val bundle = Bundle().apply {
                putString("target", target)
                putString("user_membership_status", membershipStatus)
            }
            kotlin.jvm.internal.k_2.b1(context, "app_event_tap_upgrade_membership_button", bundle)
            listener?.onUpgradeClick()
        }
        (findCachedView(R.id.crownIcon) as ImageView?)?.visibility = crownVisibility
        (findCachedView(R.id.chevronIcon) as ImageView?)?.setColorFilter(
            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        )
        (findCachedView(com.mimevik.app.celebrityfitness.R.id.title) as TextView?)?.text = title
        (findCachedView(com.mimevik.app.celebrityfitness.R.id.title) as TextView?)?.setTextColor(color)
        (findCachedView(R.id.description) as TextView?)?.text = description
    }

    fun hide() {
        visibility = View.GONE
    }

    /**
     * bindStatus uses this for a null membership outside pre-verification; it reports Non member
     * with target support and shows the crown.
     */
    fun showWhyBecomeMember() {
        val color = ContextCompat.getColor(context, R.color.membersOnly)
        val title = context.getString(R.string.why_become_a_member_title)
        val description = context.getString(R.string.why_become_a_member_description)
        applyContent(title, description, "Non member", "support", View.VISIBLE, color)
    }

    companion object {
        /**
         * Each status group gets one title family: null gives become or why-become, OK gives
         * upgrade, arrears, suspended and banned give reinstate, and the rest give update.
         * isVideoOnDemand switches the description to its vod string and the target from support
         * to VOD; isButtonValid false hides the button in every group except reinstate.
         */
        fun bindStatus(button: MembershipUpgradeButton, membership: MembershipModel?, isPreVerification: Boolean = false, isVideoOnDemand: Boolean = false, isButtonValid: Boolean = true) {
            when (membership?.status) {
                // With no membership the reported status is Non member and the target is support,
                // whatever isVideoOnDemand says.
                null -> when {
                    isButtonValid -> {
                        if (isPreVerification) {
                            val color = ContextCompat.getColor(button.context, R.color.membersOnly)
                            val title =
                                button.context.getString(R.string.become_a_member_x, button.context.getString(R.string.brandname))
                            val description = button.context.getString(R.string.become_a_member_button_description)
                            button.applyContent(title, description, "Non member", "support", View.VISIBLE, color)
                        } else {
                            button.showWhyBecomeMember()
                        }
                    }
                    else -> button.hide()
                }
                MembershipModel.Status.MEMBER_STATUS_OK -> when {
                    isButtonValid -> {
                        val color = ContextCompat.getColor(button.context, R.color.membersOnly)
                        val title = button.context.getString(R.string.upgrade_your_membership)
                        val description = if (isVideoOnDemand) {
                            button.context.getString(R.string.upgrade_membership_button_description_vod)
                        } else {
                            button.context.getString(R.string.upgrade_membership_button_description)
                        }
                        // Example: OK with isVideoOnDemand true and isButtonValid true shows the
                        // vod description with the crown visible, and a tap reports target VOD and
                        // the status's serializedName.
                        button.applyContent(title, description, membership.status.serializedName(), if (isVideoOnDemand) "VOD" else "support", View.VISIBLE, color)
                    }
                    else -> button.hide()
                }
                MembershipModel.Status.MEMBER_STATUS_ARREARS,
                MembershipModel.Status.MEMBER_STATUS_SUSPENDED,
                MembershipModel.Status.MEMBER_STATUS_BANNED -> {
                    // This group ignores isButtonValid, so an arrears, suspended or banned member
                    // always sees the button, in errorColor and without the crown.
                    val color = ContextCompat.getColor(button.context, R.color.errorColor)
                    val title = button.context.getString(R.string.reinstate_your_membership)
                    val description = if (isVideoOnDemand) {
                        button.context.getString(R.string.reinstate_your_membership_description_vod)
                    } else {
                        button.context.getString(R.string.reinstate_your_membership_description)
                    }
                    button.applyContent(title, description, membership.status.serializedName(), if (isVideoOnDemand) "VOD" else "support", View.GONE, color)
                }
                MembershipModel.Status.MEMBER_STATUS_JOINED,
                MembershipModel.Status.MEMBER_STATUS_FROZEN,
                MembershipModel.Status.MEMBER_STATUS_CANCELLED,
                MembershipModel.Status.MEMBER_STATUS_DECEASED,
                MembershipModel.Status.MEMBER_STATUS_EXPRESS,
                MembershipModel.Status.MEMBER_STATUS_GRACE,
                MembershipModel.Status.MEMBER_STATUS_NOT_DEFINED,
                MembershipModel.Status.MEMBER_STATUS_PERSONAL_TRAINER,
                MembershipModel.Status.MEMBER_STATUS_PROSPECT -> when {
                    isButtonValid -> {
                        val color = ContextCompat.getColor(button.context, R.color.membersOnly)
                        val title = button.context.getString(R.string.update_your_membership)
                        val description = if (isVideoOnDemand) {
                            button.context.getString(R.string.update_membership_button_description_vod)
                        } else {
                            button.context.getString(R.string.update_membership_button_description)
                        }
                        button.applyContent(title, description, membership.status.serializedName(), if (isVideoOnDemand) "VOD" else "support", View.VISIBLE, color)
                    }
                    else -> button.hide()
                }
            }
        }
    }
}
