package com.dorriren.preggie.util;

import kotlinx.coroutines.flow.SharedFlow;

/**
 * Adds no members to BaseRepository; it only gives that contract its own type.
 */
public interface TokenRepository extends SharedFlow {
}
