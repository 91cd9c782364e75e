/*
 * Empty marker interface in the proxy package that declares no methods.
 */
package util.proxy;

public interface ProxyMarker {
}
