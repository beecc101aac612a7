package com.mimevik.app.model.interfaces

import java.util.Date
import com.google.gson.annotations.SerializedName as JsonName

/** Extend this class if an object should keep track of the time when it was stored. */
abstract class HasStoredAt {
    /** Contains the date in which this instance was created. */
    @JsonName("added") var storedAt = Date()
}
