/*
 * Builds property delegates from callbacks. observable runs its callback after every assignment is
 * stored. vetoable runs its callback before storing, and a false result rejects the assignment and
 * keeps the old value.
 */
package delegates

import kotlin.reflect.KProperty

object ObservableDelegates {

    fun <T> empty(): PropertyDelegate<Any?, T> = EmptyProperty()

    fun <T> observable(initialValue: T, onChange: (KProperty<*>, T, T) -> Unit) : PropertyDelegate<Any?, T> = ChangeListenerProperty(initialValue, onChange)

    fun <T> vetoable(initialValue: T, onChange: (KProperty<*>, T, T) -> Boolean) : PropertyDelegate<Any?, T> = VetoableProperty(initialValue, onChange)

    private class ChangeListenerProperty<V>(value: V, private val onChange: (KProperty<*>, V, V) -> Unit) : ObservableProperty<V>(value) {
        override fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {
            onChange(property, oldValue, newValue)
        }
    }

    private class VetoableProperty<V>(value: V, private val onChange: (KProperty<*>, V, V) -> Boolean) : ObservableProperty<V>(value) {
        /**
         * The callback's Boolean becomes beforeChange's result, so false makes
         * ObservableProperty.setValue skip both the store and afterChange.
         */
        override fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V) = onChange(property, oldValue, newValue)
    }

}
