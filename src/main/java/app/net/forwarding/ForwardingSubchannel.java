package app.net.forwarding;

import com.google.common.base.MoreObjects;

import ga.P_2;
import ga.a_2;
import ga.f_2;

import java.util.List;

/**
 * Passes every call to delegate() unchanged; subclasses such as HealthCheckingSubchannel override
 * only c() and h().
 */
public abstract class ForwardingSubchannel extends P_2.i_2 {
  protected abstract P_2.i_2 delegate();

  @Override
  public List b() {
    return delegate().b();
  }

  @Override
  public a_2 c() {
    return delegate().c();
  }

  @Override
  public f_2 d() {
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
  public void h(P_2.k_2 listener) {
    delegate().h(listener);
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
