/*
 * Captures List<MembershipModel> as a runtime Type for Gson deserialization.
 */
package com.mimevik.app.util.storage.constant

import com.mimevik.app.model.MembershipModel
import com.google.gson.reflect.TypeToken

class UserStorageMembershipsTypeToken : TypeToken<List<MembershipModel?>?>()
