package app.net.forwarding;

import com.google.common.base.MoreObjects;

import io.grpc.Metadata;
import io.grpc.Attributes;
import io.grpc.ClientStreamTracer;

/**
 * Passes every call to delegate() with unchanged arguments; subclasses override only what they
 * alter. delegate() is called anew on each call.
 */
public abstract class ForwardingTransport extends ClientStreamTracer {
  protected abstract ClientStreamTracer delegate();

  @Override
  public void a(int maxFrameSize) {
    delegate().a(maxFrameSize);
  }

  @Override
  public void b(int windowBits, long read, long write) {
    delegate().b(windowBits, read, write);
  }

  @Override
  public void c(long max) {
    delegate().c(max);
  }

  @Override
  public void d(long windowSize) {
    delegate().d(windowSize);
  }

  @Override
  public void e(int initialStreamWindowBytes) {
    delegate().e(initialStreamWindowBytes);
  }

  @Override
  public void f(int windowBits, long max, long gcNanos) {
    delegate().f(windowBits, max, gcNanos);
  }

  @Override
  public void g(long windowSize) {
    delegate().g(windowSize);
  }

  @Override
  public void h(long maxAgeNanos) {
    delegate().h(maxAgeNanos);
  }

  @Override
  public void j() {
    delegate().j();
  }

  @Override
  public void k() {
    delegate().k();
  }

  @Override
  public void l(Metadata status) {
    delegate().l(status);
  }

  @Override
  public void m() {
    delegate().m();
  }

  @Override
  public void n(Attributes headersFrame, Metadata userAgent) {
    delegate().n(headersFrame, userAgent);
  }

  @Override
  public String toString() {
    // Shows the wrapped transport so wrapper chains are readable in logs.
    return MoreObjects.toStringHelper(this)
        .add("delegate", delegate())
        .toString();
  }
}
