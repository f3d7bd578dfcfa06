/*
 * Holds the SDK's version details for Gson serialization, and each default is read from
 * MavapiState when an instance is built.
 */
package com.brarilia.mavapi.protectionCloud.internal.data_models

import state.MavapiState

import com.google.gson.annotations.SerializedName

/**
 * Empty engine, VDF and avkccert versions become null, and Gson's default serialization then
 * leaves those fields out.
 */
class SdkInfo(
    @SerializedName("product_version")
    var productVersion: String = MavapiState.getProductVersion(),

    @SerializedName("engine_version")
    var engineVersion: String? = MavapiState.getEngineVersion().takeIf { it.isNotEmpty() },

    @SerializedName("vdf_version")
    var vdfVersion: String? = MavapiState.getVdfVersion()
        .takeIf { it.isNotEmpty() },

    @SerializedName("avkccert_version")
    var avkccertVersion: String? = MavapiState.getAvkccertVersion()
        .takeIf { it.isNotEmpty() },

    @SerializedName("type")
    var type: String = "mavapi",
)
