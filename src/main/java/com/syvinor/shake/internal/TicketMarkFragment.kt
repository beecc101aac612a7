/*
 * Lets the user draw over an attachment image and blur parts of it, then saves the marks along
 * with a flattened copy of the edited area. When the view is created, the fragment wires up the
 * tool buttons, the palette and the canvas. It then looks up the attachment by the "attachmentId"
 * argument in a NewTicketViewModel held by a shared lifecycle owner and hands it to an
 * EditorViewModel. That view model's LiveData drives loading of the image, drawings and blurs, and
 * restores the saved palette index. The palette and the tool bar swap places through fade
 * animators, and submit saves everything before going back.
 */
package com.syvinor.shake.internal

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.syvinor.shake.R
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.utils.ActivityHelper
import com.syvinor.shake.internal.utils.FileUtils
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.internal.utils.setOnSafeClickListener
import com.syvinor.shake.internal.view.BlurImageView
import com.syvinor.shake.internal.view.CanvasElement
import com.syvinor.shake.internal.view.InkView
import com.syvinor.shake.internal.view.LogoView
import com.syvinor.shake.internal.view.PaletteView
import com.syvinor.shake.internal.view.ViewRectUtils
import com.syvinor.shake.ui.base.BaseShakeFragment
import kotlinx.coroutines.launch

internal class TicketMarkFragment : BaseShakeFragment(R.layout.shake_sdk_ticket_mark_fragment) {

    /**
     * Scoped to this fragment; it holds the attachment being edited and the selected palette
     * index, and both are observed in onViewCreated.
     */
    private var viewModel: EditorViewModel? = null
    /**
     * Obtained from storeOwner instead of this fragment, so the attachment lookup and buildScreen
     * both use the instance kept by that owner.
     */
    private var attachmentsViewModel: NewTicketViewModel? = null

    private var inkView: InkView? = null
    private var blurView: BlurImageView? = null

    private var clearButton: ImageButton? = null
    private var drawButton: ImageButton? = null
    private var blurButton: ImageButton? = null
    private var paletteButton: ImageButton? = null

    private var buttonsBar: View? = null
    private var paletteView: PaletteView? = null

    /**
     * Both fade animators target buttonsBar, which setTarget reads once, so they must be built
     * after initToolButtons has found the bar.
     */
    private var showAnimator: Animator? = null
    private var hideAnimator: Animator? = null

    private val storeOwner = ServiceRegistry.getLifecycleOwner()!!

    /**
     * Re-checks the logo on every configuration change, so rotating the device hides or shows it
     * without rebuilding the view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        updateLogoVisibility()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.attachTo(activity!!)
    }

    /**
     * Drops the palette callback before the view goes away, because that callback refers to this
     * fragment's views and view models.
     */
    override fun onDestroyView() {
        paletteView?.setPaletteListener(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: initToolButtons sets buttonsBar before initAnimators targets it, and both
        // tool buttons must exist before highlightTool, which dereferences them with !!.
        initButtons()
        initInkView()
        initPalette()
        initToolButtons()
        updateLogoVisibility()
        initAnimators()

        // Drawing is the starting tool, so the draw button is tinted with the current ink color.
        highlightTool(drawButton)

        val attachmentId = arguments?.getString("attachmentId")

        attachmentsViewModel = ViewModelProvider(
            storeOwner,
            ViewModelProvider.NewInstanceFactory()
        )[NewTicketViewModel::class.java]

        // This is null if the argument is missing or no attachment matches the id; the null is
        // still passed on to setAttachment.
        val attachment = attachmentsViewModel
            ?.attachments
            ?.firstOrNull { it.id == attachmentId }

        viewModel = ViewModelProvider(
            this,
            EditorViewModelFactory(activity?.application!!)
        )[EditorViewModel::class.java].apply {
            // The observers are bound to viewLifecycleOwner, so they stop when the view is
            // destroyed, while the view model itself stays with the fragment.
            this.attachment?.observe(viewLifecycleOwner) { loadAttachment(it) }
            selectedColor?.observe(viewLifecycleOwner) { selectPaletteIndex(it) }
        }

        // Only the attachment is handed over here; the image and marks are loaded through the
        // attachment observer above.
        viewModel?.setAttachment(attachment)
    }

    private fun initButtons() {
        // Submit saves before goBack, so captureBitmap runs while the container is still on
        // screen.
        view?.findViewById<ImageButton>(R.id.shake_sdk_submit_button)?.let { button ->
            button.setOnSafeClickListener {
                saveMarks()
                goBack()
            }
        }

        view?.findViewById<ImageButton>(R.id.shake_sdk_close_button)?.let { button ->
            button.setOnSafeClickListener {
                goBack()
            }
        }
    }

    private fun initPalette() {
        val colors = activity?.resources?.getIntArray(R.array.shake_sdk_palette)

        paletteView = view?.findViewById<PaletteView>(R.id.shake_sdk_palette_view)?.apply {
            setPaletteListener(object : PaletteView.PaletteListener {
                // When the palette hides itself, the tool bar is made visible again and faded back
                // in.
                override fun onVisibilityChanged(visible: Boolean) {
                    if (!visible) {
                        buttonsBar?.visibility = View.VISIBLE
                        startShowAnimation()
                    }
                }

                // Picking a color sets the ink and switches to the draw tool through its click
                // handler, which re-tints the button with the new color. It also stores the index
                // so selectedColor can restore it later.
                override fun onColorSelected(index: Int, color: Int) {
                    inkView?.setColor(color)
                    drawButton?.performClick()

                    viewModel?.saveSelectedColor(index)
                }
            })
            setPaletteColors(colors)
        }
    }

    private fun initToolButtons() {
        buttonsBar = view?.findViewById(R.id.shake_sdk_buttons_bar)
        drawButton = view?.findViewById<ImageButton?>(R.id.shake_sdk_tools_draw)?.apply {
            setOnSafeClickListener {
                Logger.logInfo("'Draw' pressed")

                inkView?.setDrawingEnabled(true)
                highlightTool(drawButton)
            }
        }
        blurButton = view?.findViewById<ImageButton?>(R.id.shake_sdk_tools_blur)?.apply {
            setOnSafeClickListener {
                Logger.logInfo("'Blur' pressed")

                // Blur mode here only turns off ink drawing; nothing else is switched in this
                // handler.
                inkView?.setDrawingEnabled(false)
                highlightTool(blurButton)
            }
        }
        clearButton = view?.findViewById<ImageButton?>(R.id.shake_sdk_tools_clear)?.apply {
            setOnSafeClickListener {
                Logger.logInfo("'Clear' pressed")

                // Clears the strokes and blurs on screen only; nothing reaches the view models
                // until submit.
                inkView?.clear()
                blurView?.clear()
            }
        }
        paletteButton =
            view?.findViewById<ImageButton?>(R.id.shake_sdk_tools_palette)?.apply {
                setOnSafeClickListener {
                    Logger.logInfo("'Palette' pressed")

                    // The button stays disabled until the hide animation's onAnimationEnd
                    // re-enables it, so repeated taps cannot start the sequence again.
                    isEnabled = false
                    startHideAnimation()
                }
            }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initInkView() {
        blurView = view?.findViewById(R.id.shake_sdk_blur_view)
        inkView = view?.findViewById<InkView>(R.id.shake_sdk_ink_view)?.apply {
            // Lower and upper stroke widths for InkView; how a stroke's width is chosen between
            // them is up to InkView.
            setMinStrokeWidth(1.5f)
            setMaxStrokeWidth(6.0f)

            // Any touch on the canvas first gives onCanvasTouch the chance to close an open
            // palette.
            setOnTouchListener(::onCanvasTouch)
        }
    }

    private fun initAnimators() {
        showAnimator = createShowAnimator()
        hideAnimator = createHideAnimator()
    }

    private fun updateLogoVisibility() {
        view?.findViewById<LogoView?>(R.id.shake_sdk_logoview)?.let {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
            }
        }
    }


    // ------------------------------------------------------------------------------------
    // ----- Event Handling -----------------------------------------------------------
    // ------------------------------------------------------------------------------------

    private fun onCanvasTouch(view: View?, event: MotionEvent?): Boolean {
        paletteView?.let { palette ->
            if (palette.visibility == View.VISIBLE) {
                palette.hidePalette()
            }
        }

        // Returning false leaves the event unconsumed, so InkView still gets its own touch
        // handling and drawing continues normally.
        return false
    }


    // ------------------------------------------------------------------------------------
    // ----- Observers/Internal --------------------------------------------------------
    // ------------------------------------------------------------------------------------

    private fun loadAttachment(attachment: Attachment?) {
        // Launched in the view's lifecycle scope, so the work is cancelled if the view is
        // destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            // Loads the original file rather than an edited output, so the stored blurs and
            // drawings are laid on top as editable elements again.
            val originalBitmap = FileUtils.loadBitmap(attachment?.originalFile)

            blurView?.setImage(originalBitmap, attachment?.blurs)
            inkView?.setDrawings(attachment?.drawings)
        }
    }

    private fun selectPaletteIndex(index: Int?) {
        // A null index, such as when no color has been saved yet, selects the first palette entry.
        paletteView?.setSelectedIndex(index ?: 0)
    }

    private fun highlightTool(button: ImageButton?) {
        // Only the draw and blur buttons take part: the active one is tinted with the current ink
        // color (0 if inkView is missing), and the other gets the secondary icon color.
        for (view in arrayOf(drawButton!!, blurButton!!)) {
            if (view == button) {
                view.setColorFilter(inkView?.color ?: 0)
            } else {
                view.setColorFilter(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.shake_sdk_icon_color_secondary,
                        null
                    )
                )
            }
        }
    }

    /**
     * Renders the whole screenshot container, including whatever its children draw, into an
     * ARGB_8888 bitmap, then crops it to blurView's rectangle relative to the container. For
     * example, a 1080x1920 container with the blur view at left 0, top 200, right 1080, bottom
     * 1700 gives a 1080x1500 crop.
     */
    private fun captureBitmap(): Bitmap {
        val container =
            view?.findViewById<ViewGroup>(R.id.shake_sdk_screenshot_container)
        val srcBitmap = Bitmap.createBitmap(
            container?.width ?: 0, container?.height ?: 0, Bitmap.Config.ARGB_8888
        )

        var canvas = Canvas(srcBitmap)
        container?.draw(canvas)

        var rect = ViewRectUtils.getRelativeRect(blurView, container)
        val dstBitmap = Bitmap.createBitmap(
            srcBitmap,
            rect.left,
            rect.top,
            (rect.right - rect.left),
            (rect.bottom - rect.top)
        )
        srcBitmap.recycle()
        return dstBitmap
    }

    private fun createShowAnimator(): Animator {
        val animator =
            AnimatorInflater.loadAnimator(activity, R.animator.shake_sdk_fade_in).apply {
                // This fixed duration replaces whatever duration the animator resource defines.
                duration = 100L
                setTarget(buttonsBar)
            }
        return animator
    }

    private fun createHideAnimator(): Animator {
        val animator =
            AnimatorInflater.loadAnimator(activity, R.animator.shake_sdk_fade_out).apply {
                duration = 100L
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Runs only after the fade finishes, and paletteButton stays disabled
                        // until this point.
                        buttonsBar?.visibility = View.GONE
                        paletteView?.reset()
                        paletteButton?.isEnabled = true
                    }

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        // Makes sure the bar is visible while it fades, even if it was hidden
                        // before.
                        buttonsBar?.visibility = View.VISIBLE
                    }
                })
                setTarget(buttonsBar)
            }
        return animator
    }

    private fun startShowAnimation() {
        showAnimator?.let { animator ->
            if (!animator.isRunning) {
                animator.start()
            }
        }
    }

    private fun startHideAnimation() {
        hideAnimator?.let { animator ->
            if (!animator.isRunning) {
                animator.start()
            }
        }
    }


    // ------------------------------------------------------------------------------------
    // ----- Actions/Commands ---------------------------------------------------------
    // ------------------------------------------------------------------------------------

    private fun saveMarks() {
        // If a view is missing, an empty list is used instead, so the view model always receives
        // non-null lists.
        val drawings: ArrayList<CanvasElement> = inkView?.drawings ?: ArrayList()
        val blurs: ArrayList<CanvasElement> = blurView?.blurs ?: ArrayList()
        // Captured before the view models are updated, while the view is still attached and laid
        // out.
        val bitmap = captureBitmap()

        viewModel?.setDrawingsAndBlurs(drawings, blurs)
        viewModel?.saveEditedBitmap(bitmap)

        // Runs only after the editor view model has been given the marks and the bitmap.
        attachmentsViewModel?.buildScreen()
    }

    companion object {
        /**
         * x, y and z just forward to the private loadAttachment, selectPaletteIndex and
         * onCanvasTouch, so code outside the class can reach them.
         */
        fun x(fragment: TicketMarkFragment, attachment: Attachment?) {
            fragment.loadAttachment(attachment)
        }

        fun y(fragment: TicketMarkFragment, index: Int?) {
            fragment.selectPaletteIndex(index)
        }

        fun z(fragment: TicketMarkFragment, view: View?, event: MotionEvent?): Boolean {
            return fragment.onCanvasTouch(view, event)
        }
    }
}
