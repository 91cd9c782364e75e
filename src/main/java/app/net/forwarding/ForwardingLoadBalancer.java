/*
 * Decorator base for a gRPC LoadBalancer. Name-resolution results and errors, connection requests
 * and the empty-address-list query all go to delegate() unchanged, so a subclass overrides just
 * the calls it needs to intercept.
 */
package app.net.forwarding;

import com.google.common.base.MoreObjects;

import io.grpc.LoadBalancer;
import io.grpc.Status;

public abstract class ForwardingLoadBalancer extends LoadBalancer {
  /**
   * Must return a non-null balancer; it is looked up again on each call.
   */
  protected abstract LoadBalancer delegate();

  @Override
  public boolean canHandleEmptyAddressListFromNameResolution() {
    return delegate().canHandleEmptyAddressListFromNameResolution();
  }

  @Override
  public void handleNameResolutionError(Status error) {
    delegate().handleNameResolutionError(error);
  }

  @Override
  public void handleResolvedAddresses(LoadBalancer.ResolvedAddresses request) {
    delegate().handleResolvedAddresses(request);
  }

  @Override
  public void requestConnection() {
    delegate().requestConnection();
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("delegate", delegate())
        .toString();
  }
}
