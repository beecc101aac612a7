/*
 * ViewTrackingStrategy adds no members to the a_2 interface it extends.
 */
package app.rum2

import com.datadog.android.rum.tracking.a_2

interface ViewTrackingStrategy : a_2
