/*
 * Pairs a package name with its path; both are non-null strings.
 */
package com.brarilia.mavapi.protectionCloud

data class UploadDataType(val packageName: String, val packagePath: String)
