/*
 * Holds the attachment open in the image editor and the selected drawing color. The color is read
 * from preferences once, at construction. Drawings and blurs are stored on the current attachment
 * object, and an edited bitmap is written over that attachment's editing file.
 */
package com.syvinor.shake.internal

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.utils.ImageUtils
import com.syvinor.shake.internal.utils.Prefs
import com.syvinor.shake.internal.view.CanvasElement
import java.io.File

internal class EditorViewModel(application: Application) : AndroidViewModel(application) {

    val attachment = MutableLiveData<Attachment>()
    val selectedColor = MutableLiveData<Int?>()

    init {
        loadSelectedColor()
    }

    private fun loadSelectedColor() {
        var selectedColorId =
            Prefs.getInt(getApplication(), "selected_color")
        // A stored value of -1 is mapped to 0 before it is published.
        if (selectedColorId == -1) {
            selectedColorId = 0
        }
        selectedColor.value = selectedColorId
    }

    fun setAttachment(attachment: Attachment?) {
        this.attachment.value = attachment
    }

    /**
     * This changes the current attachment in place and does nothing when none is set. Because the
     * LiveData value is not reassigned, observers are not notified.
     */
    fun setDrawingsAndBlurs(
        drawings: ArrayList<CanvasElement>,
        blurs: ArrayList<CanvasElement>
    ) {
        this.attachment.value?.drawings = drawings
        this.attachment.value?.blurs = blurs
    }

    /**
     * Nothing is written unless both an attachment and a bitmap are present. The editing file is
     * overwritten, while the attachment's original path is left alone.
     */
    fun saveEditedBitmap(bitmap: Bitmap?) {
        val attachmentPath = attachment.value?.editingFile
        if (attachmentPath != null && bitmap != null) {
            ImageUtils.saveBitmap(bitmap, File(attachmentPath), 100)
        }
    }

    /**
     * Only preferences are updated. selectedColor keeps its old value until a new EditorViewModel
     * loads it again.
     */
    fun saveSelectedColor(color: Int) {
        Prefs.putInt(getApplication(), "selected_color", color)
    }
}
