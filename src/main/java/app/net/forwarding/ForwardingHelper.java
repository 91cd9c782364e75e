/*
 * Decorator base for gRPC's LoadBalancer.Helper. delegate() is called afresh inside each method
 * rather than cached, so a subclass only has to return its wrapped helper from it, typically a
 * final field, and every override reaches that helper. Calling super from an override, as
 * HealthCheckingHelper.createSubchannel does, runs the plain forwarding path.
 */
package app.net.forwarding;

import com.google.common.base.MoreObjects;

import io.grpc.LoadBalancer;
import io.grpc.ChannelLogger;
import io.grpc.ConnectivityState;
import io.grpc.SynchronizationContext;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Passes every call to delegate() unchanged, including results; subclasses override only the calls
 * they alter, as HealthCheckingHelper does for createSubchannel().
 */
public abstract class ForwardingHelper extends LoadBalancer.Helper {
  /**
   * Called on every forwarded call and should return the same non-null helper each time. A null
   * makes each method throw NullPointerException.
   */
  protected abstract LoadBalancer.Helper delegate();

  @Override
  public LoadBalancer.Subchannel createSubchannel(LoadBalancer.CreateSubchannelArgs args) {
    return delegate().createSubchannel(args);
  }

  @Override
  public ChannelLogger getChannelLogger() {
    return delegate().getChannelLogger();
  }

  @Override
  public ScheduledExecutorService getScheduledExecutorService() {
    return delegate().getScheduledExecutorService();
  }

  @Override
  public SynchronizationContext getSynchronizationContext() {
    return delegate().getSynchronizationContext();
  }

  @Override
  public void refreshNameResolution() {
    delegate().refreshNameResolution();
  }

  @Override
  public void updateBalancingState(ConnectivityState status, LoadBalancer.SubchannelPicker picker) {
    delegate().updateBalancingState(status, picker);
  }

  @Override
  public io.grpc.ManagedChannel createOobChannel(io.grpc.EquivalentAddressGroup eag, String authority) {
    return delegate().createOobChannel(eag, authority);
  }

  @Override
  public String getAuthority() {
    return delegate().getAuthority();
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("delegate", delegate())
        .toString();
  }
}
