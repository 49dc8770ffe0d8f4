package location

/**
 * Told by RegionFetcher.fetchRegion: onRegion with the region the platform reported, or onDone when
 * a fetch was already running and this caller gets no region of its own.
 */
interface RegionListener {
    fun onRegion(region: String?)

    fun onDone()
}
