/*
 * Shows a titled list of options in a bottom sheet and reports which one was picked.
 * createContentView inflates the list layout, sets the title, and attaches a
 * BottomSheetListAdapter to a vertical RecyclerView. Tapping a row dismisses the sheet first and
 * then passes the tapped item to onItemSelectedListener.
 */
package com.syvinor.shake.internal

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R

internal class OptionsBottomSheet(
    @StringRes private val title: Int,
    private val items: List<ListDialogItem>
) : BottomSheetHolder() {

    /**
     * It is read only when a row is tapped, so the caller may assign it after the view is built.
     * If it is null, a tap just dismisses the sheet.
     */
    var onItemSelectedListener: ((ListDialogItem) -> Unit)? = null

    @SuppressLint("InflateParams")
    override fun createContentView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.shake_sdk_bottom_sheet_dialog_list, null)

        view.findViewById<TextView>(R.id.shake_sdk_dialog_title).setText(this.title)

        val adapter = BottomSheetListAdapter()
            .apply {
                setOnItemClickListener {
                    dismiss()
                    this@OptionsBottomSheet.onItemSelectedListener?.invoke(it)
                }
            }
            .apply {
                items = this@OptionsBottomSheet.items
            }

        view
            .findViewById<RecyclerView>(R.id.shake_sdk_dialog_items)
            .apply {
                layoutManager = LinearLayoutManager(view.context)
                this.adapter = adapter
            }

        return view
    }
}
