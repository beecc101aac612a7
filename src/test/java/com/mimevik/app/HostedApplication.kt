package com.mimevik.app

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric

/**
 * The app's ApplicationClass as Android starts it, which Robolectric does not do in full: the
 * manifest's content providers (Firebase's init provider among them) are created before
 * Application.onCreate, and a process starts Koin once (Robolectric reuses the JVM between tests).
 */
class HostedApplication : ApplicationClass() {
    override fun onCreate() {
        stopKoin()
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        super.onCreate()
    }
}
