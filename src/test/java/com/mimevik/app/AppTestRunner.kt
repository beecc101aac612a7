package com.mimevik.app

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric leaves the `kotlin.` packages to the outer class loader, but the app keeps some of its
 * own helpers there (`kotlin.jvm.internal.k_2` and others); they have to see the sandbox's Android
 * classes, so Kotlin is loaded inside the sandbox too.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).apply {
            packagesToNotAcquire.remove("kotlin.")
        }.build()
}
