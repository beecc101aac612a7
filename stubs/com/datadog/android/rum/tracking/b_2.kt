// Stand-in for Datadog dd-sdk-android 1.19 (not served): the component filter type of view tracking (RUM does not run here, so it has no calls).
package com.datadog.android.rum.tracking

interface b_2
