/*
 * Turns the stored user and country code into LiveData for a screen showing the user's penalty.
 * Most values are mapped from the user through null-tolerant extension functions in the companion,
 * so a missing user or penalty gives defaults such as 0, -1, GONE or the unknown string. Country
 * and brand codes are merged into penaltySettings, which drives the rolling-days lookup behind the
 * unattended text. updatePenalty sends a tagged request whose success callback writes the returned
 * penalty onto the current user, while failure goes through onPenaltyError and posts a one-shot
 * error.
 */
package com.mimevik.app.controller.fragment.tabmore.penalty

import android.app.Application
import android.content.res.Resources
import android.view.View
import androidx.activity.r
import androidx.emoji2.text.o_2
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.c_2
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.UnattendedClassModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import java.lang.Long as ComparatorHelper
import androidx.lifecycle.Transformations as LiveDataMapping
import com.android.volley.RequestQueue

class MoreTabPenaltyViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources,
) : LokaliseAwareAndroidViewModel(application, resources) {

    private val _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)
    private val _countryCode = LiveStorageDispatcher.userStorage.getCountryCodeLiveData(application)

    /**
     * Starts at 0 so the first read in updatePenalty has a value; the request passes 1 before
     * sending and each callback passes -1.
     */
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }
    private val _updatePenaltyError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    val showLoader: PeekableLiveData<Int> = _showLoader
    val updatePenaltyError: LiveData<VolleyError> = _updatePenaltyError

    // first = country code, second = brand code
    val penaltySettings = MergeableLiveData<Pair<String?, String>>().apply {
        addSource(_user) { updatePenaltySettings(this) }
        addSource(_countryCode) { updatePenaltySettings(this) }
    }

    /**
     * Gives 0 when there is no user or penalty; getUnattendedText also reads this value directly
     * as the plural quantity.
     */
    val unattended: LiveData<Int> = LiveDataMapping.map(_user) { it.getUnattended() }

    val daysRemainingContainerVisibility: LiveData<Int> =
        LiveDataMapping.map(_user) { it.daysRemainingContainerVisibility() }

    val penaltyDaysLeft: LiveData<Int> = LiveDataMapping.map(_user) { it.penaltyDaysLeft() }
    val textColor: LiveData<Int> = LiveDataMapping.map(_user) { it.getTextColor(resources) }

    val startOnText: LiveData<String> = LiveDataMapping.map(_user) { it.getStartOnText(application) }
    val endOnText: LiveData<String> = LiveDataMapping.map(_user) { it.getEndOnText(application) }

    val classList: LiveData<List<UnattendedClassModel>> = LiveDataMapping.map(_user) { it.getClassList() }
    /**
     * Mapped from the sorted classList rather than the user, so an empty list gives GONE.
     */
    val classesContainerVisibility: LiveData<Int> =
        LiveDataMapping.map(classList) { it.classesContainerVisibility() }

    /**
     * Recomputed whenever penaltySettings emits; the count it uses is whatever unattended holds at
     * that moment.
     */
    val unattendedTextValue: LiveData<String> = LiveDataMapping.map(penaltySettings) {
        it.getUnattendedText(application)
    }

    private fun Pair<String?, String>.getUnattendedText(application: Application): String {
        // The brand code (second) and the country code (first) from the pair are passed to the
        // PENALTY_ROLLING_DAYS lookup.
        val rollingDays = SettingManager.getSettingInt(
            application,
            SettingManager.SETTINGS.PENALTY_ROLLING_DAYS,
            second,
            first,
            null,
            30,
        )
        // The count picks the plural form: unattended 1 selects the singular wording, and no value
        // counts as 0.
        return this@MoreTabPenaltyViewModel.resources.getQuantityString(
            R.plurals.unattended_classes_the_last_x,
            unattended.value ?: 0,
            r.Q0(application, rollingDays)
        )
    }

    /**
     * A null user, penalty or startAt falls through to the unknown string; otherwise the timestamp
     * is formatted as dd/MM/yyyy in the penalty's own timezone.
     */
    fun UserModel?.getStartOnText(application: Application): String =
        this?.penalty?.startAt()?.let {
            r.A1(
                it.toLong(),
                "dd/MM/yyyy",
                this?.penalty?.timezone,
                application,
            )
        } ?: resources.getString(R.string.unknown)

    fun UserModel?.getEndOnText(application: Application): String =
        this?.penalty?.endAt()?.let {
            r.A1(
                it.toLong(),
                "dd/MM/yyyy",
                this?.penalty?.timezone,
                application,
            )
        } ?: resources.getString(R.string.unknown)

    /**
     * Reads both sources with peekValue instead of the emitted value, so the pair always combines
     * the latest country code, which may be null, with the brand code. The brand falls back to
     * R.string.brand when the user or membership is missing.
     */
    private fun updatePenaltySettings(target: MergeableLiveData<Pair<String?, String>>) {
        target.value = Pair(
            _countryCode.peekValue(),
            _user.peekValue()?.membership?.brandCode ?: resources.getString(R.string.brand)
        )
    }

    /**
     * Loader adjustments are paired: one before the request and one in whichever callback runs.
     */
    fun updatePenalty() {
        o_2.c(_showLoader.value, 1, _showLoader)
        requestQueue.add(
            WebServiceManager.getApi().penaltyService().getPenalty(
                getApplication<Application>(),
                { (_, penalty) ->
                    o_2.c(_showLoader.value, -1, _showLoader)
                    // The penalty is set on the user object held by _user; when there is no user,
                    // the assignment is skipped and null is passed on.
                    val user = _user.value
                    user?.penalty = penalty

                    c_2.w(
                        getApplication<Application>(),
                        user,
                        "user",
                    )
                },
                { onPenaltyError(this, it) }
            ).setTag(name())
        )
    }

    companion object {

        @JvmStatic
        fun onPenaltyError(viewModel: MoreTabPenaltyViewModel, error: VolleyError) {
            // Passes -1, matching the success path so the loader count stays balanced after a
            // failure.
            o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            viewModel._updatePenaltyError.value = error
        }

        // A user change re-reads the country and brand codes into the settings pair
        @Suppress("UNCHECKED_CAST")
        fun onUserUpdated(viewModel: MoreTabPenaltyViewModel, liveData: MergeableLiveData<*>, user: UserModel?) =
            viewModel.updatePenaltySettings(liveData as MergeableLiveData<Pair<String?, String>>)

        @Suppress("UNCHECKED_CAST")
        fun onCountryCodeChanged(viewModel: MoreTabPenaltyViewModel, liveData: MergeableLiveData<*>, countryCode: String?) =
            viewModel.updatePenaltySettings(liveData as MergeableLiveData<Pair<String?, String>>)

        @JvmStatic
        fun UserModel?.getTextColor(r: Resources): Int =
            r.getColor(
                if (this?.isPenalised() == true || (this?.penalty?.unattended ?: 0) > 0) R.color.errorColor
                else R.color.textPrimary
            )

        // Most recent classes first
        @JvmStatic
        fun UserModel?.getClassList(): List<UnattendedClassModel> =
            this?.penalty?.classes?.sortedWith { c1, c2 ->
                ComparatorHelper.compare(c2.startTime(), c1.startTime())
            }.orEmpty()

        @JvmStatic
        fun List<UnattendedClassModel>.classesContainerVisibility(): Int =
            if (isNotEmpty()) View.VISIBLE
            else View.GONE

        @JvmStatic
        fun UserModel?.daysRemainingContainerVisibility(): Int =
            if (this?.isPenalised() == true) View.VISIBLE
            else View.GONE

        private fun UserModel?.getUnattended(): Int = this?.penalty?.unattended ?: 0

        @JvmStatic
        fun UserModel?.penaltyDaysLeft(): Int = this?.penalty?.daysLeft() ?: -1
    }
}
