/*
 * Describes one text input row in a list: hint, starting text, optional line limits, input type, a
 * change callback and an optional validator whose failure shows errorRes; the view type defaults
 * to 1.
 */
package com.syvinor.shake.internal

import android.text.InputType
import androidx.annotation.StringRes

internal class TextInputComponent(
    @StringRes val hintRes: Int,
    var text: String = "",
    val minLines: Int? = null,
    val maxLines: Int? = null,
    var inputType: Int = InputType.TYPE_CLASS_TEXT,
    var onTextChanged: ((String) -> Unit)? = null,
    val validator: ((String) -> Boolean)? = null,
    @StringRes val errorRes: Int = 0,
    type: Int = -1,
    private val viewType: Int = 1,
) : ListItem(type) {
    override fun getViewType(): Int = viewType
}
