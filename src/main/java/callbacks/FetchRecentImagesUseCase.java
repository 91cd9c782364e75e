package callbacks;

import kotlinx.coroutines.flow.Flow;

/**
 * Takes no arguments and returns a Flow.
 */
public interface FetchRecentImagesUseCase {
    Flow invoke();
}
