package app.net.forwarding;

import com.google.common.base.Preconditions;

import io.grpc.LoadBalancer;
import io.grpc.Attributes;
import io.grpc.ConnectivityStateInfo;

/**
 * Wraps new subchannels so a listener supplied under LoadBalancer.HEALTH_CONSUMER_LISTENER_ARG_KEY also receives every state update.
 */
public final class HealthCheckingHelper extends ForwardingHelper {
  private final LoadBalancer.Helper helper;

  public HealthCheckingHelper(LoadBalancer.Helper helper) {
    this.helper = Preconditions.checkNotNull(helper, "helper");
  }

  @Override
  public LoadBalancer.Subchannel createSubchannel(LoadBalancer.CreateSubchannelArgs args) {
    // Null when the args carry no listener; then the subchannel is returned unwrapped.
    LoadBalancer.SubchannelStateListener healthListener = args.getOption(LoadBalancer.HEALTH_CONSUMER_LISTENER_ARG_KEY);

    LoadBalancer.Subchannel subchannel = super.createSubchannel(args);
    // Wrap only when a listener was supplied and the subchannel is not already marked.
    if (healthListener != null && subchannel.getAttributes().get(LoadBalancer.HAS_HEALTH_PRODUCER_LISTENER_KEY) == null) {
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
    public Attributes getAttributes() {
      // Marks the attributes with LoadBalancer.HAS_HEALTH_PRODUCER_LISTENER_KEY, so a later HealthCheckingHelper sees the mark and does
      // not wrap this subchannel again.
      return super.getAttributes().toBuilder().set(LoadBalancer.HAS_HEALTH_PRODUCER_LISTENER_KEY, Boolean.TRUE).build();
    }

    @Override
    public void start(LoadBalancer.SubchannelStateListener listener) {
      delegate.start(new LoadBalancer.SubchannelStateListener() {
        @Override
        public void onSubchannelState(ConnectivityStateInfo newState) {
          // The caller's listener runs first, then the health listener, with the same state.
          listener.onSubchannelState(newState);
          healthListener.onSubchannelState(newState);
        }
      });
    }
  }
}
