// Stand-in for Play In-App Review (not served): the token that a review flow request yields.
package com.google.android.play.core.review

abstract class ReviewInfo
