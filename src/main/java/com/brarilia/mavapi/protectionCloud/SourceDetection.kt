/*
 * Enumerates the five values a detection's source can take.
 */
package com.brarilia.mavapi.protectionCloud

enum class SourceDetection {
    UNKNOWN,
    CLOUD,
    CACHE,
    AVKCCERT,
    SYSTEM
}
