/*
 * Decorator base for a gRPC ClientStreamTracer. Each stream event, from stream creation and
 * headers through message and size reports to trailers, is passed to delegate() with its arguments
 * unchanged and in the same positions. A subclass overrides only the events it wants to observe
 * and can call super to keep the delegate informed. toString names the delegate for logging.
 */
package app.net.forwarding;

import com.google.common.base.MoreObjects;

import io.grpc.Metadata;
import io.grpc.Attributes;
import io.grpc.ClientStreamTracer;

public abstract class ForwardingTransport extends ClientStreamTracer {
  /**
   * The returned tracer receives every event. It is fetched on each call, so it must stay non-null
   * for the whole stream.
   */
  protected abstract ClientStreamTracer delegate();

  @Override
  public void inboundMessage(int maxFrameSize) {
    delegate().inboundMessage(maxFrameSize);
  }

  @Override
  public void inboundMessageRead(int windowBits, long read, long write) {
    delegate().inboundMessageRead(windowBits, read, write);
  }

  @Override
  public void inboundUncompressedSize(long max) {
    delegate().inboundUncompressedSize(max);
  }

  @Override
  public void inboundWireSize(long windowSize) {
    delegate().inboundWireSize(windowSize);
  }

  @Override
  public void outboundMessage(int initialStreamWindowBytes) {
    delegate().outboundMessage(initialStreamWindowBytes);
  }

  @Override
  public void outboundMessageSent(int windowBits, long max, long gcNanos) {
    delegate().outboundMessageSent(windowBits, max, gcNanos);
  }

  @Override
  public void outboundUncompressedSize(long windowSize) {
    delegate().outboundUncompressedSize(windowSize);
  }

  @Override
  public void outboundWireSize(long maxAgeNanos) {
    delegate().outboundWireSize(maxAgeNanos);
  }

  @Override
  public void createPendingStream() {
    delegate().createPendingStream();
  }

  @Override
  public void inboundHeaders() {
    delegate().inboundHeaders();
  }

  @Override
  public void inboundTrailers(Metadata status) {
    delegate().inboundTrailers(status);
  }

  @Override
  public void outboundHeaders() {
    delegate().outboundHeaders();
  }

  /**
   * The attribute and metadata arguments pass through untouched; nothing is read or altered before
   * forwarding.
   */
  @Override
  public void streamCreated(Attributes headersFrame, Metadata userAgent) {
    delegate().streamCreated(headersFrame, userAgent);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("delegate", delegate())
        .toString();
  }
}
