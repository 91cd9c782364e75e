/*
 * Supplies AnalyticsModel instances through Dagger's Factory interface. The factory keeps one
 * Provider per constructor dependency. On each get() it asks every provider for its current value
 * and passes them to newInstance. create wraps the providers into a factory, and newInstance
 * builds a model directly from ready objects, so both paths share one construction call.
 */
package com.dorriren.preggie.data.remote;

import dagger.internal.Factory;

import app.feed3.AppInitializer;
import com.dorriren.preggie.data.AuthDataSource;
import contracts.ErrorProvider;
import app.feed3.FirebaseAnalyticsParams;
import app.feed3.MetricaActivationProvider;
import app.feed3.MqttManager;
import app.feed3.NetworkState;
import app.feed3.TokenManager;

import callbacks.CreateDeviceUseCase;

import javax.inject.Provider;

public final class AnalyticsModel_Factory implements Factory<AnalyticsModel> {
  /**
   * Each field holds a Provider rather than a value, so dependencies are resolved only when get()
   * runs, not when the factory is built.
   */
  private final Provider<AuthDataSource> authDataProvider;

  private final Provider<CreateDeviceUseCase> createDeviceUseCaseProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<FirebaseAnalyticsParams> analyticsParamsProvider;

  private final Provider<MetricaActivationProvider> metricaStateProvider;

  private final Provider<MqttManager> mqttManagerProvider;

  private final Provider<ErrorProvider> errorProvider;

  private final Provider<NetworkState> networkStateProvider;

  private final Provider<AppInitializer> smartLookSessionProvider;

  public AnalyticsModel_Factory(Provider<AuthDataSource> authDataProvider,
      Provider<CreateDeviceUseCase> createDeviceUseCaseProvider,
      Provider<TokenManager> tokenManagerProvider,
      Provider<FirebaseAnalyticsParams> analyticsParamsProvider,
      Provider<MetricaActivationProvider> metricaStateProvider,
      Provider<MqttManager> mqttManagerProvider, Provider<ErrorProvider> errorProvider,
      Provider<NetworkState> networkStateProvider,
      Provider<AppInitializer> smartLookSessionProvider) {
    this.authDataProvider = authDataProvider;
    this.createDeviceUseCaseProvider = createDeviceUseCaseProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.analyticsParamsProvider = analyticsParamsProvider;
    this.metricaStateProvider = metricaStateProvider;
    this.mqttManagerProvider = mqttManagerProvider;
    this.errorProvider = errorProvider;
    this.networkStateProvider = networkStateProvider;
    this.smartLookSessionProvider = smartLookSessionProvider;
  }

  /**
   * Providers are read in constructor parameter order, and each call builds a new AnalyticsModel.
   * So each call also opens new server error and VPN subscriptions in that model's constructor.
   */
  @Override
  public AnalyticsModel get() {
    return newInstance(authDataProvider.get(), createDeviceUseCaseProvider.get(), tokenManagerProvider.get(), analyticsParamsProvider.get(), metricaStateProvider.get(), mqttManagerProvider.get(), errorProvider.get(), networkStateProvider.get(), smartLookSessionProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static AnalyticsModel_Factory create(Provider<AuthDataSource> authDataProvider,
      Provider<CreateDeviceUseCase> createDeviceUseCaseProvider,
      Provider<TokenManager> tokenManagerProvider,
      Provider<FirebaseAnalyticsParams> analyticsParamsProvider,
      Provider<MetricaActivationProvider> metricaStateProvider,
      Provider<MqttManager> mqttManagerProvider, Provider<ErrorProvider> errorProvider,
      Provider<NetworkState> networkStateProvider,
      Provider<AppInitializer> smartLookSessionProvider) {
    return new AnalyticsModel_Factory(authDataProvider, createDeviceUseCaseProvider, tokenManagerProvider, analyticsParamsProvider, metricaStateProvider, mqttManagerProvider, errorProvider, networkStateProvider, smartLookSessionProvider);
  }

  /**
   * Passes every argument straight to the AnalyticsModel constructor in the same order. A change
   * to that constructor's parameters needs matching changes here, in get() and in create.
   */
  public static AnalyticsModel newInstance(AuthDataSource authData,
      CreateDeviceUseCase createDeviceUseCase, TokenManager tokenManager,
      FirebaseAnalyticsParams analyticsParams, MetricaActivationProvider metricaStateProvider,
      MqttManager mqttManager, ErrorProvider errorProvider, NetworkState networkState,
      AppInitializer smartLookSessionProvider) {
    return new AnalyticsModel(authData, createDeviceUseCase, tokenManager, analyticsParams, metricaStateProvider, mqttManager, errorProvider, networkState, smartLookSessionProvider);
  }
}
