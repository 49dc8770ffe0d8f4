package delegates

import kotlin.reflect.KProperty

/**
 * An abstract Property delegate which can be extended to have its [beforeChange] called before and its [afterChange]
 * called after the property is changed, which can call any user provided code.
 */
abstract class ObservableProperty<V>(private var value: V) : PropertyDelegate<Any?, V> {

    override fun getValue(thisRef: Any?, property: KProperty<*>) = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, newValue: V) {
        // The old value is captured before assignment so that afterChange gets the previous value,
        // not the new one.
        val oldValue = value
        // A false result leaves the value unchanged and skips afterChange.
        if (beforeChange(property, value, newValue)) {

            value = newValue

            afterChange(property, oldValue, newValue)
        }
    }

    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {}

    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V) = true

    override fun toString() = "ObservableProperty(value=$value)"
}
