package app.security;

import java.security.Provider;
import java.security.SecureRandom;

/**
 * A configuration class for data security.
 *
 * <p>Extends the SecurityConfig class and adds separate key, digest and random providers.
 */
public final class CryptoConfig extends SecurityConfig {
  private Provider keyProvider;
  private Provider digestProvider;
  private Provider randomProvider;

  /**
   * Constructs a CryptoConfig instance with no providers and no SecureRandom.
   */
  public CryptoConfig() {
    this(null, null, null, null, null);
  }

  /**
   * Constructs a CryptoConfig instance with the given Provider, SecureRandom, key provider, digest provider and random provider.
   *
   * <p>If not specified the key, digest or random provider will default to the provider set in the super class.
   * @param provider the crypto provider.
   * @param random the secure random.
   * @param keyProvider the key provider. Defaults to the general crypto provider when not specified.
   * @param digestProvider the digest provider. Defaults to the general crypto provider when not specified.
   * @param randomProvider the random provider. Defaults to the general crypto provider when not specified.
   */
  public CryptoConfig(
      Provider provider,
      Provider keyProvider,
      Provider digestProvider,
      Provider randomProvider,
      SecureRandom random) {
    // The general provider is stored first because the three per-purpose getters fall back to it
    // whenever their own field is null.
    super(provider, random);
    this.keyProvider = keyProvider;
    this.digestProvider = digestProvider;
    this.randomProvider = randomProvider;
  }

  /** Returns the digest provider. Defaults to the general crypto provider when not specified; may return null. */
  public Provider getDigestProvider() {
    // A null from this getter means neither the digest provider nor the general provider was set.
    return (digestProvider == null) ? getProvider() : digestProvider;
  }
  /** Returns the key provider. Defaults to the general crypto provider when not specified; may return null. */
  public Provider getKeyProvider() {
    // Same fallback as the digest getter: a per-purpose null yields the general provider, which
    // may itself be null.
    return (keyProvider == null) ? getProvider() : keyProvider;
  }
  /** Returns the random provider. Defaults to the general crypto provider when not specified; may return null. */
  public Provider getRandomProvider() {
    // An explicitly passed provider always wins over the general one, even if both are set.
    return (randomProvider == null) ? getProvider() : randomProvider;
  }
}
