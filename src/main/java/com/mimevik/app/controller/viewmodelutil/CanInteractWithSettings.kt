package com.mimevik.app.controller.viewmodelutil

/**
 * Marks a view model that reads brand- and country-keyed settings through CanFetchSettingsImpl.
 */
interface CanInteractWithSettings
