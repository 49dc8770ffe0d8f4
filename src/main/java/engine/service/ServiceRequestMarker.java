package engine.service;

/** The unused marker argument of a constructor in ServiceProto (no value is ever passed). */
final class ServiceRequestMarker {
    private ServiceRequestMarker() {
    }
}
