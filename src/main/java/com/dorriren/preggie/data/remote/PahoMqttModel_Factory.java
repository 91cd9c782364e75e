/*
 * Supplies PahoMqttModel instances through Dagger's Factory interface. One Provider is kept for
 * each constructor dependency. get() resolves all six in constructor order and hands them to
 * newInstance, which calls the PahoMqttModel constructor. create wraps the providers into a
 * factory.
 */
package com.dorriren.preggie.data.remote;

import dagger.internal.Factory;

import android.content.Context;

import repository.UserStatusRepository;
import app.feed3.DeviceInfoRepository;
import repository.MqttTopicsEventsProvider;
import app.feed3.NetworkState;

import app.contract.LifecycleCallbacks;

import javax.inject.Provider;

public final class PahoMqttModel_Factory implements Factory<PahoMqttModel> {
  /**
   * Providers are stored unresolved, so each dependency is fetched only when get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<NetworkState> networkStateProvider;

  private final Provider<UserStatusRepository> connectionDataProvider;

  private final Provider<DeviceInfoRepository> deviceManagerProvider;

  private final Provider<LifecycleCallbacks> mainActivityStateManagerProvider;

  private final Provider<MqttTopicsEventsProvider> mqttTopicsEventsProvider;

  public PahoMqttModel_Factory(Provider<Context> contextProvider,
      Provider<NetworkState> networkStateProvider,
      Provider<UserStatusRepository> connectionDataProvider,
      Provider<DeviceInfoRepository> deviceManagerProvider,
      Provider<LifecycleCallbacks> mainActivityStateManagerProvider,
      Provider<MqttTopicsEventsProvider> mqttTopicsEventsProvider) {
    this.contextProvider = contextProvider;
    this.networkStateProvider = networkStateProvider;
    this.connectionDataProvider = connectionDataProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.mainActivityStateManagerProvider = mainActivityStateManagerProvider;
    this.mqttTopicsEventsProvider = mqttTopicsEventsProvider;
  }

  /**
   * Builds a new PahoMqttModel on every call, using each provider's current value.
   */
  @Override
  public PahoMqttModel get() {
    return newInstance(contextProvider.get(), networkStateProvider.get(), connectionDataProvider.get(), deviceManagerProvider.get(), mainActivityStateManagerProvider.get(), mqttTopicsEventsProvider.get());
  }

  public static PahoMqttModel_Factory create(Provider<Context> contextProvider,
      Provider<NetworkState> networkStateProvider,
      Provider<UserStatusRepository> connectionDataProvider,
      Provider<DeviceInfoRepository> deviceManagerProvider,
      Provider<LifecycleCallbacks> mainActivityStateManagerProvider,
      Provider<MqttTopicsEventsProvider> mqttTopicsEventsProvider) {
    return new PahoMqttModel_Factory(contextProvider, networkStateProvider, connectionDataProvider, deviceManagerProvider, mainActivityStateManagerProvider, mqttTopicsEventsProvider);
  }

  /**
   * Argument order must match the PahoMqttModel constructor, because both get() and outside
   * callers rely on this single call.
   */
  public static PahoMqttModel newInstance(Context context, NetworkState networkState,
      UserStatusRepository connectionData, DeviceInfoRepository deviceManager,
      LifecycleCallbacks mainActivityStateManager, MqttTopicsEventsProvider mqttTopicsEvents) {
    return new PahoMqttModel(context, networkState, connectionData, deviceManager, mainActivityStateManager, mqttTopicsEvents);
  }
}
