/*
 * Creates HomeViewModel instances from dependencies given once to the factory, so every view model
 * it creates shares the same storage, repository, mappers and InvocationData objects.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

// USED FOR CREATING MAIN VIEW MODEL WITH PASSED ARGUMENTS
internal class ViewModelFactory(
    private val application: Application,
    private val userStorage: UserStorage2,
    private val shakeReportGenerator: ShakeReportGenerator,
    private val reportManager: ReportManager,
    private val reportMapper: ReportToTicketMapper,
    private val invocationData: InvocationData,
    private val pendingItemMapper: TicketToItemMapper,
    private val ticketItemMapper: PickerItemMapper,
    private val ticketRepository: TicketRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts HomeViewModel or any supertype of it; any other requested class
        // throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(HomeViewModel::class.java)) {
            // The unchecked cast to T holds because the check above guarantees T is HomeViewModel
            // or a supertype.
            return HomeViewModel(
                application,
                userStorage,
                shakeReportGenerator,
                reportManager,
                reportMapper,
                invocationData,
                pendingItemMapper,
                ticketItemMapper,
                ticketRepository
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
