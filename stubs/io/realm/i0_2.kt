// Stand-in for Realm (not served; used only inside the Lokalise SDK): the database handle a transaction runs against; the Lokalise stand-in keeps no database, so it is only a handle.
package io.realm

class i0_2 {

    /** A transaction body run against a Realm. */
    interface a_2 {
        fun a(t: i0_2)
    }
}
