package transitions

import androidx.transition.AutoTransition

/**
 * A container rebinding its content: children fade out, it changes its bounds, new ones fade in.
 */
class ContainerTransition : AutoTransition()
