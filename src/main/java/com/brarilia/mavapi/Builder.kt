/*
 * Shared builder contract; build returns Any, so callers cast the result.
 */
package com.brarilia.mavapi

interface Builder {
    fun build(): Any
}
