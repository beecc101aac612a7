/*
 * Refreshes the advanced filters dialog's distance label each time callback c reports a value. The
 * value is shown in kilometres or miles, depending on the stored user's measurement unit.
 * secondValue is ignored, and a and b do nothing.
 */
package com.mimevik.app.controller.dialog

import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import mg.a_2
import storage.StorageProvider

class DistanceTextUpdater(
    private val fragment: AdvancedFiltersDialog,
) : a_2{

    override fun c(value: Float, secondValue: Float) {
        val view = fragment.findViewById<TextView>(R.id.currentDistance)

        view?.let{
            val currentDistanceUnit = StorageProvider.userStorage.getUser(fragment.context)?.measurementUnit ?: "km"
            // True only when the stored unit is "miles"; a missing user or unit counts as km.
            val isUserOnMetre = currentDistanceUnit == "miles"

            val text = if(isUserOnMetre){
                // Divides by the km-per-mile factor and truncates, e.g. 10 → 6.21 → 6 miles.
                val currentRadiusMetre = (value / 1.6093440057765).toInt()
                fragment.fragment.getString(
                    R.string.x_miles,
                    currentRadiusMetre
                )
            } else {
                // Truncates toward zero, e.g. 7.9 → 7 km.
                val currentRadius = value.toInt()
                fragment.fragment.getString(
                    R.string.x_km,
                    currentRadius
                )
            }

            it.text = text
        }
    }

    override fun a() {

    }

    override fun b() {

    }
}
