/*
 * Holds Android UI helpers as top-level functions and extensions: text spans, price and currency
 * lookup, dp and sp conversion, text sizing, window insets, bundles, fragments and Glide
 * placeholders. Most helpers catch exceptions and return an empty string, null or false instead of
 * throwing. Price and currency helpers map a country code, either given or read from UserStorage,
 * to a CountryModel, then to a java.util.Currency built from that country's locale and code. The
 * UiUtils object repeats these helpers as plain functions that take the receiver as their first
 * argument.
 */
package com.mimevik.app.util

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.text.style.StyleSpan
import androidx.core.text.HtmlCompat
import com.android.volley.VolleyError
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyUtil
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.RequestBuilder
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.CountryModel
import com.mimevik.app.util.storage.constant.UserStorage
import java.io.Serializable
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

fun setClickableSpan(spannableString: SpannableString, clickableText: String, textView: TextView?, action: () -> Unit) {
    // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans. A null view
    // still gets the span applied.
    textView?.movementMethod = LinkMovementMethod.getInstance()
    textView?.highlightColor = Color.TRANSPARENT
    spannableString.applySpans(clickableText, ActionClickableSpan(action))
}

fun SpannableString.applySpans(text: String, vararg styles: CharacterStyle) {
    // The match ignores case, and only the first occurrence is styled. For "Read the terms" and
    // "Terms", the span covers 9 to 14.
    val start = indexOf(text, ignoreCase = true)
    val end = text.length + start
    // A miss gives start -1. It is logged instead of reaching setSpan, which would throw.
    if (start >= 0 && end <= length) {
        for (style in styles) {
            setSpan(style, start, end, 0)
        }
        return
    }
    LogManager.log("Spannable Extensions", "span text not found!")
}

fun getCurrencyCode2(context: ContextWrapper, countryCode: String?): String {
    try {
        // An explicit code wins; otherwise the stored country code is used.
        val code = countryCode ?: UserStorage.getCountryCode(context)
        code?.let { CountryModel.countryFromCode(context, it) }?.let { country ->
            return Currency.getInstance(Locale(country.locale ?: "", country.code ?: "")).currencyCode
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Also reached when no code is stored or no country matches it.
    return ""
}

fun Context.formatPrice(price: Double, countryCode: String? = null, minFractionDigits: Int? = null): String {
    try {
        val code = countryCode ?: UserStorage.getCountryCode(this)
        code?.let { CountryModel.countryFromCode(this, it) }?.let { country ->
            val locale = try { resources.configuration.locales[0] } catch (e: Exception) { Locale.ENGLISH }
            val format = NumberFormat.getCurrencyInstance(locale)
            val currency = Currency.getInstance(Locale(country.locale ?: "", country.code ?: ""))
            // Some currencies use a fraction digit count other than the JDK default
            val fractionDigits = CurrencyInfo.fractionDigits[currency.currencyCode] ?: currency.defaultFractionDigits
            format.currency = currency
            format.maximumFractionDigits = fractionDigits
            // The minimum defaults to the same count, so 12.5 prints with two decimals. Passing 0
            // prints 12.5 as 12.5 and 12.0 as 12.
            format.minimumFractionDigits = minFractionDigits ?: fractionDigits
            format.format(price)?.let { return it }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

fun autoSizeText(view: TextView, width: Float) {
    val necessaryWidth = view.context.dpToPx(width)
    // The minimum is 10dp in pixels but kept below the maximum. For example, width 8dp at density
    // 2 gives a maximum of 16 and a minimum of 15.
    val minSize = minOf(view.context.intDpToPx(10), necessaryWidth - 1)
    // Below API 26 the view is left unchanged.
    if (Build.VERSION.SDK_INT >= 26) {
        try {
            startAutoSize(view, minSize, necessaryWidth)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun matchWidths(textView: TextView, otherTextView: TextView?) {
    if (otherTextView == null) return
    try {
        // Both views are measured at their natural, unconstrained width.
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        otherTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // For example, widths of 120px and 90px set both views to 120px.
        val width = maxOf(textView.measuredWidth, otherTextView.measuredWidth)
        // A view that has no layout params throws here, and the catch swallows it.
        textView.layoutParams = textView.layoutParams.apply { this.width = width }
        otherTextView.layoutParams = otherTextView.layoutParams.apply { this.width = width }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

private fun startAutoSize(view: TextView, minSize: Int?, necessaryWidth: Int) {
    // autoSizeText always passes a value, so this fallback repeats its formula.
    val size = minSize ?: minOf(view.context.intDpToPx(10), necessaryWidth - 1)
    // Built-in autosizing is turned off before the size is set by hand.
    TextViewCompat.setAutoSizeTextTypeWithDefaults(view, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
    view.textSize = necessaryWidth.toFloat()
    // Setting the text again makes the view lay out with the new size.
    view.text = view.text
    // The remaining work runs later on the UI thread, not inside this call.
    view.post(AutoSizeRunnable(view, size, necessaryWidth))
}

fun clearItemDecorations(recyclerView: RecyclerView) {
    while (recyclerView.itemDecorationCount > 0) {
        // Always removes index 0, because each removal shifts the rest down; the loop ends at a
        // count of 0.
        recyclerView.removeItemDecorationAt(0)
    }
}

fun Int.ordinalSuffix(): String {
    // 112 gives k = 12, so "th"; 22 gives j = 2, so "nd".
    val j = this % 10
    val k = this % 100
    return this.toString() + when {
        k in 11..13 -> "th"
        j == 1 -> "st"
        j == 2 -> "nd"
        j == 3 -> "rd"
        // Multiples of 100 and negative numbers get no suffix, since Kotlin's % keeps the sign.
        // For example, 100 becomes "100" and -1 becomes "-1".
        k < 1 -> ""
        else -> "th"
    }
}

/**
 * The result is truncated, not rounded: 1.5dp at density 3 is 4.5, which becomes 4. A null dp
 * gives 0.
 */
fun Context.dpToPx(dp: Float?): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp ?: 0f,
        resources.displayMetrics
    ).toInt()
}

fun Context.intDpToPx(dp: Int?): Int = dpToPx(dp?.toFloat())

/**
 * An undefined night mode counts as light.
 */
fun Context.isDarkTheme(): Boolean = when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
    Configuration.UI_MODE_NIGHT_NO -> false
    Configuration.UI_MODE_NIGHT_YES -> true
    else -> false
}

/**
 * The start is attempted without resolving the intent first, because package visibility can hide
 * handlers, and false is returned only if it throws.
 */
fun Context.startActivitySafely(intent: Intent): Boolean {
    // From a non-activity context without FLAG_ACTIVITY_NEW_TASK, startActivity throws, so this
    // returns false.
    return try {
        startActivity(intent)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

@Suppress("DEPRECATION")
fun <T> Fragment.partialWithFragmentManager(block: FragmentManager.() -> T): T? {
    try {
        // A null result can mean a detached fragment, an exception, or a block that returned null;
        // callers cannot tell these apart.
        fragmentManager?.let { return it.block() }
    } catch (e: Exception) {
        // failures are ignored and reported as null
    }
    return null
}

fun ViewGroup.setBottomSystemInsets(applyBottomMargin: Boolean) {
    // Replaces any insets listener already set on this view.
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val insetBottom = listOf(
            WindowInsetsCompat.Type.statusBars(),
            WindowInsetsCompat.Type.captionBar(),
            WindowInsetsCompat.Type.navigationBars(),
        ).maxOf { insets.getInsets(it).bottom }
        if (applyBottomMargin) {
            // Throws ClassCastException if the params are not MarginLayoutParams.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = insetBottom
        }
        else setPadding(paddingLeft, paddingTop, paddingRight, insetBottom)
        // The insets are returned unconsumed, so child views still receive them.
        insets
    }
}

/**
 * API 33 and above use the typed overload; older versions use the untyped call with a cast.
 */
@Suppress("DEPRECATION", "UNCHECKED_CAST")
fun <T : Serializable> Bundle.getSerializableCompat(key: String?, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= 33) getSerializable(key, clazz)
    else getSerializable(key) as? T

fun TextView.hideIfEmpty() {
    // Blank text such as "  " also hides the view, and GONE frees its layout space.
    visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
}

/**
 * Replaces every match, not only the first, and keeps size and order. Replacing with 0 where the
 * value is negative turns [1, -2, -3] into [1, 0, 0].
 */
fun <T> List<T>.anyReplace(newItem: T, predicate: (T) -> Boolean): List<T> =
    map { if (predicate(it)) newItem else it }

/**
 * A null activity returns the request unchanged.
 */
fun RequestBuilder<*>.withLoadingSpinner(activity: FragmentActivity?): RequestBuilder<*> = activity?.let {
    // Spinning progress drawable tinted with the secondary colour
    val spinner = CircularProgressDrawable(it)
    // Stroke width and radius are in pixels.
    spinner.strokeWidth = 5.0F
    spinner.centerRadius = 30.0F
    spinner.setColorFilter(PorterDuffColorFilter(androidx.core.content.ContextCompat.getColor(it, R.color.secondary), PorterDuff.Mode.SRC_IN))
    // Without start() the placeholder would not animate.
    spinner.start()
    placeholder(spinner) as RequestBuilder<*>
} ?: this

/**
 * Follows the user's font scale: 16sp at density 2 and font scale 1.5 gives 48px.
 */
fun Context.spToPx(sp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), resources.displayMetrics).toInt()

/**
 * Avoids a clash with the extension above, since both would compile to a static spToPx(Context,
 * int) on the same class.
 */
@JvmName("spToPxFor")
fun spToPx(context: Context, sp: Int): Int = context.spToPx(sp)

/**
 * Same result as ordinalSuffix.
 */
fun Int.toOrdinal(): String = ordinalSuffix()

/**
 * Pads [view] at the bottom by the system inset (less the bottom bar when [includeBottom]).
 */
fun ViewGroup.setInsetsListener(includeBottom: Boolean) =
    ViewCompat.setOnApplyWindowInsetsListener(this, BottomInsetsListener(this, includeBottom))

/**
 * Named apart for the same JVM signature clash as spToPxFor.
 */
@JvmName("setInsetsListenerOn")
fun setInsetsListener(view: ViewGroup, includeBottom: Boolean) = view.setInsetsListener(includeBottom)

/**
 * Throttled click: taps within the safe interval of the previous one are dropped.
 */
fun View.setOnSafeClickListener(action: (View) -> Unit) = kotlin.jvm.internal.k_2.S0(this, action)

fun RecyclerView.removeItemDecorations() = clearItemDecorations(this)

/**
 * The manager is passed both as receiver and as argument to the block.
 */
fun <T> Fragment.withFragmentManager(block: FragmentManager.(FragmentManager) -> T): T? =
    partialWithFragmentManager { block(this) }

/**
 * The fragment's loading bar follows the number of requests in flight; null counts as none.
 */
fun View.observeLoader(showLoaderAmount: Int?) {
    // Looks for the loading view inside this view's tree. A missing view, or one that is not a
    // LoadingBar, is ignored.
    findViewById<View>(R.id.loading)?.let { (it as? LoadingBar)?.loading = showLoaderAmount ?: 0 }
}

/**
 * Passes the error to the central handler of the fragment's activity; a null error is ignored.
 */
fun VolleyError?.handleWebServiceAPICallsError(fragment: Fragment, service: Any?, overrideMessage: String?) {
    val error = this ?: return
    val activity = fragment.activity ?: return
    // The service is logged through its toString().
    LogManager.log("WebService", "$service failed: ${error.message}")
    VolleyUtil.handleError(activity, error, overrideMessage, false, false)
}

/**
 * The text's HTML markup (bold, links, line breaks) is rendered.
 */
fun TextView.applyTextFormatting() {
    // toString() drops any spans already on the text before the HTML is parsed.
    text = HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * The string resource named [identifier], or null when the app has none under that name.
 */
fun getStringOrNull(resources: Resources, identifier: String): String? = try {
    // The R.string field is looked up by name through reflection. A missing field throws
    // NoSuchFieldException, which gives null.
    resources.getString(R.string::class.java.getField(identifier).getInt(null))
} catch (e: Exception) {
    null
}

/**
 * For example, i18n(res, "unknown_key", "Hello") returns "Hello".
 */
fun i18n(resources: Resources, key: String, default: String): String = getStringOrNull(resources, key) ?: default

/**
 * Call form of the helpers above, with the receiver as the first argument.
 */
object UiUtils {
    fun spToPx(context: Context, sp: Int): Int = context.spToPx(sp)

    /**
     * A null context gives 0.
     */
    fun dpToPx(context: Context?, dp: Number): Int = context?.dpToPx(dp.toFloat()) ?: 0

    fun dpNumberToPx(context: Context?, dp: Number): Int = dpToPx(context, dp)

    fun <T : Serializable> getSerializableCompat(bundle: Bundle, key: String?, clazz: Class<T>): T? =
        bundle.getSerializableCompat(key, clazz)

    /**
     * Same behaviour as getSerializableCompat.
     */
    fun <T : Serializable> getSerializable(bundle: Bundle, key: String?, clazz: Class<T>): T? =
        bundle.getSerializableCompat(key, clazz)

    fun startActivitySafely(context: Context?, intent: Intent): Boolean =
        context?.startActivitySafely(intent) ?: false

    fun openIntent(context: Context?, intent: Intent): Boolean = startActivitySafely(context, intent)

    /**
     * A null context gives an empty string.
     */
    fun formatPrice(context: Context?, price: Double, countryCode: String? = null, minFractionDigits: Int? = null): String =
        context?.formatPrice(price, countryCode, minFractionDigits) ?: ""

    /**
     * Goes through the member below, which calls the top-level function.
     */
    fun getCurrencyCode(context: ContextWrapper, countryCode: String?): String = getCurrencyCode2(context, countryCode)

    fun getCurrencyCode2(context: ContextWrapper, countryCode: String?): String =
        com.mimevik.app.util.getCurrencyCode2(context, countryCode)

    fun setInsetsListener(view: ViewGroup, includeBottom: Boolean) = view.setInsetsListener(includeBottom)

    /**
     * Fully qualified for the same reason, as are matchWidths, clearItemDecorations and
     * setClickableSpan below.
     */
    fun autoSizeText(view: TextView, width: Float) = com.mimevik.app.util.autoSizeText(view, width)

    fun matchWidths(textView: TextView, otherTextView: TextView?) = com.mimevik.app.util.matchWidths(textView, otherTextView)

    fun <T> withFragmentManager(fragment: Fragment, block: FragmentManager.(FragmentManager) -> T): T? =
        fragment.partialWithFragmentManager { block(this) }

    fun clearItemDecorations(recyclerView: RecyclerView) = com.mimevik.app.util.clearItemDecorations(recyclerView)

    fun setClickableSpan(spannableString: SpannableString, clickableSequence: String, selectableTextView: TextView?, action: () -> Unit) =
        com.mimevik.app.util.setClickableSpan(spannableString, clickableSequence, selectableTextView, action)

    fun makeLinkClickable(spannableString: SpannableString, clickableSequence: String, selectableTextView: TextView?, action: () -> Unit) =
        setClickableSpan(spannableString, clickableSequence, selectableTextView, action)

    /**
     * Bold comes first, followed by any extra styles, all on the first match of text.
     */
    fun bold(spannableString: SpannableString, text: String, vararg styles: CharacterStyle) =
        spannableString.applySpans(text, StyleSpan(Typeface.BOLD), *styles)

    fun isDarkTheme(context: Context): Boolean = context.isDarkTheme()

    fun withOrdinalSuffix(number: Int): String = number.ordinalSuffix()

    fun <T> replaceIf(newItem: T, list: List<T>, predicate: (T) -> Boolean): List<T> = list.anyReplace(newItem, predicate)

    fun hideIfEmpty(textView: TextView) = textView.hideIfEmpty()

    fun withLoadingSpinner(request: RequestBuilder<*>, activity: FragmentActivity?): RequestBuilder<*> =
        request.withLoadingSpinner(activity)

    /**
     * Uses the same throttled listener as setOnSafeClickListener.
     */
    fun setDebugClickListener(view: View, action: (View) -> Unit) = view.setOnSafeClickListener(action)
}
