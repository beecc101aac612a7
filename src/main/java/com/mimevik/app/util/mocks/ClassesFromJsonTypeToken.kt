/*
 * Subclasses Gson's TypeToken with Any, so the captured runtime type is java.lang.Object.
 */
package com.mimevik.app.util.mocks

import com.google.gson.reflect.TypeToken

class ClassesFromJsonTypeToken :
    TypeToken<Any>()
