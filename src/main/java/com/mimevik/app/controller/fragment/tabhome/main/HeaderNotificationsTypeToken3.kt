package com.mimevik.app.controller.fragment.tabhome.main

import com.google.gson.reflect.TypeToken

// Gson type token for a Boolean read from storage
class HeaderNotificationsTypeToken3 : TypeToken<Boolean>()
