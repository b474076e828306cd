package com.linkedin.audiencenetwork.core.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds a [DataModel] from nothing or from a server response.
 */
interface DataModelBuilder {
    suspend fun build(): DataModel?

    fun build(response: JSONArray): DataModel?

    fun build(response: JSONObject): DataModel?

    suspend fun buildWithRestLiEncoding(): Any?
}
