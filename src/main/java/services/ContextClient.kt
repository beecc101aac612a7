package services

import android.content.Context

/**
 * Hands the context it was built with to the services that need one.
 */
class ContextClient(val context: Context)
