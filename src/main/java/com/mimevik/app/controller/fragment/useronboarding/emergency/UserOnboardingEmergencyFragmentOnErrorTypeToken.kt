/*
 * Gson type token that captures ApiErrorResponse as a type for deserializing.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

public class UserOnboardingEmergencyFragmentOnErrorTypeToken : TypeToken<ApiErrorResponse> {
  public constructor() : super() {
  }
}
