package transitions

import android.view.Gravity
import androidx.transition.Slide

/**
 * A swiped control leaves toward the end edge.
 */
class SwipeOutTransition : Slide(Gravity.END)
