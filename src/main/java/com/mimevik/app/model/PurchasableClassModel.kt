/*
 * Wraps an existing ClassModel as a Purchasable by passing the source's fields into the ClassModel
 * constructor, then answers the purchase questions from those copied values. Null id and srp fall
 * back to -1 and 0.0. isFree is derived from price, so a class with no srp counts as free. The
 * type tag is the fixed string "class", and no booking payload is built.
 */
package com.mimevik.app.model

import android.content.Context
import com.mimevik.app.model.interfaces.Purchasable
import com.google.gson.JsonObject as j_2

class PurchasableClassModel(classModel: ClassModel) :
    ClassModel(
        id = classModel.id,
        name = classModel.name,
        brandCode = classModel.brandCode,
        countryCode = classModel.countryCode,
        club = classModel.club,
        instructors = classModel.instructors,
        timeStart = classModel.timeStart,
        timeEnd = classModel.timeEnd,
        bookableFrom = classModel.bookableFrom,
        bookableTo = classModel.bookableTo,
        waitlistableFrom = classModel.waitlistableFrom,
        waitlistableTo = classModel.waitlistableTo,
        srp = classModel.srp,
        program = classModel.program,
        hardbookable = classModel.hardbookable,
        waitlistCapacity = classModel.waitlistCapacity,
        waitlistCount = classModel.waitlistCount,
        includedInMembership = classModel.includedInMembership,
        note = classModel.note,
        booking = classModel.booking,
        waitlist = classModel.waitlist,
        capacityTotal = classModel.capacityTotal,
        capacityNonMembers = classModel.capacityNonMembers,
        capacityTotalRemaining = classModel.capacityTotalRemaining,
        capacityNonMembersRemaining = classModel.capacityNonMembersRemaining
    ), Purchasable {

    override fun id(): Int {
        // A null id yields -1.
        return id?.toInt() ?: -1
    }

    override fun price(): Double {
        // A null srp gives 0.0, which isFree then reports as free.
        return srp?.toDouble() ?: 0.0
    }

    override fun isFree(): Boolean {
        // This is exact equality, so a price of 0.001 is not free.
        return price() == 0.0
    }

    override fun type(): String {
        return "class"
    }

    override fun initBookingData(context: Context): j_2? {
        // Returns no JSON payload, and the context is not read.
        return null
    }

    companion object {
        private const val serialVersionUID = 6L
    }
}
