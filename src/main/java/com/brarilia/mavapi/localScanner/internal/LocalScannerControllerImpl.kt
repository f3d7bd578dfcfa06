/*
 * Manages a native scanning library and its engine for a set of local scanners. The constructor
 * checks global state and config, creates the required folders, sets global flags and initializes
 * the native library, and it records SUCCESSFUL only if every step passes. The engine is loaded
 * lazily by the first createInstance and tracked in engineLoaded. It is unloaded when the registry
 * empties or on clearInstances. unloadLibrary refuses while scanners remain, and
 * resetConfiguration tears everything down and clears the global version state.
 */
package com.brarilia.mavapi.localScanner.internal

import core.MavapiException
import core.MavapiState
import com.brarilia.mavapi.InitStatus
import com.brarilia.mavapi.MavapiLibController
import com.brarilia.mavapi.internal.log.NLOKLog
import com.brarilia.mavapi.localScanner.LocalScanner
import com.brarilia.mavapi.localScanner.LocalScannerConfig
import com.brarilia.mavapi.localScanner.LocalScannerController
import com.brarilia.mavapi.localScanner.LocalScannerErrorCodes
import com.brarilia.mavapi.plugins.AVKCCertController
import com.brarilia.mavapi.updater.module.Module
import fileutil.FileHasher
import keystore.FailingLocalScanner
import keystore.KeystoreUpdateModule
import lifecycle.ScannerLifecycle
import java.util.ArrayList
import java.util.Date

class LocalScannerControllerImpl(
    config: LocalScannerConfig?
) : LocalScannerController, ScannerLifecycle {

    private val instances = InstanceRegistry()
    /**
     * Starts as FAILED and becomes SUCCESSFUL only at the end of init, so any throw before that
     * leaves it FAILED; createInstance and unloadLibrary branch on it.
     */
    private var initStatus =InitStatus.FAILED
    /**
     * Stays null unless init reaches its assignment, and getUpdateModule passes it on as is.
     */
    private var config: LocalScannerConfig?= null
    /**
     * True only between a successful loadEngine and the next unloadEngine, which stops a second
     * load or a second unload.
     */
    private var engineLoaded = false
    private var certController: AVKCCertController? = null

    init {
        try {
            var errMessage: String? = null

            // Failures become one exception that the catches below log, so the constructor never
            // throws and a failure shows only through initStatus.
            if (!MavapiState.isInitialized()) {
                errMessage = "MavapiLib was not initialized successfully"
            } else if (config == null) {
                errMessage = "Controller created without configuration."
            }

            errMessage?.let {
                throw Exception("Failed to initialize. $errMessage")
            }

            // The null case already threw above, so this !! cannot fail, and Kotlin smart-casts
            // config for the lines after it.
            val requiredPaths = listOf(
                config!!.tempPath,
                config.vdfPath,
                config.engineDataPath,
                config.keyPath,
                config.libPath,
                config.enginePath
            )
            // The first folder that cannot be created aborts init before any global flag is set;
            // folders created before it are left in place.
            requiredPaths.forEach { path ->
                if (!FileHasher.ensureFolder(path)) {
                    throw Exception("Failed to initialize. Could not create folder $path")
                }
            }

            MavapiState.setFpcEnabled(config.isFpcEnabled)
            MavapiState.setProductCode(config.productCode)
            // Assigned before loadMavapiLibrary, which reads this.config with !!.
            this.config = config

            // If this throws, the status stays FAILED, but config and the global flags are already
            // set and the controller is not registered.
            loadMavapiLibrary()

            NLOKLog.d(TAG, "Controller Initialized Successfully!")
            initStatus = InitStatus.SUCCESSFUL

            MavapiState.getScannerControllers().add(this)
        } catch (e: MavapiException) {
            NLOKLog.e(TAG, "MavapiException: ${e.message}")
        } catch (e: Exception) {
            NLOKLog.e(TAG, "Exception: ${e.message}")
        } catch (e: Error) {
            NLOKLog.e(TAG, "Failed to initialize. Unknown native link or internal error")
        }
    }

    @Throws(MavapiException::class)
    private fun loadMavapiLibrary() {
        NLOKLog.d(TAG, "@loadMavapiLibrary")

        // The native call returns an int, which getByValue maps to an error code.
        val errorCode = LocalScannerErrorCodes.getByValue(initializeMavapiLib(config!!))

        if (errorCode != LocalScannerErrorCodes.OK) {
            NLOKLog.e(TAG, "Failed to load/initialize libmavapi.so: $errorCode")
            throw MavapiException(errorCode, "Failed to load/initialize libmavapi.so")
        }
    }

    private fun unloadEngineIfLoaded() {
        if (!engineLoaded) {
            return
        }
        unloadEngine()
        engineLoaded = false
    }

    @Synchronized
    private external fun unloadEngine(): Int

    /**
     * Only the AVKCCertController simple name is accepted. The stored controller is attached only
     * to scanners created after this call.
     */
    fun usePlugin(pluginCtrlName: String) {
        if (pluginCtrlName == AVKCCertController::class.java.simpleName) {
            val pluginCtrl = MavapiLibController.getAvkccertController()

            if (pluginCtrl.getInitializationStatus() != InitStatus.SUCCESSFUL) {
                NLOKLog.e(
                    TAG,
                    "${pluginCtrl::class.java.simpleName} not initialized successfully"
                )
                return
            }
            certController = pluginCtrl
        } else {
            NLOKLog.e(TAG, "Unknown or unsupported plugin '$pluginCtrlName'")
        }
    }

    @Synchronized
    override fun clearInstances() {
        NLOKLog.d(TAG, "@clearInstances")
        // Scanners are destroyed before the engine is unloaded, so no registered scanner outlives
        // it.
        instances.destroyAll()
        unloadEngineIfLoaded()
    }

    @Synchronized
    override fun createInstance(): LocalScanner {
        NLOKLog.d(TAG, "@createInstance")
        // Callers always get a LocalScanner; a failure comes back as a FailingLocalScanner that
        // carries the error code.
        if (initStatus == InitStatus.FAILED) {
            NLOKLog.e(TAG, "Controller was not initialized successfully")
            return FailingLocalScanner(LocalScannerErrorCodes.NOT_INITIALIZED)
        }

        return try {
            NLOKLog.d(TAG, "Is Engine loaded? $engineLoaded")
            // The engine is loaded only once, by the first successful call, and later calls reuse
            // it.
            if (!engineLoaded) {
                loadMavapiEngine()
                NLOKLog.d(TAG, "MAVAPI engine initialized successfully")
            }

            // apply returns the scanner itself, with the certificate attached before it is
            // registered.
            LocalScannerImpl().apply {
                certController?.let { attachCertificate(it) }
                instances.addInstance(this)
            }
        } catch (ex: MavapiException) {
            NLOKLog.e(TAG, "Failed to create instance: ${ex.message}, error code ${ex.errorCode}")
            FailingLocalScanner(ex.errorCode)
        } catch (ex: Error) {
            NLOKLog.e(TAG, ex, "Unknown native link initializeMavapiLib")
            FailingLocalScanner(LocalScannerErrorCodes.INTERNAL_ERROR)
        }
    }

    override fun getInitializationStatus(): InitStatus = initStatus

    override fun getInstancesCount(): Int = instances.count

    /**
     * Builds a new module on each call.
     */
    override fun getUpdateModule(): Module = KeystoreUpdateModule(config)

    @Synchronized
    override fun removeInstance(scanner: LocalScanner) {
        NLOKLog.d(TAG, "@removeInstance")

        instances.removeInstance(scanner)

        // With two scanners, removing one keeps the engine loaded; removing the second unloads it,
        // and the next createInstance loads it again.
        if (instances.hasNoInstances())
            unloadEngineIfLoaded()
    }

    /**
     * Reading the stopAll property runs its getter, which stops each scanner; nothing is cached.
     */
    override fun stopAll() = instances.stopAll

    override fun unloadLibrary(): Boolean {
        NLOKLog.d(TAG, "@unloadLibrary")

        // Returns true without touching the native library while the status is FAILED.
        if (initStatus == InitStatus.FAILED) // initialization failed
            return true

        if (!instances.hasNoInstances()) {
            NLOKLog.e(TAG, "Cannot unload library. Instances still in use.")
            return false
        }

        try {
            // Exceptions are logged and true is still returned.
            uninitializeMavapiLib()
        } catch (ex: Exception) {
            NLOKLog.e(TAG, "Unable to unload library. ${ex.message}")
        }
        return true
    }

    @Throws(MavapiException::class)
    private fun loadMavapiEngine() {
        NLOKLog.d(TAG, "@loadMavapiEngine")

        val errorCode = try {
            LocalScannerErrorCodes.getByValue(loadEngine(config!!))
        } catch (e: Error) {
            NLOKLog.e(TAG, "Mavapi was not initialize correctly, unknown native link")
            LocalScannerErrorCodes.NOT_INITIALIZED
        }

        if (errorCode != LocalScannerErrorCodes.OK) {
            NLOKLog.e(TAG, "Failed to initialize engine, error code $errorCode")
            throw MavapiException(errorCode, "Failed to initialize MavapiScanner", Throwable())
        }

        // Set only after the native call reports OK.
        engineLoaded = true
    }

    fun resetConfiguration(deep: Boolean = false) {
        NLOKLog.i(TAG, "Resetting configuration")

        // Clearing first leaves the registry empty, so unloadLibrary passes its in-use check and
        // calls the native uninitialize.
        clearInstances()
        unloadLibrary()
        // Set after the unload, which returns at its first check once the status is FAILED. From
        // here on createInstance hands out failing scanners.
        initStatus = InitStatus.FAILED
        // Global version info is reset to empty strings and an epoch expiration date.
        MavapiState.setVdfVersion("")
        MavapiState.setEngineVersion("")
        MavapiState.setVdfDate("")
        MavapiState.setKeyExpirationDate(Date(0L))
        MavapiState.getScannerControllers().remove(this)
    }

    @Synchronized
    private external fun initializeMavapiLib(config: LocalScannerConfig): Int

    @Synchronized
    private external fun uninitializeMavapiLib(): Int

    @Synchronized
    private external fun loadEngine(config: LocalScannerConfig): Int

    companion object {
        private const val TAG = "MavLocalScannerCtr"
    }

    /**
     * Keeps the scanners under its own lock, separate from the controller's lock.
     */
    class InstanceRegistry {
        private val instances = ArrayList<LocalScannerImpl>()

        @Synchronized
        fun addInstance(instance: LocalScannerImpl) {
            instances.add(instance)
        }

        @get:Synchronized
        val count: Int
            get() = instances.size

        @Synchronized
        fun hasNoInstances(): Boolean {
            return instances.isEmpty()
        }

        @get:Synchronized
        val stopAll: Unit
            get() = instances.forEach { it.stop() }

        @Synchronized
        fun destroyAll() {
            // Each scanner is destroyed before the list is emptied.
            instances.forEach(LocalScannerImpl::destroy)
            instances.clear()
        }

        @Synchronized
        fun removeInstance(scanner: LocalScanner) {
            val iterator = instances.iterator()
            while (iterator.hasNext()) {
                val instance = iterator.next()
                // Matches by equals and removes every match, destroying each one; a scanner that
                // was never registered, such as a FailingLocalScanner, changes nothing.
                if (instance == scanner) {
                    instance.destroy()
                    iterator.remove()
                }
            }
        }
    }

}
