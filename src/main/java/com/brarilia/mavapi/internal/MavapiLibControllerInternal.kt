/*
 * Holds lazily created controllers for the updater, local scanner, protection cloud and
 * certificate features, and runs one-time library setup into the shared MavapiState. initializeLib
 * loads the preferences and internal config, extracts the bundled antivirus assets and loads the
 * native library. It marks the state initialized only after both of those steps complete. Each
 * getter creates its controller on first use and replaces it when a config is passed, while reset
 * tears all of them down and wipes the database, preferences and asset directory. updateLocalCache
 * keeps the package cache database in step with install and removal events.
 */
package com.brarilia.mavapi.internal

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import assets.AssetExtractor
import avkccert.AVKCCertControllerImpl
import com.brarilia.mavapi.InitStatus
import com.brarilia.mavapi.MavapiConfig
import com.brarilia.mavapi.MavapiLibController
import com.brarilia.mavapi.internal.apktool.ApkFile
import com.brarilia.mavapi.internal.db.AntivirusPackageInfo
import com.brarilia.mavapi.internal.log.NLOKLog
import com.brarilia.mavapi.localScanner.LocalScannerConfig
import com.brarilia.mavapi.localScanner.LocalScannerController
import com.brarilia.mavapi.localScanner.internal.LocalScannerControllerImpl
import com.brarilia.mavapi.plugins.AVKCCertConfig
import com.brarilia.mavapi.plugins.AVKCCertController
import com.brarilia.mavapi.protectionCloud.ProtectionCloudConfig
import com.brarilia.mavapi.protectionCloud.ProtectionCloudController
import com.brarilia.mavapi.updater.UpdaterConfig
import com.brarilia.mavapi.updater.UpdaterController
import core.MavapiState
import protectioncloud.ProtectionCloudControllerImpl
import updater.RecoveryManager
import updater.UpdaterControllerImpl
import java.io.File
import java.io.IOException
import java.util.LinkedList

internal object MavapiLibControllerInternal {

    private const val TAG = "MavLibController"

    /**
     * Cached instances are null until first requested or after reset, and
     * checkIfRecoveryIsRequired reads two of them.
     */
    private var _avkccertController: AVKCCertController? = null
    private var _localScannerController: LocalScannerController? = null
    private var _protectionCloudController: ProtectionCloudController? = null
    private var _updaterController: UpdaterController? = null

    internal fun checkIfRecoveryIsRequired() {
        MavapiState.apply {
            if (isInitialized) {
                // Only the local scanner and certificate modules are handed to recovery, and an
                // entry is null when its controller was never created.
                val corruptList =
                    LinkedList(listOf(_localScannerController?.getUpdateModule(), _avkccertController?.getUpdateModule()))
                // initializeLib assigns preferences before setting isInitialized, so the assertion
                // holds once initialization has succeeded.
                RecoveryManager.recover(preferences!!, corruptList)
            }
        }
    }

    /**
     * Passing a config resets and discards any existing instance and builds a new one. Passing
     * none reuses the cached instance or, on the first call, builds one with a null ctx and
     * config. For example, a plain get followed by a call with a config returns two different
     * objects, and earlier references still point at the reset one.
     */
    internal fun getAVKCCertController(
        ctx: Context? = null,
        config: AVKCCertConfig? = null,
    ): AVKCCertController {
        // The cast holds because only this method ever assigns a non-null value to the field.
        if (_avkccertController != null && config != null) {
            (_avkccertController as AVKCCertControllerImpl).resetConfiguration()
            _avkccertController = null
        }
        if (_avkccertController == null) {
            _avkccertController = AVKCCertControllerImpl(ctx, config)
        }
        return _avkccertController!!
    }

    /**
     * Follows the same replace-on-config rule, but the scanner is built from its config alone,
     * without a Context.
     */
    fun getLocalScannerController(config: LocalScannerConfig? = null): LocalScannerController {
        if (_localScannerController != null && config != null) {
            (_localScannerController as LocalScannerControllerImpl).resetConfiguration()
            _localScannerController = null
        }
        if (_localScannerController == null) {
            _localScannerController = LocalScannerControllerImpl(config)
        }
        return _localScannerController!!
    }

    /**
     * Follows the same replace-on-config rule; ctx and config are passed through unchanged, so
     * both may be null on a first plain call.
     */
    fun getProtectionCloudController(
        ctx: Context? = null,
        config: ProtectionCloudConfig? = null,
    ): ProtectionCloudController {
        if (_protectionCloudController != null && config != null) {
            (_protectionCloudController as ProtectionCloudControllerImpl).resetConfiguration()
            _protectionCloudController = null
        }
        if (_protectionCloudController == null) {
            _protectionCloudController = ProtectionCloudControllerImpl(ctx, config)
        }
        return _protectionCloudController!!
    }

    fun getUpdaterController(ctx: Context? = null, config: UpdaterConfig? = null): UpdaterController {
        if (_updaterController != null && config != null) {
            (_updaterController as UpdaterControllerImpl).resetConfiguration()
            _updaterController = null
        }
        if (_updaterController == null) {
            _updaterController = UpdaterControllerImpl(ctx, config)
        }
        return _updaterController!!
    }

    /**
     * A second call after a successful one is ignored. A failed call leaves isInitialized false,
     * so it can be retried.
     */
    internal fun initializeLib(ctx: Context, config: MavapiConfig) {
        MavapiState.apply {
            if (isInitialized) {
                NLOKLog.w(TAG, "MavapiLibController already initialized. New configuration is ignore.")
                return
            }
            // Preferences are assigned before extraction because AssetExtractor receives them.
            preferences = ctx.getSharedPreferences(
                "mavapi_prefs",
                Context.MODE_PRIVATE,
            )
            internalConfig = InternalConfig.loadConfig(ctx)
            try {
                // The path defaults to the app data directory plus bin/antivirus/ unless the
                // builder overrode it.
                val assetTargetPath = File(config.assertPath).absolutePath
                AssetExtractor.extract(
                    ctx.assets,
                    MavapiConfig.LIBRARY_ANTIVIRUS_NAME,
                    assetTargetPath,
                    preferences!!,
                )
                // The native library is loaded only after extraction succeeds; an IOException
                // skips loading entirely.
                System.loadLibrary(MavapiConfig.LIBRARY_ANTIVIRUS_NAME)
            } catch (e: IOException) {
                NLOKLog.w(TAG, "Failed to extract assets files: ${e.message}")
                return
            } catch (ule: UnsatisfiedLinkError) {
                NLOKLog.e(TAG, "Unable to load native av lib: ${ule.message}")
                return
            }
            // isInitialized and mavapiConfig are set only here, after both steps succeed.
            isInitialized = true
            mavapiConfig = config
        }
    }

    /**
     * Teardown runs in a fixed order: each controller resets with the same deep flag and is
     * dropped, then the database, preferences and extracted assets are cleared. The as? casts skip
     * controllers that were never created.
     */
    internal fun reset(deep: Boolean = false) {
        (_updaterController as? UpdaterControllerImpl)?.resetConfiguration(deep)
        _updaterController = null
        (_localScannerController as? LocalScannerControllerImpl)?.resetConfiguration(deep)
        _localScannerController = null
        (_protectionCloudController as? ProtectionCloudControllerImpl)?.resetConfiguration(deep)
        _protectionCloudController = null
        (_avkccertController as? AVKCCertControllerImpl)?.resetConfiguration(deep)
        _avkccertController = null
        MavapiState.apply {
            antivirusDatabase?.reset(deep)
            antivirusDatabase = null
            preferences?.apply {
                // commit writes synchronously, so the cleared preferences are persisted before
                // reset returns.
                edit().clear().commit()
            }
            mavapiConfig?.apply {
                // Removes the whole extracted asset tree, so nothing extracted earlier remains on
                // disk.
                File(this.assertPath).deleteRecursively()
            }
            isInitialized = false
        }
    }

    /**
     * Applies one package event to the antivirus database. Unknown actions are only logged, and
     * failures are logged rather than thrown.
     */
    fun updateLocalCache(context: Context, packageName: String, action: String) {
        // Reading protectionCloudController creates that controller if none exists, so this check
        // can instantiate it.
        if (MavapiLibController.protectionCloudController.initializationStatus == InitStatus.FAILED) {
            NLOKLog.e(TAG, "ProtectionCloud is not initialized")
            return
        }
        NLOKLog.d(TAG, "Received action '$action' for package '$packageName'")

        when (action) {
            Intent.ACTION_PACKAGE_ADDED -> {
                val pm = context.packageManager
                val dc =
                    context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                try {
                    // NOTE: 'PackageManager.GET_SIGNING_CERTIFICATES' was added from API level 28
                    val packageInfo = pm.getPackageInfo(
                        packageName,
                        if (Build.VERSION.SDK_INT >= 28) {
                            // GET_SIGNING_CERTIFICATES exists only from API 28, so older devices
                            // fall back to GET_SIGNATURES to still obtain signature data.
                            PackageManager.GET_SIGNING_CERTIFICATES
                        } else {
                            PackageManager.GET_SIGNATURES
                        },
                    )

                    val applicationInfo = packageInfo.applicationInfo
                    // A package without application info has no APK path to parse, so it is
                    // skipped.
                    if (applicationInfo == null) {
                        NLOKLog.w(TAG, "Application info is null for package '$packageName'")
                        return
                    }

                    // Parses the installed APK at its public path; failure is reported through the
                    // error flag rather than an exception.
                    val apkFile = ApkFile.parseApk(applicationInfo.publicSourceDir)
                    if (apkFile.error) {
                        NLOKLog.e(TAG, "Failed to extract information for '$packageName' from APK file '${apkFile.apkFilename}'")
                        return
                    }
                    val antivirusPackageInfo = AntivirusPackageInfo.create(dc, pm, packageInfo, apkFile)
                    // create may return null, in which case nothing is stored; a null database
                    // makes the assertion throw, and the catch below logs it.
                    if (antivirusPackageInfo != null) {
                        MavapiState.antivirusDatabase!!.add(antivirusPackageInfo)
                    }
                } catch (ex: Exception) {
                    NLOKLog.e(TAG, "Unexpected error: $ex")
                }
            }
            Intent.ACTION_PACKAGE_REMOVED -> {
                try {
                    // Removal needs only the package name; a null database throws here and the
                    // exception is logged.
                    MavapiState.antivirusDatabase!!.remove(packageName)
                } catch (ex: Exception) {
                    NLOKLog.e(TAG, "Unexpected error: $ex")
                }
            }
            else -> {
                NLOKLog.w(TAG, "Unknown action: '$action'")
            }
        }
    }
}
