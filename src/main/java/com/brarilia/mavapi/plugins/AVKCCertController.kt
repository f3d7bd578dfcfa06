/*
 * Plugin interface exposing the certificate component, its init status and update module; the
 * default version getter reads the shared MavapiState singleton.
 */
package com.brarilia.mavapi.plugins

import core.MavapiState
import com.brarilia.mavapi.InitStatus

@Plugin
interface AVKCCertController {
    val aVKCCert: AVKCCert?
    val initializationStatus: InitStatus?
    val updateModule: com.brarilia.mavapi.updater.module.Module

    fun getAvkccertVersion(): String? {
        return MavapiState.instance.version()
    }
}
