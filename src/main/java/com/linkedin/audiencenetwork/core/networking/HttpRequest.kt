package com.linkedin.audiencenetwork.core.networking

/**
 * A network request handed to a [NetworkService].
 *
 * @param shouldRetryRequest whether failed attempts are retried by the service's retry policy
 */
data class HttpRequest(
    val url: String,
    val method: Method = Method.GET,
    val headers: MutableMap<String, String> = mutableMapOf(),
    val body: Body? = null,
    val shouldRetryRequest: Boolean = false
) {
    /**
     * The ordinals are the method numbers of the request queue (GET 0, POST 1).
     */
    enum class Method { GET, POST }

    /**
     * The request body; [contentBlock] gives its content when the request is sent.
     */
    class Body(val contentType: String, val contentBlock: () -> String)
}
