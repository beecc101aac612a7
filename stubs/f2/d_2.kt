// Stand-in for Cash App PayKit (not served): CashAppPayListener, told of every new state of the customer request.
package f2

interface d_2 {
    fun a(state: e_2)
}
