package app.net.forwarding;

import com.google.common.base.Preconditions;

import ga.P_2;
import ga.a_2;
import ga.q_2;

/**
 * Wraps new subchannels so a listener supplied under P_2.c also receives every state update.
 */
public final class HealthCheckingHelper extends ForwardingHelper {
  private final P_2.e_2 helper;

  public HealthCheckingHelper(P_2.e_2 helper) {
    this.helper = Preconditions.checkNotNull(helper, "helper");
  }

  @Override
  public P_2.i_2 a(P_2.b_2 args) {
    // Null when the args carry no listener; then the subchannel is returned unwrapped.
    P_2.k_2 healthListener = (P_2.k_2) args.c(P_2.c);

    P_2.i_2 subchannel = super.a(args);
    // Wrap only when a listener was supplied and the subchannel is not already marked.
    if (healthListener != null && subchannel.c().b(P_2.d) == null) {
      return new HealthCheckingSubchannel(subchannel, healthListener);
    }

    return subchannel;
  }

  @Override
  protected P_2.e_2 delegate() {
    return helper;
  }

  static final class HealthCheckingSubchannel extends ForwardingSubchannel {
    private final P_2.i_2 delegate;
    private final P_2.k_2 healthListener;

    HealthCheckingSubchannel(P_2.i_2 delegate, P_2.k_2 healthListener) {
      this.delegate = Preconditions.checkNotNull(delegate, "delegate");
      this.healthListener = Preconditions.checkNotNull(healthListener, "healthListener");
    }

    @Override
    public P_2.i_2 delegate() {
      return delegate;
    }

    @Override
    public a_2 c() {
      // Marks the attributes with P_2.d, so a later HealthCheckingHelper sees the mark and does
      // not wrap this subchannel again.
      return super.c().d().d(P_2.d, Boolean.TRUE).a();
    }

    @Override
    public void h(P_2.k_2 listener) {
      delegate.h(new P_2.k_2() {
        @Override
        public void a(q_2 newState) {
          // The caller's listener runs first, then the health listener, with the same state.
          listener.a(newState);
          healthListener.a(newState);
        }
      });
    }
  }
}
