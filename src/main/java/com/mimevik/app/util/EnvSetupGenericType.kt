/*
 * Subclassing TypeToken records AppEnv.Env as the target type for Gson.
 */
package com.mimevik.app.util

import com.google.gson.reflect.TypeToken

class EnvSetupGenericType : TypeToken<AppEnv.Env>()
