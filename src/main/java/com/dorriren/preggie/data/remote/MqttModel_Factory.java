/*
 * Supplies MqttModel instances to Dagger by holding one Provider per constructor argument and
 * calling the constructor with values from them. create wraps the given providers in a factory,
 * and newInstance is the plain constructor call that get uses. Nothing is cached here, so each get
 * runs MqttModel's constructor again, with its subscriptions to connection data and network state
 * and its startup connect attempt.
 */
package com.dorriren.preggie.data.remote;

import android.content.Context;

import com.dorriren.preggie.domain.contract.AuthData;
import com.dorriren.preggie.domain.contract.ConnectionDataProvider;
import com.dorriren.preggie.domain.contract.DeviceInfoManager;
import com.dorriren.preggie.domain.contract.NetworkStateProvider;
import app.feed3.TokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MqttModel_Factory implements Factory<MqttModel> {
  private final Provider<AuthData> authDataProvider;
  private final Provider<DeviceInfoManager> deviceInfoManagerProvider;
  private final Provider<TokenManager> tokenManagerProvider;
  private final Provider<ConnectionDataProvider> connectionDataProvider;
  private final Provider<Context> contextProvider;
  private final Provider<NetworkStateProvider> networkStateProvider;

  /**
   * Providers are only stored here; none is queried until get is called.
   */
  public MqttModel_Factory(Provider<AuthData> authDataProvider,
      Provider<DeviceInfoManager> deviceInfoManagerProvider, Provider<TokenManager> tokenManagerProvider,
      Provider<ConnectionDataProvider> connectionDataProvider, Provider<Context> contextProvider,
      Provider<NetworkStateProvider> networkStateProvider) {
    this.authDataProvider = authDataProvider;
    this.deviceInfoManagerProvider = deviceInfoManagerProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.connectionDataProvider = connectionDataProvider;
    this.contextProvider = contextProvider;
    this.networkStateProvider = networkStateProvider;
  }

  public static MqttModel_Factory create(Provider<AuthData> authDataProvider,
      Provider<DeviceInfoManager> deviceInfoManagerProvider, Provider<TokenManager> tokenManagerProvider,
      Provider<ConnectionDataProvider> connectionDataProvider, Provider<Context> contextProvider,
      Provider<NetworkStateProvider> networkStateProvider) {
    return new MqttModel_Factory(authDataProvider, deviceInfoManagerProvider, tokenManagerProvider, connectionDataProvider, contextProvider, networkStateProvider);
  }

  /**
   * Argument order matches MqttModel's constructor, so newInstance can also build a model from
   * values the caller already holds, without providers.
   */
  public static MqttModel newInstance(AuthData authData, DeviceInfoManager deviceInfoManager,
      TokenManager tokenManager, ConnectionDataProvider connectionDataProvider, Context context,
      NetworkStateProvider networkStateProvider) {
    return new MqttModel(authData, deviceInfoManager, tokenManager, connectionDataProvider, context, networkStateProvider);
  }

  @Override
  public MqttModel get() {
    // Each call takes a value from every provider at that moment, so the model gets whatever
    // objects the providers return then.
    return newInstance(authDataProvider.get(), deviceInfoManagerProvider.get(), tokenManagerProvider.get(), connectionDataProvider.get(), contextProvider.get(), networkStateProvider.get());
  }
}
