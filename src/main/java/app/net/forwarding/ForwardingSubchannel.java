/*
 * Decorator base for a gRPC LoadBalancer.Subchannel, used by HealthCheckingSubchannel to add an
 * extra state listener and an attribute mark. Each method, including the lifecycle calls start,
 * requestConnection and shutdown, reaches delegate() with its arguments as given, so the wrapped
 * subchannel keeps its own state and connection.
 */
package app.net.forwarding;

import com.google.common.base.MoreObjects;

import io.grpc.LoadBalancer;
import io.grpc.Attributes;
import io.grpc.ChannelLogger;

import java.util.List;

/**
 * Passes every call to delegate() unchanged; subclasses such as HealthCheckingSubchannel override
 * only getAttributes() and start().
 */
public abstract class ForwardingSubchannel extends LoadBalancer.Subchannel {
  protected abstract LoadBalancer.Subchannel delegate();

  /**
   * Raw List, as in the override signature; this method returns the delegate's list as is.
   */
  @Override
  public List getAllAddresses() {
    return delegate().getAllAddresses();
  }

  @Override
  public Attributes getAttributes() {
    return delegate().getAttributes();
  }

  @Override
  public ChannelLogger getChannelLogger() {
    return delegate().getChannelLogger();
  }

  @Override
  public Object getInternalSubchannel() {
    return delegate().getInternalSubchannel();
  }

  @Override
  public void requestConnection() {
    delegate().requestConnection();
  }

  @Override
  public void shutdown() {
    delegate().shutdown();
  }

  @Override
  public void start(LoadBalancer.SubchannelStateListener listener) {
    delegate().start(listener);
  }

  @Override
  public void updateAddresses(List list) {
    delegate().updateAddresses(list);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("delegate", delegate())
        .toString();
  }
}
