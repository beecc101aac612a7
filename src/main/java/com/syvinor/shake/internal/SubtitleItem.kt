/*
 * List item holding a title resource and subtitle text; view type defaults to 7.
 */
package com.syvinor.shake.internal

internal class SubtitleItem(
    var titleRes: Int,
    var subtitle: String,
    subtitleIcon: Int = -1,
    private val subtitleViewType: Int = 7,
) : ListItem(subtitleIcon) {

    override fun getViewType(): Int = subtitleViewType
}
