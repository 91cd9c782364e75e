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

  @Override
  public List b() {
    return delegate().b();
  }

  @Override
  public Attributes getAttributes() {
    return delegate().getAttributes();
  }

  @Override
  public ChannelLogger d() {
    return delegate().d();
  }

  @Override
  public Object e() {
    return delegate().e();
  }

  @Override
  public void f() {
    delegate().f();
  }

  @Override
  public void g() {
    delegate().g();
  }

  @Override
  public void start(LoadBalancer.SubchannelStateListener listener) {
    delegate().start(listener);
  }

  @Override
  public void i(List list) {
    delegate().i(list);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("delegate", delegate())
        .toString();
  }
}
