/*
 * Runs a multi-step onboarding flow in a pager whose pages come from the stored user's onboarding
 * steps. Every callback from the step fragments (user loaded or updated, action requested) leads
 * to the same check: if the user still has steps, the pager moves forward one page; otherwise the
 * keyboard is hidden and the home screen opens as a fresh task. Swiping is off, so pages change
 * only through these callbacks and the back handler. The steps list is read once and fixes both
 * the page count and which fragment each page shows.
 */
package com.mimevik.app.controller.activity

import actionhost.ActionHostFragment
import android.animation.Animator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter as k0_2
import androidx.viewpager.widget.ViewPager
import com.afollestad.viewpagerdots.DotsIndicator
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyFragment
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameFragment as NameFragment
import com.mimevik.app.controller.fragment.useronboarding.phone.UserOnboardingPhoneFragment
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.LockableViewPager
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.storage.constant.UserStorage
import onboarding.OnboardingDateOfBirthFragment
import keyboard.KeyboardUtils

class UserOnboardingActivity : ParentAppCompatActivity(),
                                ActionHostFragment.ActionHostListener,
                                NameFragment.OnboardingNameHost,
                                OnboardingDateOfBirthFragment.OnboardingHost,
                                UserOnboardingEmergencyFragment.Host,
                                UserOnboardingPhoneFragment.UserOnboardingPhoneHost {
    enum class Step { GREETING, ENTER_NAME, ENTER_PHONE, ENTER_BIRTHDATE, ENTER_EMERGENCY }

    /**
     * Both the plain and the 2-suffixed load and update callbacks send the user through
     * advanceOnboarding.
     */
    override fun onUserLoaded2(user: UserModel) {
        advanceOnboarding(user)
    }

    override fun onUserUpdated2(user: UserModel) {
        advanceOnboarding(user)
    }

    override fun onUserLoaded(user: UserModel?) {
        // A null user here throws a NullPointerException instead of being ignored.
        advanceOnboarding(user!!)
    }

    override fun onUserUpdated(user: UserModel) {
        advanceOnboarding(user)
    }

    /**
     * Only views that are found are cached, so a missing id is looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private fun findCachedView(id: Int): View?{
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    private val pagerAdapter by lazy { OnboardingPagerAdapter(supportFragmentManager) }

    /**
     * The steps are read on first access only, so later changes to the stored user do not change
     * the page count; with no stored user the list is empty.
     */
    private val steps: List<Step> by lazy {
        UserStorage.getUser(this)?.onboardingSteps() ?: emptyList()
    }

    private fun goHome (){
        Intent(this, HomeActivity::class.java).apply{
            // CLEAR_TASK together with NEW_TASK removes this activity from the task, so back from
            // home cannot return to onboarding.
            this.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(this)
        }
    }

    private fun advanceOnboarding(user: UserModel){
        // The check uses the passed user's current steps, not the cached list, so the flow ends as
        // soon as the updated user has none left.
        if(user.onboardingSteps().isNotEmpty()) showNextPage()
        else {
            KeyboardUtils.hideKeyboard(this)
            goHome()
        }
    }

    /**
     * Forward moves stop at the pager's childCount; with three attached pages and index 2 showing,
     * 2 + 1 >= 3 returns without moving.
     */
    private fun showNextPage(){
        (findCachedView(R.id.viewPager) as LockableViewPager?)?.let { view ->
            if(view.currentItem + 1 >= view.childCount) return
            // A failed page change is only printed, which leaves the pager on its current page.
            try {
                view.setCurrentItem(view.currentItem + 1, false)
            } catch (e: IllegalStateException){
                e.printStackTrace()
            }
        }
    }


    private lateinit var onBackPressedCallback: OnBackPressedCallback
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_onboarding)

        // The callback is always enabled, so back is consumed on every page; on the first page it
        // does nothing and never leaves onboarding.
        onBackPressedCallback = object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                if(((findCachedView(R.id.viewPager) as LockableViewPager?)?.currentItem ?: 0) > 0) {
                    (findCachedView(R.id.viewPager) as LockableViewPager?)?.let { view ->
                        if(view.currentItem - 1 >= 0) view.setCurrentItem(view.currentItem - 1, false)
                    }
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)


        // With no steps the pager is never set up and the user goes straight home.
        if(steps.isEmpty()) goHome()
        else {
            // A limit equal to the step count keeps every page attached, so childCount can reach
            // the page count and pages keep their state when moving back and forth.
            findCachedView(R.id.viewPager)?.let { findCachedView(R.id.viewPager) as LockableViewPager }?.offscreenPageLimit =
                    steps.size
            findCachedView(R.id.viewPager)?.let { findCachedView(R.id.viewPager) as LockableViewPager }?.swipeable = false
            findCachedView(R.id.viewPager)?.let { findCachedView(R.id.viewPager) as LockableViewPager }?.adapter = pagerAdapter
        }
    }

    // Binds the indicator to the pager: one dot per page, then follows page changes.
    override fun attachDotsIndicator(dotsIndicator: DotsIndicator) {
        dotsIndicator.attachViewPager(findCachedView(R.id.viewPager) as LockableViewPager?)
    }

    inner class OnboardingPagerAdapter(fm: FragmentManager) :
            k0_2(fm) {

        override fun getCount(): Int = steps.size

        override fun getItem(position: Int): Fragment =
                when(steps.getOrNull(position)){
                    Step.GREETING -> ActionHostFragment()
                    Step.ENTER_NAME -> NameFragment()
                    Step.ENTER_PHONE -> UserOnboardingPhoneFragment()
                    Step.ENTER_BIRTHDATE -> OnboardingDateOfBirthFragment()
                    Step.ENTER_EMERGENCY -> UserOnboardingEmergencyFragment()
                    else -> {
                        // A position past the steps list still returns a fragment, as getItem
                        // must, while also starting home.
                        NameFragment().also { goHome() }
                    }
                }
    }

    override fun onActionRequested() {
        showNextPage()
    }

    companion object{
        /**
         * This maps each data-entry step to the UserModel properties it fills. GREETING has no
         * entry.
         */
        val onboardingInfo = mapOf(
                Step.ENTER_NAME to listOf(UserModel::firstName, UserModel::lastName),
                Step.ENTER_PHONE to listOf(UserModel::phone),
                Step.ENTER_BIRTHDATE to listOf(UserModel::dateOfBirth),
                Step.ENTER_EMERGENCY to listOf(UserModel::emergencyContact, UserModel::emergencyPhone)
        )
    }

    /**
     * Returns null, so no analytics screen is reported for this activity.
     */
    override fun getAnalyticsScreen(): Analytics.Screen? = null

}
