// Stand-in for Cash App PayKit (not served): CashAppPayState, a state of the shopper's customer request that the SDK reports to its listener.
package f2

/**
 * The tree only passes states along (CashAppPayStateListener, CashAppPayDelegate.observeState/reduceState)
 * and never builds or inspects one, so no concrete states are declared here.
 */
abstract class e_2
