/*
 * Supplies a single string value on demand through getValue.
 */
package com.syvinor.shake.internal;

public interface ValueProvider {

    String getValue();

}
