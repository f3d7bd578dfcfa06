package com.brarilia.mavapi

import android.content.Context
import core.InitializerImpl
import core.MavapiState
import com.brarilia.mavapi.internal.MavapiLibControllerInternal
import com.brarilia.mavapi.internal.log.NLOKLog
import com.brarilia.mavapi.localScanner.LocalScannerController
import com.brarilia.mavapi.plugins.AVKCCertController
import com.brarilia.mavapi.protectionCloud.ProtectionCloudController
import com.brarilia.mavapi.updater.UpdaterController

/**
 * Singleton controller for Mavapi library.
 */
object MavapiLibController {

    /**
     * The product version.
     */
    val productVersion: String
        get() = MavapiState.getProductVersion()


    /**
     * The AVKCCert controller.
     */
    @Suppress("unused")
    val avkccertController: AVKCCertController
        get() = MavapiLibControllerInternal.getAVKCCertController()

    /**
     * Local scanner controller.
     */
    val localScannerController: LocalScannerController
        get() = MavapiLibControllerInternal.getLocalScannerController()

    /**
     * The ProtectionCloud controller.
     */
    val protectionCloudController: ProtectionCloudController
        get() = MavapiLibControllerInternal.getProtectionCloudController()

    /**
     * The updater controller.
     */
    val updaterController: UpdaterController
        get() = MavapiLibControllerInternal.getUpdaterController()


    /**
     * Initialize Mavapi library.
     *
     * @param ctx Application Context
     * @return Initializer instance, which may be used to update plugins and functionality.
     */
    fun initialize(ctx: Context): Initializer = InitializerImpl(ctx)

    /**
     * Modify the level of the logging in Mavapi library.
     *
     * @param level logging level.
     * @param callback log callback.
     */
    fun setVerbosity(level: Int, callback: ((level: Int, msg: String, source: String) -> Unit)? = null) {
        // The callback defaults to null and is always forwarded, so omitting it passes null to
        // NLOKLog.
        NLOKLog.setLogLevel(level)
        NLOKLog.setLogCallback(callback)
    }

    /**
     * Make changes inside of the cache database based on the intent action.
     *
     * @param context Application Context
     * @param packageName package to be handled
     * @param action current action: Intent.ACTION_PACKAGE_ADDED | Intent.ACTION_PACKAGE_REMOVED
     */
    @Suppress("unused")
    fun updateLocalCache(context: Context, packageName: String, action: String) {
        // This returns early when ProtectionCloud initialization failed. Actions other than
        // package added or removed are only logged.
        MavapiLibControllerInternal.updateLocalCache(context = context, packageName = packageName, action = action)
    }

}
