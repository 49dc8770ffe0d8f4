package location

/**
 * Told by RegionFetcher.fetchRegion: onRegion with the region the platform reported, or onDone when
 * no region came (none reported, the request failed, or a fetch was already running).
 */
interface RegionListener {
    fun onRegion(region: String?)

    fun onDone()
}
