/*
 * Holds two untyped values and gives them a different meaning in each method. a works with an x3_2
 * and a String, resolveClass finds a class descriptor through a lazy Java package fragment
 * provider, and then handles a finished task using a Context and an Intent. first and second are
 * cast when used, so each method works only on an object built with the matching pair of types;
 * any other pair throws ClassCastException at the cast. resolveClass calls itself on outer
 * classes, so a nested class is found by resolving its outermost class first.
 */
package com.adyen.checkout.cashapppay

import android.content.Context
import android.content.Intent
import androidx.work.impl.a0_2
import com.google.android.gms.internal.measurement.e0_2
import com.google.android.gms.internal.measurement.p
import com.google.android.gms.internal.measurement.x3_2
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor as d_2
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache as e_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind

class CashAppPayAuthorizer(
    private val first: Any?,
    private val second: Any?,
) : e0_2, com.google.android.gms.tasks.Continuation<Any?, Any?> {

    /**
     * Pairs the provider with JavaResolverCache.EMPTY, which is the shape resolveClass needs:
     * first as the provider and second as the cache.
     */
    constructor(provider: LazyJavaPackageFragmentProvider) : this(provider, e_2.EMPTY)

    /**
     * Calls e on the x3_2 held in first, passing second as a String and value, then returns that
     * same object rather than a new one.
     */
    override fun a(value: p): x3_2 {
        val target = first as x3_2
        target.e(second as String, value)
        return target
    }

    /**
     * Returns null when a named class comes from source, when an outer class cannot be resolved or
     * has no matching inner classifier, when there is no name, or when the parent package has no
     * fragment.
     */
    fun resolveClass(jClass: JavaClass): d_2? {
        val fqName = jClass.fqName
        if (fqName != null) {
            if (jClass.lightClassOriginKind == LightClassOriginKind.SOURCE) {
                second as e_2
                return null
            }
        }
        // A nested class is looked up by its simple name in the inner-class scope of its resolved
        // outer class, and this check comes before the package lookup.
        val outerClass = jClass.outerClass
        if (outerClass != null) {
            val outerScope = resolveClass(outerClass)?.unsubstitutedInnerClassesScope
            val classifier = outerScope?.getContributedClassifier(jClass.name, NoLookupLocation.FROM_JAVA_LOADER)
            return classifier as? d_2
        }
        if (fqName == null) {
            return null
        }
        // Only the first fragment of the parent package is searched, so a class held in a later
        // fragment is not found.
        val provider = first as LazyJavaPackageFragmentProvider
        val fragment = provider.getPackageFragments(fqName.parent()).firstOrNull() ?: return null
        return fragment.getMemberScope().getContributedClassifier(jClass.name, NoLookupLocation.FROM_JAVA_LOADER) as? d_2
    }

    /**
     * task.result is read as Int, so a failed task or one holding a non-Int result throws here
     * instead of being passed through.
     */
    override fun then(task: com.google.android.gms.tasks.Task<Any?>): Any? {
        val context = first as Context
        val intent = second as Intent
        val lock = com.google.firebase.messaging.FcmBroadcastProcessor::class.java.getDeclaredField("lock").apply { isAccessible = true }.get(null)
        // 402 is the start result that is retried by binding to the service
        return if (com.google.android.gms.common.util.PlatformVersion.isAtLeastO() && (task.result as Int) == 402) {
            // Runs only when PlatformVersion.isAtLeastO() holds and the task result, read as Int, is 402; every other
            // task is returned unchanged.
            (com.google.firebase.messaging.FcmBroadcastProcessor::class.java.getDeclaredMethod("bindToMessagingService", Context::class.java, Intent::class.java, Boolean::class.javaPrimitiveType).apply { isAccessible = true }.invoke(null, context, intent, false) as com.google.android.gms.tasks.Task<Int>).continueWith(Runnable::run, a0_2.f_3)
        } else {
            task
        }
    }
}
