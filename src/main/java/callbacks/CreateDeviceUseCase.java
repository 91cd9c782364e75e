/*
 * Exposes a Flow call with no arguments, next to an RxJava Observable source.
 */
package callbacks;

import io.reactivex.rxjava3.core.Observable;

import kotlinx.coroutines.flow.Flow;

public interface CreateDeviceUseCase {
    Flow invoke();
    Observable getSource();
}
