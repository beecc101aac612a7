package com.mimevik.app.util.storage

import androidx.navigation.fragment.c_2
import backend.BackendServer
import com.google.gson.reflect.TypeToken
import com.mimevik.app.AppTestRunner
import com.mimevik.app.HostedApplication
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.storage.constant.UserStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import storage.StorageProvider

/** Local storage (JOBS §5.1): the keyed store that c_2.w writes and StorageProvider reads. */
@RunWith(AppTestRunner::class)
@Config(application = HostedApplication::class)
class KeyedStoreTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        BackendServer.start()
        BackendServer.reset()
    }

    @After
    fun stopBackend() = BackendServer.stop()

    @Test
    fun valuesReadBackUnderTheirKeyFromAFreshContextAndNullRemovesOnlyThatKey() {
        c_2.w(app, UserModel(uid = "u-1", firstName = "Ann"), "user")
        c_2.w(app, "sg", "country_code")
        c_2.w(app, true, "has_first_seen_popup")

        // A context that shares nothing in memory with the writer
        val fresh = app.createPackageContext(app.packageName, 0)
        val user = StorageProvider.get(fresh, "user", object : TypeToken<UserModel>() {}.type) as UserModel
        assertEquals("u-1" to "Ann", user.uid to user.firstName)
        assertEquals("sg", UserStorage.getCountryCode(fresh))
        assertEquals(true, StorageProvider.get(fresh, "has_first_seen_popup", Boolean::class.javaObjectType))
        assertNull(StorageProvider.get(fresh, "idp_token", String::class.java))

        c_2.w(app, null, "country_code")
        assertNull(StorageProvider.get(fresh, "country_code", String::class.java))
        assertEquals("Ann", UserStorage.getUser(fresh)?.firstName)
    }
}
