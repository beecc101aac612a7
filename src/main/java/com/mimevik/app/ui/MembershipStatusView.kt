/*
 * Shows a member's ID and a status badge whose style depends on the membership status group, and
 * hides itself when there is no status. setupViews inflates the layout into this view, then
 * findCachedView finds its children by ID and keeps each hit in viewCache so repeated setupWith
 * calls reuse them. Each non-null branch of setupWith also fills the hidden developer row through
 * updateDevInfo, which reads the stored user.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.MembershipModel
import storage.StorageProvider
import java.util.Locale

class MembershipStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : AttributeLinearLayout(context, attrs) {
    /**
     * Filled lazily by findCachedView and never cleared, so a child replaced after its first
     * lookup would still be served from here.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        applyAttributes(context, attrs)
    }

    override fun setupViews(context: Context, attrs: AttributeSet?) {
        // attachToRoot is true, so the layout's children become children of this view and
        // findViewById can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_membership_status_view, this, true)
    }

    override fun applyState() {
    }

    /**
     * Only found views are cached; an ID missing from the layout is searched again on every call.
     * Callers cast the result, so a view of another type throws ClassCastException instead of
     * yielding null.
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
     * Joins brand code, country code and access label, upper-casing the codes with Locale.ROOT; a
     * null code prints as null, so brand cf, country gb and a full-access user give CF GB - Full
     * access, while no brand and no country give null null.
     */
    private fun updateDevInfo(membership: MembershipModel?) {
        val country = CountryModel.countryFromCode(context, membership?.countryCode)
        // A missing user or a null hasFullAccess counts as limited, because only an exact true
        // selects Full access.
        val codeExists = if (StorageProvider.userStorage.getUser(context)?.hasFullAccess == true) "Full access" else "Limited access"
        // The developer info row stays hidden; only its text is filled in
        (findCachedView(R.id.membershipDevInfoContainer) as LinearLayout?)?.visibility = View.GONE
        (findCachedView(R.id.membershipDevInfoValue) as TextView?)?.text =
            "${membership?.brandCode?.uppercase(Locale.ROOT)} ${country?.code?.uppercase(Locale.ROOT)} - $codeExists"
    }

    /**
     * The badge style follows the status group: OK uses radius_booked with secondary, arrears,
     * suspended and banned use radius_fully_booked with quaternary, and every other listed status
     * uses radius_refund_pending with warning; a null membership or status hides the view.
     */
    fun setupWith(membership: MembershipModel?) {
        when (membership?.status) {
            MembershipModel.Status.MEMBER_STATUS_OK -> {
                visibility = View.VISIBLE
                var membershipIdText = context.getString(R.string.unknown)
                (findCachedView(R.id.membershipIdContainer) as LinearLayout?)?.visibility = VISIBLE
                (findCachedView(R.id.membershipStatusContainer) as LinearLayout?)?.visibility = VISIBLE
                (findCachedView(R.id.membershipDateContainer) as LinearLayout?)?.visibility = GONE
                // Builds a string resource name from the status's snakeName and looks it up at
                // runtime; getIdentifier returns 0 when no such string exists, so the check below
                // falls back to R.string.unknown instead of passing 0 to getString.
                val membershipStatusId =
                    context.resources.getIdentifier("membership_status_${membership.status.snakeName()}", "string", context.packageName)
                val membershipStatusText = if (membershipStatusId > 0) {
                    context.getString(membershipStatusId)
                } else {
                    context.getString(R.string.unknown)
                }
                (findCachedView(R.id.membershipIdValue) as TextView?)?.let {
                    // Inside a non-null status branch membership itself is non-null, so it is used
                    // without a safe call; a null memberFirstId leaves the unknown text in place.
                    membershipIdText = membership.memberFirstId?.toString() ?: membershipIdText
                    it.text = membershipIdText
                }
                (findCachedView(R.id.membershipStatusValue) as BookableTopStatusView?)?.applyStatus(
                    R.drawable.radius_booked,
                    membershipStatusText,
                    R.color.secondary,
                    null,
                    null
                )
                updateDevInfo(membership)
            }
            // Same rows as the OK branch; only the badge drawable and colour differ.
            MembershipModel.Status.MEMBER_STATUS_ARREARS,
            MembershipModel.Status.MEMBER_STATUS_SUSPENDED,
            MembershipModel.Status.MEMBER_STATUS_BANNED -> {
                visibility = View.VISIBLE
                var membershipIdText = context.getString(R.string.unknown)
                (findCachedView(R.id.membershipIdContainer) as LinearLayout?)?.visibility = VISIBLE
                (findCachedView(R.id.membershipStatusContainer) as LinearLayout?)?.visibility = VISIBLE
                (findCachedView(R.id.membershipDateContainer) as LinearLayout?)?.visibility = GONE
                val membershipStatusId =
                    context.resources.getIdentifier("membership_status_${membership.status.snakeName()}", "string", context.packageName)
                val membershipStatusText = if (membershipStatusId > 0) {
                    context.getString(membershipStatusId)
                } else {
                    context.getString(R.string.unknown)
                }
                (findCachedView(R.id.membershipIdValue) as TextView?)?.let {
                    membershipIdText = membership.memberFirstId?.toString() ?: membershipIdText
                    it.text = membershipIdText
                }
                (findCachedView(R.id.membershipStatusValue) as BookableTopStatusView?)?.applyStatus(
                    R.drawable.radius_fully_booked,
                    membershipStatusText,
                    R.color.quaternary,
                    null,
                    null
                )
                updateDevInfo(membership)
            }
            MembershipModel.Status.MEMBER_STATUS_JOINED,
            MembershipModel.Status.MEMBER_STATUS_FROZEN,
            MembershipModel.Status.MEMBER_STATUS_CANCELLED,
            MembershipModel.Status.MEMBER_STATUS_DECEASED,
            MembershipModel.Status.MEMBER_STATUS_EXPRESS,
            MembershipModel.Status.MEMBER_STATUS_GRACE,
            MembershipModel.Status.MEMBER_STATUS_NOT_DEFINED,
            MembershipModel.Status.MEMBER_STATUS_PERSONAL_TRAINER,
            MembershipModel.Status.MEMBER_STATUS_PROSPECT -> {
                visibility = View.VISIBLE
                // Here the unknown text is a val; besides being the ID fallback it becomes the
                // join date value text below, which is set while both the date container and that
                // value are GONE.
                val membershipIdText = context.getString(R.string.unknown)
                (findCachedView(R.id.membershipIdContainer) as LinearLayout?)?.visibility = VISIBLE
                (findCachedView(R.id.membershipStatusContainer) as LinearLayout?)?.visibility = VISIBLE
                (findCachedView(R.id.membershipDateContainer) as LinearLayout?)?.visibility = GONE
                val membershipStatusId =
                    context.resources.getIdentifier("membership_status_${membership.status.snakeName()}", "string", context.packageName)
                val membershipStatusText = if (membershipStatusId > 0) {
                    context.getString(membershipStatusId)
                } else {
                    context.getString(R.string.unknown)
                }
                (findCachedView(R.id.membershipIdValue) as TextView?)?.text = membership.memberFirstId?.toString() ?: membershipIdText
                (findCachedView(R.id.membershipStatusValue) as BookableTopStatusView?)?.applyStatus(
                    R.drawable.radius_refund_pending,
                    membershipStatusText,
                    R.color.warning,
                    null,
                    null
                )
                (findCachedView(R.id.membershipDateTitle) as TextView?)?.text = context.getString(R.string.membership_join_date)
                (findCachedView(R.id.membershipDateValue) as TextView?)?.text = membershipIdText
                (findCachedView(R.id.membershipDateValue) as TextView?)?.visibility = GONE
                updateDevInfo(membership)
            }
            // No membership, or a membership without status, hides the whole view; the cached rows
            // keep whatever they last showed.
            null -> visibility = View.GONE
        }
    }
}
