package transitions

import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionManager

/**
 * Animates the next layout change of a scene root with the given transition.
 */
object TransitionHelper {
    @JvmStatic
    fun beginDelayed(sceneRoot: ViewGroup, transition: Transition) {
        TransitionManager.beginDelayedTransition(sceneRoot, transition)
    }
}
