/*
 * Validates one text input against a list of rules and drives submit and error state through
 * LiveData. Changes to inputValue or to any extra trigger reach errorList through
 * ValidationObserver, which stores the error text of every failing validator. errorMessages joins
 * those texts with newlines. validationResult shows only the first error, and only once
 * submitEnabled is true, which callers turn on through updateSubmitEnabled.
 */
package com.mimevik.app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.livedataktx.toMergeableLiveData

class FormValidator(validators: List<Validator>, additionalValidationTriggers: List<LiveData<*>> = listOf(), val validateEagerly: Boolean = true) {
    private val submitted = false
    /**
     * Starts at an empty string so the validators always have input to check.
     */
    val inputValue: PostableLiveData<String> = PostableLiveData<String>().also { it.setValue("") }
    val validators = ArrayList<Validator>().apply { addAll(validators) }

    /**
     * Same object as inputValue, seen through its read-only PeekableLiveData type.
     */
    val inputAlias: PeekableLiveData<String> = inputValue
    val submitEnabled: PostableLiveData<Boolean> = PostableLiveData<Boolean>().also { it.setValue(false) }
    val errorList = MergeableLiveData<List<String>>().also {
        val inputSources = mutableListOf<LiveData<*>>(inputValue).apply { addAll(additionalValidationTriggers) }
        for(source in inputSources)
            // Every trigger gets a ValidationObserver, so a change in any of them revalidates the
            // current input; the trigger's own value is ignored.
            it.addSource(source, ValidationObserver<Any?>(this, it))
    }
    /**
     * A null list maps to a null message.
     */
    val errorMessages = errorList.map { it?.joinToString("\n") }.toMergeableLiveData()
    val validationResult = MergeableLiveData<String>().also { output ->
        output.addSource(errorList) { updateErrors(output) }
        // Both sources recompute, so the first error appears as soon as submit is enabled, even if
        // the error list has not changed.
        output.addSource(submitEnabled) { updateErrors(output) }
    }

    infix fun setInput(str: String?) {
        // Setting the same text again emits nothing, so the validators do not rerun.
        if (inputValue.peekValue() != str) {
            inputValue.setValue(str)
        }
    }

    infix fun updateSubmitEnabled(triggeredByInputOrValidation: Boolean) {
        val currentValue = submitEnabled.peekValue() ?: false
        // When not eager, blank input such as "  " keeps submit disabled.
        val isValidatable = validateEagerly || inputValue.peekValue()?.isNotBlank() == true
        // submitted is a constant false, so this is true only when the caller passes false;
        // updateSubmitEnabled(true) never enables submit.
        val isAllowed = !triggeredByInputOrValidation || submitted
        // Once enabled, the flag stays enabled
        val newValue = currentValue || (isValidatable && isAllowed)
        if (newValue != currentValue) submitEnabled.setValue(newValue)
    }

    // Publishes the first error message only while errors are to be shown
    private fun updateErrors(output: MergeableLiveData<String>) {
        // A null flag counts as not enabled.
        if (submitEnabled.peekValue() != true) {
            output.setValue(null)
            return
        }
        output.setValue(errorList.peekValue()?.firstOrNull())
    }

    data class Validator(val validator: (String) -> Boolean, val error: String) {
        /**
         * Takes the error text first so a trailing lambda works, e.g. Validator("Required") {
         * it.isNotBlank() }.
         */
        constructor(errorText: String, validation: (String) -> Boolean) : this(validation, errorText)
    }

    companion object {
        /**
         * Lets code outside the class run the private updateErrors; the cast is unchecked, so
         * output must hold strings.
         */
        @Suppress("UNCHECKED_CAST")
        fun updateErrors(form: FormValidator, output: MergeableLiveData<*>) = form.updateErrors(output as MergeableLiveData<String>)
    }
}
