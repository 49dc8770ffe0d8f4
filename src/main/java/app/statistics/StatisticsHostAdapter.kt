package app.statistics

import sign.AbTestHostAdapter

/**
 * Hosts of the statistics server that StatisticsReporter uploads events to.
 */
class StatisticsHostAdapter : AbTestHostAdapter() {

    override fun devHost(): String {
        return "https://log.sdk-dev.example/"
    }

    override fun stagingHost(): String {
        return "https://log.sdk-staging.example/"
    }

    override fun productionHost(): String {
        return "https://log.sdk-host.example/"
    }
}
