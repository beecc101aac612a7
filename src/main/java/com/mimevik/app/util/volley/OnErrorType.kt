/*
 * Gson TypeToken capturing the Errorable interface type for generic error parsing.
 */
package com.mimevik.app.util.volley

import com.mimevik.app.model.responses.Errorable
import com.google.gson.reflect.TypeToken

class OnErrorType : TypeToken<Errorable>()
