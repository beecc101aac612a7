/*
 * Click handler that opens a map for a club. With both coordinates known it asks for directions to
 * them, otherwise it searches for the club's address text. Either intent is handed to
 * UiUtils.startActivitySafely.
 */
package com.mimevik.app.controller.fragment.other

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import com.mimevik.app.model.ClubModel
import com.mimevik.app.util.UiUtils

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

internal class ClubDirectionsClick(
    private val model: ClubModel,
    private val context: Context,
    private val address: String,
) : (View) -> Unit {
    // Routes to the club's coordinates when both are known, otherwise searches its address
    override fun invoke(p1: View) {
        val latitude = model.latitude
        val longitude = model.longitude
        if (latitude != null && longitude != null) {
            val latitude1 = model.latitude
            val longitude1 = model.longitude
            // Coordinates go into daddr as latitude,longitude, for example daddr=52.1,4.3.
            val uri = "http://maps.google.com/maps?daddr=$latitude1,$longitude1"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            UiUtils.startActivitySafely(context, intent)
        } else {
            val encoding = StandardCharsets.UTF_8.name()
            // Encoding keeps the whole address as one query value: "1 Main St" becomes
            // "1+Main+St".
            val addressEncoded = URLEncoder.encode(address, encoding)
            val uri = "http://maps.google.com/maps?q=$addressEncoded"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            UiUtils.startActivitySafely(context, intent)
        }
    }
}
