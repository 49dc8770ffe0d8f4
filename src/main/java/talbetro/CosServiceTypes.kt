package talbetro

/**
 * The COS service types uploads may use.
 */
interface CosServiceTypes {
    fun updateServiceTypes(types: Array<String>?, force: Boolean)

    fun setServiceTypes(types: Array<String>?)
}
