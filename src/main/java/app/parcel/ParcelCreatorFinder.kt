/*
 * Reads T's static CREATOR field by reflection and returns it as Parcelable.Creator<T>; a missing
 * field throws NoSuchFieldException, while a null or non-Creator value throws
 * IllegalArgumentException.
 */
@file:JvmName("ParcelCreatorFinder")

package app.parcel

import android.os.Parcelable

/**
 * @return 返回CREATOR
 */
@Throws(IllegalAccessException::class, NoSuchFieldException::class)
inline fun <reified T : Parcelable> findCreator(): Parcelable.Creator<T> {
    val field = T::class.java.getDeclaredField("CREATOR")
    val creator = field[null]
    return requireNotNull(creator as? Parcelable.Creator<T>) { "Could not access CREATOR field in class ${T::class.simpleName}" }
}
