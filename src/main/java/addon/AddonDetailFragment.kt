/*
 * Copies the add-on from the arguments into the view model's addonModel, then draws the page from
 * each value addonModel emits. Drawing needs both the view and the activity, so showAddon returns
 * without effect while either is missing.
 */
package addon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabmore.addondetails.MoreTabAddonDetailsViewModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.getSerializableCompat
import com.mimevik.app.util.volley.VolleySingleton

/**
 * Shows one add-on of a modular membership: its name, picture and description. The add-on comes
 * in the arguments under "addon".
 */
class AddonDetailFragment : BackableNamedFragment() {

    override val analyticsName = Analytics.Screen.ADDON_DETAILS

    var viewModel: MoreTabAddonDetailsViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.application?.let { application ->
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(application, VolleySingleton.getInstance(application).requestQueue, resources)
            )[MoreTabAddonDetailsViewModel::class.java].apply {
                // When the arguments hold no add-on, addonModel is not set here and keeps whatever
                // it already held.
                arguments?.getSerializableCompat("addon", TopicModel::class.java)?.let { addonModel.setValue(it) }
                // Bound to the view lifecycle, so values are delivered only once the view is
                // started, after onViewCreated has run and the view exists.
                addonModel.observe(viewLifecycleOwner) { addon -> showAddon(addon) }
            }
        }
        return inflater.inflate(R.layout.fragment_more_tab_addon_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageButton>(R.id.backButton)?.setOnClickListener {
            // Goes through the dispatcher, so registered back callbacks get the press before the
            // default back handling.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    private fun showAddon(addon: TopicModel?) {
        val root = view ?: return
        val activity = activity ?: return
        // The same brand string feeds both the description and the image lookup, so the text and
        // the picture are chosen for one brand.
        val brand = getString(R.string.brand)
        root.findViewById<TextView>(R.id.toolbarTitle)?.text = addon?.name()
        root.findViewById<TextView>(R.id.addonDescription)?.text = addon?.description(activity, brand)
        root.findViewById<ImageView>(R.id.addonImage)?.let { image ->
            val imageId = addon?.imageId(activity, brand)
            if (imageId != null) image.setImageResource(imageId)
            // With no image id, either because there is no add-on or because the lookup gives
            // none, the image is set to GONE and takes no space in the layout.
            image.visibility = if (imageId != null) View.VISIBLE else View.GONE
        }
    }
}
