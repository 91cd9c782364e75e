package app.net.forwarding;

import com.google.common.base.MoreObjects;

import ga.P_2;
import ga.f_2;
import ga.p_2;
import ga.r0_2;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Passes every call to delegate() unchanged, including results; subclasses override only the calls
 * they alter, as HealthCheckingHelper does for a().
 */
public abstract class ForwardingHelper extends P_2.e_2 {
  protected abstract P_2.e_2 delegate();

  @Override
  public P_2.i_2 a(P_2.b_2 args) {
    return delegate().a(args);
  }

  @Override
  public f_2 b() {
    return delegate().b();
  }

  @Override
  public ScheduledExecutorService c() {
    return delegate().c();
  }

  @Override
  public r0_2 d() {
    return delegate().d();
  }

  @Override
  public void e() {
    delegate().e();
  }

  @Override
  public void f(p_2 status, P_2.j_2 picker) {
    delegate().f(status, picker);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("delegate", delegate())
        .toString();
  }
}
