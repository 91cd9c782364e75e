package callbacks;

import java.util.List;

/**
 * Takes a list of URLs and returns a list.
 */
public interface CheckImageAvailabilityUseCase {
    List invoke(List urls);
}
