package onboarding

import com.afollestad.viewpagerdots.DotsIndicator

/**
 * The onboarding activity, which links a step's page dots to its pager.
 */
interface DotsIndicatorHost {
    fun attachDotsIndicator(dotsIndicator: DotsIndicator)
}
