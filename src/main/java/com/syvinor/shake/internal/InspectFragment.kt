/*
 * Screen that lists the sections of a shake report in a RecyclerView. When its view is created, it
 * builds the toolbar and wires the list. It then reads the report from a NewTicketViewModel held
 * by a registry-supplied lifecycle owner, falling back to an empty ShakeReport. An
 * InspectTicketViewModel built from that report publishes sections, which go to the adapter, and
 * logo presses, which open a link taken from string resources.
 */
package com.syvinor.shake.internal

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.internal.data.ShakeReport
import com.syvinor.shake.internal.helpers.FadingScrollListener
import com.syvinor.shake.internal.utils.ActivityHelper
import com.syvinor.shake.internal.utils.AndroidUtils
import com.syvinor.shake.ui.base.BaseShakeFragment

internal class InspectFragment : BaseShakeFragment(R.layout.shake_sdk_inspect_fragment) {

    /**
     * Both lookups run at construction, so a null from ServiceRegistry makes creating the fragment
     * throw.
     */
    private val viewModelOwner = ServiceRegistry.getLifecycleOwner()!!
    private val repository = ServiceRegistry.getNetworkTypeResolver()!!

    private var reportViewModel: NewTicketViewModel? = null
    private var viewModel: InspectTicketViewModel? = null

    /**
     * Created in setupToolbar and attached to the list in setupRecyclerView.
     */
    private var itemDecoration: FadingScrollListener? = null

    private var adapter = ComponentAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.attachTo(activity!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: setupToolbar creates itemDecoration, which setupRecyclerView then
        // registers; reversing these calls leaves the scroll listener unattached.
        setupToolbar()
        setupRecyclerView()

        // Scoped to viewModelOwner rather than this fragment, so it returns the same instance that
        // any other code got from that owner.
        reportViewModel =
            ViewModelProvider(viewModelOwner, ViewModelProvider.NewInstanceFactory())[NewTicketViewModel::class.java]

        val shakeReport = reportViewModel?.report ?: ShakeReport()

        // Scoped to this fragment; the factory arguments only matter when no instance exists yet
        // for this owner.
        viewModel = ViewModelProvider(
            this,
            InspectTicketViewModelFactory(activity?.application!!, shakeReport, repository)
        )[InspectTicketViewModel::class.java]

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed.
        viewModel?.sections?.observe(viewLifecycleOwner) { items ->
            submitItems(items)
        }

        viewModel?.logoPressed?.observe(viewLifecycleOwner) { pressed ->
            openLogoLink(pressed)
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        val recyclerView = view?.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        itemDecoration?.let { recyclerView?.addOnScrollListener(it) }
    }

    private fun setupToolbar() {
        // context!! throws if the fragment is not attached.
        val toolbarColor = androidx.core.content.ContextCompat.getColor(context!!, R.color.shake_sdk_icon_color_primary)
        val backIcon = androidx.core.content.ContextCompat.getDrawable(context!!, R.drawable.shake_sdk_ic_back)
        backIcon?.setTint(toolbarColor)

        val layout = view?.findViewById<FrameLayout>(R.id.shake_sdk_toolbar_root)
        val toolbar = layout?.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)
        toolbar?.navigationIcon = backIcon
        toolbar?.setNavigationOnClickListener { goBack() }
        toolbar?.let { localToolbar ->

            // Setup close icon
            val closeIcon = localToolbar.menu
            val closeButton = closeIcon?.findItem(R.id.shake_sdk_action_close)
            closeButton?.setOnMenuItemClickListener {
                closeShake()
                true
            }
        }
        val titleView = layout?.findViewById<TextView>(R.id.shake_sdk_toolbar_title)
        titleView?.text = context?.getString(R.string.shake_sdk_inspect_ticket_title)
        itemDecoration = FadingScrollListener(
            view = titleView
        )
    }

    private fun submitItems(items: ItemHolder) {
        // Replaces the adapter contents with the holder's item list.
        adapter.submitList(items.items)
    }

    private fun openLogoLink(pressed: Boolean) {
        // Does nothing when the fragment has no activity.
        activity?.getString(R.string.shake_sdk_logo_link)?.let {
            AndroidUtils.openUrl(activity!!, it)
        }
    }

    companion object {
        /**
         * Static entry point that forwards to the private openLogoLink.
         */
        fun x(fragment: InspectFragment, pressed: Boolean) {
            fragment.openLogoLink(pressed)
        }

        /**
         * Forwards to submitItems; a null holder throws at items!!.
         */
        fun A(fragment: InspectFragment, items: ItemHolder?) {
            fragment.submitItems(items!!)
        }
    }
}
