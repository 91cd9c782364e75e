/*
 * Declares the post-creation parameters DAO type, which has no methods.
 */
package app.radar.dao;

public interface CreatePostParamsDao {
}
