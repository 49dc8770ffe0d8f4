package app.service.model

/**
 * A service the Router hands out by its service name (app.service.cache.ServiceCache).
 */
interface ServiceModel
