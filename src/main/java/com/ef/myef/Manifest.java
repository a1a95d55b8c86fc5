/*
 * Holds only an empty nested permission class with no constants.
 */
package com.ef.myef;

public final class Manifest {
    public static final class permission {
    }
}
