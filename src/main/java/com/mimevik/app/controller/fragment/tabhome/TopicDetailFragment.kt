/*
 * Shows one topic and its sub-topics as a list with a header image. onViewCreated takes the
 * TopicModel from the arguments, builds the header and wires a SearchAdapter to
 * TopicAdapterListener. onResume reloads the topic from CountryDataStorage, rebuilds the favorites
 * and full sections, then redraws the header, so favorite changes made elsewhere show up on
 * return. The listener calls back into refreshFavoriteSubTopics after each toggle.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop as h_2
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.SearchAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.other.FragmentClickListener
import com.mimevik.app.controller.fragment.tabhome.search.HomeTabSearchFragment
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.viewModel.SearchHeaderViewModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.google.android.material.appbar.AppBarLayout

/**
 * Displays selected topic details
 */
class TopicDetailFragment: BackableNamedFragment() {

    companion object {
        const val initialIndex = 0
    }

    private val analyticsScreen = Analytics.Screen.TOPIC_DETAILS

    /**
     * Set from the arguments, then replaced on every refresh by the stored copy with the same id.
     */
    var topic: TopicModel? = null

    private var adapter: SearchAdapter? = null

    override val analyticsName get() = analyticsScreen

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_tab_topic, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        refreshFavoriteSubTopics()
        // The refresh runs first so the header is drawn from the reloaded topic.
        updateHeader()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        val topic = bundle?.let { UiUtils.getSerializableCompat(it, "topic", TopicModel::class.java) }
        if (topic != null) {
            this.topic = topic
        } else {
            (activity as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
        }
        updateHeader()
        requireView().findViewById<RecyclerView>(R.id.subTopics)?.let { UiUtils.clearItemDecorations(it) }
        context?.let {
            // Index -1 appends the vertical divider after any remaining decorations.
            requireView().findViewById<RecyclerView>(R.id.subTopics)?.addItemDecoration(androidx.recyclerview.widget.DividerItemDecoration(it, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL), -1)
            requireView().findViewById<RecyclerView>(R.id.subTopics)?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // The adapter only exists when a context is present; otherwise
            // refreshFavoriteSubTopics returns early.
            adapter = SearchAdapter(TopicAdapterListener(this))
            requireView().findViewById<RecyclerView>(R.id.subTopics)?.adapter = adapter
        }
    }

    /**
     * Example: sub-topics Yoga (favorite), Box, Abs (favorite) become favorite header, Abs, Yoga,
     * all header, Yoga, Box, Abs. Favorites appear in both sections, and a section with no entries
     * gets no header.
     */
    fun refreshFavoriteSubTopics() {
        context?.let { context ->
            CountryDataStorage.getTopics(context).find { topic?.id == it.id }?.let { topic ->
                this.topic = topic
                // Returns from the whole method, after the topic field has already been replaced.
                val data = adapter ?: return
                val filteredData = mutableListOf<Any>()
                val favTopics = mutableListOf<Any>().apply {
                    addAll(topic.subTopics?.filter { it.favorite() }?.sortedWith(SubTopicNameComparator()) ?: emptyList())
                    if (isNotEmpty()) {
                        add(0, SearchHeaderViewModel(getString(searchType.ids.favorite)))
                    }
                }
                filteredData.addAll(favTopics)
                val topics = mutableListOf<Any>().apply {
                    addAll(topic.subTopics ?: emptyList())
                    if (isNotEmpty()) {
                        add(0, SearchHeaderViewModel(getString(searchType.ids.all)))
                    }
                }
                filteredData.addAll(topics)
                data.items = filteredData
            }
        }
    }

    fun updateHeader() {
        topic?.let { topic ->
            requireView().findViewById<TextView>(R.id.toolbarTitle)?.let { title ->
                title.text = topic.name() ?: getString(R.string.unknown)
            }
            context?.let { context ->
                val img = topic.picture ?: topic.imageId(context, context.getString(R.string.brand))
                if (img != null) {
                    requireView().findViewById<ImageView>(R.id.toolbarImage)?.let { imageView ->
                        Glide.with(context)
                            .load(img)
                            .apply(RequestOptions().centerCrop().placeholder(R.color.black))
                            .into(imageView)
                    }
                } else {
                    // With no image, the app bar shrinks to its content and the image and its
                    // gradient overlay are hidden.
                    requireView().findViewById<AppBarLayout>(R.id.appBar)?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    requireView().findViewById<ImageView>(R.id.toolbarImage)?.visibility = View.GONE
                    requireView().findViewById<View>(R.id.imageGradientOverlay)?.visibility = View.GONE
                }
            }
        }
        // Falls back to the unknown string, or to an empty name when there is no context.
        requireView().findViewById<TextView>(R.id.seeAllText)?.text = getString(R.string.see_all_x_classes, (topic?.name()
            ?: context?.getString(R.string.unknown) ?: ""))
        requireView().findViewById<ImageButton>(R.id.backButton)?.setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<LinearLayout>(R.id.seeAllButton)?.setOnClickListener(FragmentClickListener(this, 1))
    }

    /**
     * Initialized during construction like any property, so it is ready before the lifecycle calls
     * that read its ids.
     */
    private val searchType = HomeTabSearchFragment.Companion.SearchType.REFINE_BY_CLASS

}
