package app.net.forwarding;

import com.google.common.base.MoreObjects;

import ga.P_2;
import ga.n0_2;

/**
 * Passes every call to delegate() unchanged; subclasses override only the calls they alter.
 */
public abstract class ForwardingLoadBalancer extends P_2 {
  protected abstract P_2 delegate();

  @Override
  public boolean b() {
    return delegate().b();
  }

  @Override
  public void c(n0_2 error) {
    delegate().c(error);
  }

  @Override
  public void d(P_2.h_2 request) {
    delegate().d(request);
  }

  @Override
  public void e() {
    delegate().e();
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("delegate", delegate())
        .toString();
  }
}
