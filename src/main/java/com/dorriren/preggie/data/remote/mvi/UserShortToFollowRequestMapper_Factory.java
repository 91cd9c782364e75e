/*
 * Supplies UserShortToFollowRequestMapper objects, building a new mapper on every get or
 * newInstance call.
 */
package com.dorriren.preggie.data.remote.mvi;

import dagger.internal.Factory;

public final class UserShortToFollowRequestMapper_Factory implements Factory {
  @Override
  public UserShortToFollowRequestMapper get() {
    return newInstance();
  }

  public static UserShortToFollowRequestMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserShortToFollowRequestMapper newInstance() {
    return new UserShortToFollowRequestMapper();
  }

  private static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first loaded, which the JVM does once and thread-safely, so
     * create always returns this same factory.
     */
    private static final UserShortToFollowRequestMapper_Factory INSTANCE = new UserShortToFollowRequestMapper_Factory();
  }
}
