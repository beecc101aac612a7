/*
 * Closed set of RUM actions: four stateless singletons and one that carries a frustration count.
 */
package app.rum

internal sealed class RumAction {

    object IdleAction: RumAction()

    object ResetAction: RumAction()

    object DismissAction : RumAction()

    object ReloadAction : RumAction()

    data class Action(val frustrationCount: Int) : RumAction()
}
