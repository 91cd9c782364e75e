package callbacks;

import async.Observable;

import flow.Flow;

/**
 * invoke returns a Flow, and getSource exposes an Observable.
 */
public interface CreateDeviceUseCase {
    Flow invoke();
    Observable getSource();
}
