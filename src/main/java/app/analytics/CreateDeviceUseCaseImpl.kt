/*
 * Each collection of the flow runs the steps in order: it waits for the first push token,
 * registers the device with it, saves what the server returned, then emits once. The flow is cold,
 * so every collector, and every subscriber to getSource, registers the device again.
 */
package app.analytics

import app.feed3.DeviceServiceApi
import b4.DeviceRepository
import callbacks.CreateDeviceUseCase
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx3.asObservable
import push.PushTokenSource

/**
 * Registers this device on the server (POST device) with the current push token, keeps the
 * server's answer as this device's info and emits it with the token.
 */
class CreateDeviceUseCaseImpl(
    private val deviceProvider: DeviceServiceApi,
    private val pushTokenProvider: PushTokenSource,
    private val deviceRepository: DeviceRepository,
) : CreateDeviceUseCase {

    override fun invoke(): Flow<CurrentDevice> = flow {
        val pushToken = pushTokenProvider.observePushToken().first()
        val created = deviceRepository.createDevice(deviceProvider.getDeviceInfo(), pushToken).first()
        // Saved before the emit, so collectors find the stored info already in place.
        deviceProvider.saveDeviceInfo(created)
        emit(CurrentDevice(created, pushToken))
    }

    /**
     * asObservable wraps the same cold flow: one emission, then completion.
     */
    override fun getSource(): Observable<CurrentDevice> = invoke().asObservable()
}
