package platform

/**
 * Listener types of the platform component.
 */
object PlatformListeners {
    /**
     * A host's listener, added for all requests or given with one launch request.
     */
    interface Listener
}
