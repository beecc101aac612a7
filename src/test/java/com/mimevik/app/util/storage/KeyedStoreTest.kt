/*
 * Checks that values written with c_2.w can be read back with StorageProvider and UserStorage. The
 * values are read from a context that shares nothing in memory with the writer, so they must come
 * from storage and not from a cache. Writing null under a key is expected to remove that key and
 * leave the others in place.
 */
package com.mimevik.app.util.storage

import com.mimevik.app.BackendTest
import androidx.navigation.fragment.c_2
import com.google.gson.reflect.TypeToken
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.storage.constant.UserStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import storage.StorageProvider

/** Local storage: the keyed store that c_2.w writes and StorageProvider reads. */
class KeyedStoreTest : BackendTest() {

    @Test
    fun valuesReadBackUnderTheirKeyFromAFreshContextAndNullRemovesOnlyThatKey() {
        c_2.w(app, UserModel(uid = "u-1", firstName = "Ann"), "user")
        c_2.w(app, "sg", "country_code")
        c_2.w(app, true, "has_first_seen_popup")

        // A context that shares nothing in memory with the writer
        val fresh = app.createPackageContext(app.packageName, 0)
        // The TypeToken supplies the full type that StorageProvider needs to rebuild a UserModel.
        val user = StorageProvider.get(fresh, "user", object : TypeToken<UserModel>() {}.type) as UserModel
        assertEquals("u-1" to "Ann", user.uid to user.firstName)
        assertEquals("sg", UserStorage.getCountryCode(fresh))
        // The boxed Boolean class is passed because a stored value comes back as an object and not
        // as a primitive.
        assertEquals(true, StorageProvider.get(fresh, "has_first_seen_popup", Boolean::class.javaObjectType))
        // A key that was never written reads back as null.
        assertNull(StorageProvider.get(fresh, "idp_token", String::class.java))

        c_2.w(app, null, "country_code")
        assertNull(StorageProvider.get(fresh, "country_code", String::class.java))
        // The user entry must still be there after country_code has been removed.
        assertEquals("Ann", UserStorage.getUser(fresh)?.firstName)
    }
}
