/*
 * Exposes the protection cloud instance, if any, and its initialization status.
 */
package com.brarilia.mavapi.protectionCloud

import com.brarilia.mavapi.InitStatus

interface ProtectionCloudController {
    val protectionCloud: ProtectionCloud?
    val initializationStatus: InitStatus?
}
