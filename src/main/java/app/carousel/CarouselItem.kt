/*
 * Describes one carousel entry: an image by URL or resource id, an optional caption and a string
 * header map.
 */
package app.carousel

data class CarouselItem(
    val imageUrl: String? = null,
    val imageDrawable: Int? = null,
    val caption: String? = null,
    val headers: MutableMap<String, String>? = null
)
