/*
 * Forwards a clicked news item id to the fragment's home view model.
 */
package com.mimevik.app.controller.fragment.tabhome.main

class NewsItemClickAction(
    private val fragment: HomeTabMainFragment
): (Any?) -> Any {

    override fun invoke(it: Any?): Any {
        // A non-Number argument throws ClassCastException, and a Double of 4.9 truncates to id 4.
        val id = (it as Number).toInt()
        val fragment = fragment
        with(fragment) {
            val viewModel = homeViewModel
            viewModel.newsItemClickAction(id)
        }
        return Unit
    }

}
