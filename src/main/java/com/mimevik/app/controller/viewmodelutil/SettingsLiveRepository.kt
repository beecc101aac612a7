/*
 * Another name for CanFetchSettingsImpl; code using either name gets the same class.
 */
package com.mimevik.app.controller.viewmodelutil

typealias SettingsLiveRepository = CanFetchSettingsImpl
