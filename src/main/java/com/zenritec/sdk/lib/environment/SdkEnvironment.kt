package com.zenritec.sdk.lib.environment

import android.content.Context
import sdktype.SdkTypeChecker
import com.zenritec.sdk.lib.R

/**
 * Holds no state. Each check rereads the resource, so results follow the given context's
 * resources.
 */
class SdkEnvironment : SdkTypeChecker {
    companion object {
        @Volatile
        private var defaultInstance: SdkEnvironment? = null

        // Lazily created singleton with double-checked locking.
        @JvmStatic
        fun getDefault(): SdkEnvironment {
            if (defaultInstance == null) {
                synchronized(SdkEnvironment::class.java) {
                    if (defaultInstance == null) {
                        // @Volatile makes this write visible to threads that read the instance
                        // outside the lock.
                        defaultInstance = SdkEnvironment()
                    }
                }
            }
            // Cannot be null here, because the instance is assigned before any path reaches this
            // return.
            return defaultInstance!!
        }

        // Other names the callers use for getDefault().
        @JvmStatic
        fun getInstance(): SdkEnvironment = getDefault()

        @get:JvmName("instance")
        val instance: SdkEnvironment
            get() = getDefault()
    }


    /**
     * Each check is an exact string match on the resource value.
     */
    override fun isSdkType1(context: Context): Boolean {
        return getSdkType(context) == "1"
    }

    override fun isSdkType2(context: Context): Boolean {
        return getSdkType(context) == "2"
    }

    override fun isSdkType3(context: Context): Boolean {
        return getSdkType(context) == "3"
    }

    override fun isSdkType4(context: Context): Boolean {
        return getSdkType(context) == "4"
    }

    override fun isSdkType6(context: Context): Boolean {
        return getSdkType(context) == "6"
    }

    override fun isSdkType7(context: Context): Boolean {
        return getSdkType(context) == "7"
    }

    /**
     * Type 4 is the overseas edition, type 6 its sub-edition and type 7 the domestic sub-edition:
     * 4 and 6 use English and share the overseas hosts, 7 uses the domestic ones.
     */
    fun isOverseasEdition(context: Context): Boolean = isSdkType4(context)

    fun isOverseasSubEdition(context: Context): Boolean = isSdkType6(context)

    fun isDomesticSubEdition(context: Context): Boolean = isSdkType7(context)

    // The SDK type is configured through a string resource.
    override fun getSdkType(context: Context): String {
        return context.getString(R.string.zenritec_sdk_lib_sdk_type)
    }

}
