package app.request.params;

/**
 * Marks an interceptor that rewrites the request in the client's chain (as SignRuleInterceptor
 * does) rather than only observing it.
 */
public interface ChainInterceptor {
}
