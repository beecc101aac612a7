/*
 * Declares u_2 as an OpenHelperFactory with no members of its own.
 */
package androidx.room

import sqlite.OpenHelperFactory

public class u_2 : OpenHelperFactory
