/*
 * Holds a user's id, name and email plus any other JSON fields, and Parser builds it from a Gson
 * JsonObject.
 */
package app.userinfo

data class UserInfo(val id: String? =null, val name: String?=null, val email: String?=null, val additionalProperties: Map<String, Any?> = emptyMap())
{



    object Parser {
        @Throws(com.google.gson.JsonParseException::class)
        fun parse(jsonObject: com.google.gson.JsonObject): UserInfo {
            try {
                // Keys in KNOWN_KEYS fill the named fields; all others keep their raw JsonElement
                // values in additionalProperties. Example: {"id":"7","plan":"gold"} gives id "7",
                // name and email null, and additionalProperties {"plan": "gold"}.
                return  UserInfo(id = jsonObject.get("id")?.asString, name = jsonObject.get("name")?.asString, email = jsonObject.get("email")?.asString, additionalProperties = jsonObject.entrySet().filterNot {
                    it.key in KNOWN_KEYS
                }.map {
                    it.key to it.value
                }.toMap().toMutableMap())
            }
            catch (e: java.lang.IllegalStateException) {
                // Each caught runtime exception is rethrown as JsonParseException with the
                // original kept as cause.
                throw com.google.gson.JsonParseException("Unable to parse json into type UserInfo", e)
            }
            catch (e: NumberFormatException) {
                throw com.google.gson.JsonParseException("Unable to parse json into type UserInfo", e)
            }
            catch (e: java.lang.NullPointerException) {
                throw com.google.gson.JsonParseException("Unable to parse json into type UserInfo", e)
            }
        }
    }

    companion object {
        val KNOWN_KEYS : Array<String> = arrayOf(
                "id",
                "name",
                "email"
        )
    }

}
