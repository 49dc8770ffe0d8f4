/*
 * Holds the config name and six scene id strings as compile-time constants in the companion
 * object.
 */
package config2

class AbConfig {
    companion object {
        const val configName = "abconfig"
        const val sceneIdA = "1002400"
        const val sceneIdB = "1002401"
        const val sceneIdC = "1002402"
        const val sceneIdD = "1002403"
        const val sceneIdE = "1002404"
        const val sceneIdF = "1002405"
    }
}
