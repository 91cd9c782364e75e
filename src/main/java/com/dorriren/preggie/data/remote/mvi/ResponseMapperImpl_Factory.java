/*
 * Supplies ResponseMapperImpl objects: create always returns one shared factory held in a lazily
 * loaded holder class, while get and newInstance build a new mapper on every call.
 */
package com.dorriren.preggie.data.remote.mvi;

import dagger.internal.Factory;

public final class ResponseMapperImpl_Factory implements Factory {
  @Override
  public ResponseMapperImpl get() {
    return newInstance();
  }

  public static ResponseMapperImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ResponseMapperImpl newInstance() {
    return new ResponseMapperImpl();
  }

  private static final class InstanceHolder {
    private static final ResponseMapperImpl_Factory INSTANCE = new ResponseMapperImpl_Factory();
  }
}
