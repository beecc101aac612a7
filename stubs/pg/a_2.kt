// Stand-in for LazyDatePicker's input watcher (not served): passes what is typed in the picker's hidden field on to the picker.
package pg

import android.text.Editable
import android.text.TextWatcher
import com.mikhaellopez.lazydatepicker.LazyDatePicker

class a_2(private val picker: LazyDatePicker) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        picker.onInput(s?.toString().orEmpty())
    }
}
