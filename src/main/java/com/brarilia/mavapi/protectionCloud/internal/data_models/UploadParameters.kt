/*
 * Builds the upload request JSON from fixed file data plus metadata read from MavapiState when the
 * object is constructed.
 */
package com.brarilia.mavapi.protectionCloud.internal.data_models

import state.MavapiState

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

class UploadParameters {
    @SerializedName("gen_data")
    val uploadGenData: UploadGenData =
        UploadGenData("<absolute/path/to/apk>", "apc_sample.apk")

    @SerializedName("metadata")
    val uploadMetaData: UploadMetaData = MavapiState.let {
        // Each OS version getter's result is invoked and parsed with toInt, so a non-numeric
        // version throws NumberFormatException during construction.
        UploadMetaData(
            it.getUserRandId(),
            6,
            it.getOsVersionMajor()().toInt(),
            it.getOsVersionMinor()().toInt(),
            it.getOsVersionBuild()().toInt()
        )
    }

    override fun toString(): String {
        val gson: Gson = GsonBuilder().create()
        // JSON keys follow the SerializedName annotations, so they are gen_data and metadata.
        return gson.toJson(this).toString()
    }
}
