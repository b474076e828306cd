/*
 * Extends the Service lifecycle with a suspending bidder-token fetch and registration of
 * app-component and network-connectivity callbacks.
 */
package com.linkedin.audiencenetwork.core

import android.net.ConnectivityManager

interface CoreService : Service {
    suspend fun fetchBidderToken(): String

    fun addAppComponentCallback(callback: () -> Unit)

    fun addNetworkCallback(callback: ConnectivityManager.NetworkCallback)

    fun removeNetworkCallback(callback: ConnectivityManager.NetworkCallback)
}
