// Stand-in for Datadog dd-sdk-android 1.19 (not served): the view-tracking strategy type (RUM does not run here, so it has no calls).
package com.datadog.android.rum.tracking

interface a_2
