package app.security;

import java.security.Provider;
import java.security.SecureRandom;

/**
 * Holds the security {@link Provider} and {@link SecureRandom} to use.
 */
public class SecurityConfig {

  /**
   * Null when no provider was given; CryptoConfig falls back to this value for each of its own
   * providers.
   */
  private Provider provider;

  /**
   * May be null; no getter reads it back out.
   */
  private SecureRandom random;

  /**
   * Constructs a SecurityConfig instance with no Provider and no SecureRandom.
   */
  public SecurityConfig() {
    this(null, null);
  }

  /**
   * Constructs a SecurityConfig instance with the given Provider and SecureRandom.
   *
   * @param provider the crypto provider, may be {@code null}.
   * @param random the secure random, may be {@code null}.
   */
  public SecurityConfig(Provider provider, SecureRandom random) {
    this.provider = provider;
    this.random = random;
  }

  /** Returns the provider, or {@code null} if none was set. */
  public Provider getProvider() {
    return provider;
  }
}
