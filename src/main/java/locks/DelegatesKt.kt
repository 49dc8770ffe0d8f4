/*
 * Lets value suppliers act as property getters by invoking them; thisRef and property are ignored.
 */
package locks

import kotlin.reflect.KProperty

inline fun<T : Any> ValueSupplier<out T>.getLazyValue(thisRef: Any?, property: KProperty<*>): T = invoke()

inline fun<T> NullableValueSupplier<out T>.getNullableValue(thisRef: Any?, property: KProperty<*>): T? = invoke()
