package com.dorriren.preggie.util;

import repository.BaseRepository;

/**
 * Adds no members to BaseRepository; it only gives that contract its own type.
 */
public interface TokenRepository extends BaseRepository {
}
