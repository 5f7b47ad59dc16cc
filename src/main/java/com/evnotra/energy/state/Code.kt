/*
 * Holds a single integer, given once at construction and read-only after.
 */
package com.evnotra.energy.state

class Code(value:Int) {
    val value:Int = value
}
