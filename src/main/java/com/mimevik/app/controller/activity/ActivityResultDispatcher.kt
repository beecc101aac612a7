/*
 * Routes activity results and value mappings for a few screens. onActivityResult answers a web
 * permission request from a Boolean result or handles a pass-purchase result, and apply turns
 * models into display values through Resources or a view model. The kind given at construction
 * selects the branch. Each branch casts target and its input to fixed types, so a mismatched
 * pairing throws ClassCastException. Nothing is stored between calls.
 */
package com.mimevik.app.controller.activity

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import android.webkit.PermissionRequest
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.tabhome.choosepass.HomeTabChoosePassFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.referfriend.MoreTabReferAFriendViewModel
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.UserModel
import v7.BackPressFragment

/**
 * Dispatches activity results and mappings to [target]; [kind] selects the handler.
 */
class ActivityResultDispatcher constructor(
                                           val kind:Int,
                                           val target:Any): ActivityResultCallback<Any?>,
    androidx.arch.core.util.Function<Any?, Any?> {


    override fun onActivityResult(result: Any?) {

       // Kind 0 expects a PersonalTrainerActivity and a Boolean. Any other kind expects a
       // HomeTabChoosePassFragment and an ActivityResult.
       when(kind) {
           0 -> {
               target as PersonalTrainerActivity
               result as Boolean
               val request = target.permissionRequest
               // With no pending request the answer is ignored. Otherwise true grants only
               // RESOURCE_VIDEO_CAPTURE, whatever else was asked for, and false denies the whole
               // request.
               if (request != null) {
                   if (result) {
                       request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                   } else {
                       request.deny()
                   }
               }
           }
           else -> {

               target as HomeTabChoosePassFragment
               val terms = result as ActivityResult

               // Only RESULT_OK counts as a purchase. Any other code changes nothing and logs no
               // event.
               if (terms.resultCode == Activity.RESULT_OK) {
                   target.startFragment(BackPressFragment())

                   // The event bundle is built only while the fragment has an activity. With no
                   // club, both values are put as null.
                   target.activity?.let {
                       val bundle = Bundle()
                       bundle.putString("club_name", target.club?.analyticsName())
                       bundle.putString("country_code", target.club?.countryCode)
                       kotlin.jvm.internal.k_2.b1(it, "daily_pass_purchased", bundle)
                   }
               }
           }
       }

    }

    override fun apply(input: Any?): Any? {

        // Kinds 0, 1 and 2 return from inside the when. Every other kind falls through to the
        // view-model mapping below, which expects a LocationFilter input.
        when (kind) {
            0 -> {
                target as Resources
                return CheckoutFragmentViewModel.mapBillingAddress(target, input as BillingAddressModel)
            }
            1 -> {
                target as Resources
                val instructor = input as InstructorModel
                return HomeTabSearchResultViewModel.instructorFilterTextColor(target, instructor)
            }
            2 -> {
                target as Resources
                return MoreTabReferAFriendViewModel.resolveBrandCode(target, input as UserModel)
            }
        }
        target as HomeTabSearchResultViewModel
        return HomeTabSearchResultViewModel.locationClubIconIcon(target, input as HomeTabSearchResultViewModel.LocationFilter)
    }




}
