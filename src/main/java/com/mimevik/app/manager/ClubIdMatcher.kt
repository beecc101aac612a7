/*
 * Predicate that matches a club whose id equals the captured club's id.
 */
package com.mimevik.app.manager

import com.mimevik.app.model.ClubModel

private class ClubIdMatcher(val club: ClubModel) : (ClubModel) -> Boolean {
    override fun invoke(model: ClubModel): Boolean = model.id == club.id
}
