/*
 * Shows one club's details screen: name, address, opening times, website, phone button and a brand
 * placeholder image. The club comes in as a serialized argument under the key "club", written by
 * the companion factory, and is then reloaded by its id before any view is filled. Each text field
 * gets a fallback first, and that fallback is replaced only when the club carries a usable value.
 * Address, website and phone each hand a block to k_2.S0 that starts an external intent built from
 * that value.
 */
package com.mimevik.app.controller.fragment.other

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.OpeningTimeAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.model.ClubModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.getSerializableCompat
import kotlin.jvm.internal.k_2

class ClubDetailsFragment: BackableNamedFragment() {

    /**
     * Screen identifier this fragment reports to analytics.
     */
    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.CLUB_DETAILS

    /**
     * Null until onViewCreated reads the argument, and it stays null if the argument is missing,
     * so every view-filling step below is skipped.
     */
    private var club: ClubModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_club_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The assignment inside let yields Unit, which is not null, so the elvis back press runs
        // only when the argument is absent. Execution still continues after that back press.
        arguments?.getSerializableCompat("club", ClubModel::class.java)?.let { club = it } ?: activity?.onBackPressedDispatcher?.onBackPressed()

        context?.let { context ->

            club?.id?.let {
                // The reloaded model replaces the argument copy, so every field shown below comes
                // from the reloaded club, not from the bundle.
                club = ClubModel.fromClubId(context, it.toInt()) // Reload the club by its id
            }

            requireView().findViewById<ImageButton?>(R.id.backButton)?.setOnClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }

            club?.let {
                requireView().findViewById<TextView>(R.id.toolbarTitle)?.let { toolbarTitle ->
                    toolbarTitle.text = it.name() ?: getString(R.string.unknown)
                }

                // Preset to the unknown text so a null address still shows something, and
                // overwritten just below when an address exists.
                requireView().findViewById<TextView>(R.id.address)?.text = getString(R.string.unknown)
                it.address?.let { address ->
                    requireView().findViewById<TextView>(R.id.address)?.text = address

                    requireView().findViewById<LinearLayout>(R.id.addressLayout)?.let { layout ->
                        k_2.S0(layout) {
                            // Uri.encode escapes the free-text address for the query, so "1 Main
                            // St" becomes "geo:0,0?q=1%20Main%20St".
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))))
                        }
                    }
                }

                requireView().findViewById<RecyclerView>(R.id.openingTimes)?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                // A null opening-times list falls back to an empty list, so the adapter always
                // receives a list.
                requireView().findViewById<RecyclerView>(R.id.openingTimes)?.adapter =
                    OpeningTimeAdapter(it.clubOpeningTimes ?: emptyList())

                // The no-website text remains when the link is null or only whitespace.
                requireView().findViewById<TextView>(R.id.link)?.text = getString(R.string.no_website)
                it.clubWebLink?.let { link ->
                    if (link.trim().isNotEmpty()) {
                        requireView().findViewById<TextView>(R.id.link)?.text = getString(R.string.go_to_website)

                        val drawable = ContextCompat.getDrawable(context, R.drawable.icon_chevron)
                        requireView().findViewById<TextView>(R.id.link)?.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, drawable, null)

                        requireView().findViewById<LinearLayout?>(R.id.webLinkLayout)?.let { layout ->
                            k_2.S0(layout) {
                                val uri = Uri.parse(link)
                                context.startActivity(Intent(Intent.ACTION_VIEW, if (uri.scheme == null) Uri.parse("http://" + link.trim()) else uri))
                            }
                        }
                    }
                }

                // Hidden by default and shown only when a non-blank phone number exists.
                requireView().findViewById<AnimatedButton>(R.id.callButton)?.visibility = View.GONE
                it.clubPhoneNumber?.let { phoneNumber ->
                    if (phoneNumber.trim().isNotEmpty()) {
                        requireView().findViewById<AnimatedButton>(R.id.callButton)?.visibility = View.VISIBLE
                        requireView().findViewById<AnimatedButton>(R.id.callButton)?.text = getString(R.string.call_x, phoneNumber)

                        requireView().findViewById<AnimatedButton>(R.id.callButton)?.let { button ->
                            k_2.S0(button) {
                                // ACTION_DIAL opens the dialer with the number filled in rather
                                // than placing the call, and fromParts escapes the number into the
                                // tel URI.
                                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null)))
                            }
                        }
                    }
                }

                requireView().findViewById<ImageView?>(R.id.toolbarImage)?.let { toolbarImage ->
                    val lowercaseBrandCode: String? = it.brandCode?.lowercase()

                    // Brand-specific placeholder drawable, looked up by name
                    val parameterizedName = "club_placeholder_${lowercaseBrandCode}"
                    // getIdentifier returns 0 when no drawable has that name. For example, brand
                    // code "ABC" looks up "club_placeholder_abc".
                    val id: Int = context.resources.getIdentifier(parameterizedName,
                        "drawable", context.packageName)
                    if (id != 0) {
                        Glide.with(context).load(id).into(toolbarImage)
                    } else {
                        // Clears the image when the brand has no placeholder drawable.
                        toolbarImage.setImageDrawable(null)
                    }
                }
            }
        }
    }

    companion object ClubDetailsFactory {
        /**
         * Stores the club under the same "club" key that onViewCreated reads back, so ClubModel
         * must be Serializable.
         */
        fun newInstance(club: ClubModel) = ClubDetailsFragment().apply {
            arguments = Bundle().apply {
                putSerializable("club", club)
            }
        }
    }
}
