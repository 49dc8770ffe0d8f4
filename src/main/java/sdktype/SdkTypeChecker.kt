/*
 * Declares per-edition checks that each take a Context and answer whether this build is that SDK
 * type, plus getSdkType returning the type as a String.
 */
package sdktype

import android.content.Context

/**
 * Tells which SDK type (edition) this build is.
 */
interface SdkTypeChecker {
    fun isSdkType1(context: Context): Boolean
    fun isSdkType2(context: Context): Boolean
    fun isSdkType3(context: Context): Boolean
    fun isSdkType4(context: Context): Boolean
    fun isSdkType6(context: Context): Boolean
    fun isSdkType7(context: Context): Boolean
    fun getSdkType(context: Context): String
}
