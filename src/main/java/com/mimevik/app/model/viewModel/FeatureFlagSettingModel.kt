/*
 * Wraps a single on-or-off value for a feature flag setting.
 */
package com.mimevik.app.model.viewModel

data class FeatureFlagSettingModel(val enabled: Boolean)
