package app.net.forwarding;

import com.google.common.base.MoreObjects;

import io.grpc.LoadBalancer;
import io.grpc.ChannelLogger;
import io.grpc.ConnectivityState;
import io.grpc.SynchronizationContext;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Passes every call to delegate() unchanged, including results; subclasses override only the calls
 * they alter, as HealthCheckingHelper does for a().
 */
public abstract class ForwardingHelper extends LoadBalancer.Helper {
  protected abstract LoadBalancer.Helper delegate();

  @Override
  public LoadBalancer.Subchannel a(LoadBalancer.CreateSubchannelArgs args) {
    return delegate().a(args);
  }

  @Override
  public ChannelLogger b() {
    return delegate().b();
  }

  @Override
  public ScheduledExecutorService c() {
    return delegate().c();
  }

  @Override
  public SynchronizationContext d() {
    return delegate().d();
  }

  @Override
  public void e() {
    delegate().e();
  }

  @Override
  public void f(ConnectivityState status, LoadBalancer.SubchannelPicker picker) {
    delegate().f(status, picker);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("delegate", delegate())
        .toString();
  }
}
