/*
 * Dagger factory that builds a LanSdkDataProviderImpl from three strings (client app id, client
 * version, SDK version) and an AuthenticationService, resolving each provider on every get() call.
 * create() only stores the providers, and newInstance takes ready values.
 */
package com.linkedin.audiencenetwork.core.internal.auth;

import com.linkedin.audiencenetwork.core.auth.AuthenticationService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanSdkDataProviderImpl_Factory implements Factory {
  private final Provider clientAppIdProvider;

  private final Provider clientVersionProvider;

  private final Provider lanSdkVersionProvider;

  private final Provider authenticationServiceProvider;

  public LanSdkDataProviderImpl_Factory(Provider clientAppIdProvider,
      Provider clientVersionProvider, Provider lanSdkVersionProvider,
      Provider authenticationServiceProvider) {
    this.clientAppIdProvider = clientAppIdProvider;
    this.clientVersionProvider = clientVersionProvider;
    this.lanSdkVersionProvider = lanSdkVersionProvider;
    this.authenticationServiceProvider = authenticationServiceProvider;
  }

  @Override
  public LanSdkDataProviderImpl get() {
    // The three String casts cannot tell the values apart, so their order here and in newInstance
    // is all that keeps app id, client version and SDK version in place. The AuthenticationService
    // is resolved eagerly, which works alongside AuthenticationServiceImpl_Factory passing its
    // lanSdkData Provider unresolved.
    return newInstance((String) clientAppIdProvider.get(), (String) clientVersionProvider.get(),
        (String) lanSdkVersionProvider.get(), (AuthenticationService) authenticationServiceProvider.get());
  }

  public static LanSdkDataProviderImpl_Factory create(Provider clientAppIdProvider,
      Provider clientVersionProvider, Provider lanSdkVersionProvider,
      Provider authenticationServiceProvider) {
    return new LanSdkDataProviderImpl_Factory(clientAppIdProvider, clientVersionProvider, lanSdkVersionProvider, authenticationServiceProvider);
  }

  public static LanSdkDataProviderImpl newInstance(String clientAppId, String clientVersion,
      String lanSdkVersion, AuthenticationService authenticationService) {
    return new LanSdkDataProviderImpl(clientAppId, clientVersion, lanSdkVersion, authenticationService);
  }
}
