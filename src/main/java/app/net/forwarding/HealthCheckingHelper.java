package app.net.forwarding;

import com.google.common.base.Preconditions;

import io.grpc.LoadBalancer;
import io.grpc.Attributes;
import io.grpc.ConnectivityStateInfo;

/**
 * Wraps new subchannels so a listener supplied under LoadBalancer.c also receives every state update.
 */
public final class HealthCheckingHelper extends ForwardingHelper {
  private final LoadBalancer.Helper helper;

  public HealthCheckingHelper(LoadBalancer.Helper helper) {
    this.helper = Preconditions.checkNotNull(helper, "helper");
  }

  @Override
  public LoadBalancer.Subchannel a(LoadBalancer.CreateSubchannelArgs args) {
    // Null when the args carry no listener; then the subchannel is returned unwrapped.
    LoadBalancer.SubchannelStateListener healthListener = (LoadBalancer.SubchannelStateListener) args.c(LoadBalancer.c);

    LoadBalancer.Subchannel subchannel = super.a(args);
    // Wrap only when a listener was supplied and the subchannel is not already marked.
    if (healthListener != null && subchannel.c().b(LoadBalancer.d) == null) {
      return new HealthCheckingSubchannel(subchannel, healthListener);
    }

    return subchannel;
  }

  @Override
  protected LoadBalancer.Helper delegate() {
    return helper;
  }

  static final class HealthCheckingSubchannel extends ForwardingSubchannel {
    private final LoadBalancer.Subchannel delegate;
    private final LoadBalancer.SubchannelStateListener healthListener;

    HealthCheckingSubchannel(LoadBalancer.Subchannel delegate, LoadBalancer.SubchannelStateListener healthListener) {
      this.delegate = Preconditions.checkNotNull(delegate, "delegate");
      this.healthListener = Preconditions.checkNotNull(healthListener, "healthListener");
    }

    @Override
    public LoadBalancer.Subchannel delegate() {
      return delegate;
    }

    @Override
    public Attributes c() {
      // Marks the attributes with LoadBalancer.d, so a later HealthCheckingHelper sees the mark and does
      // not wrap this subchannel again.
      return super.c().d().d(LoadBalancer.d, Boolean.TRUE).a();
    }

    @Override
    public void h(LoadBalancer.SubchannelStateListener listener) {
      delegate.h(new LoadBalancer.SubchannelStateListener() {
        @Override
        public void a(ConnectivityStateInfo newState) {
          // The caller's listener runs first, then the health listener, with the same state.
          listener.a(newState);
          healthListener.a(newState);
        }
      });
    }
  }
}
