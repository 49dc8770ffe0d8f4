/*
 * Holds an application context and an array of service-type strings, and builds upload tasks that
 * start as soon as they are created. initialize must be called first: createUploadTask,
 * createUploadTaskWithCallback, updateServiceTypes and setServiceTypes each check the flag it
 * sets, and when it is unset they show a toast and return null or nothing. Both create methods go
 * through buildUploadTask, which passes the context, the current service types, a listener, and
 * the CosConfig file, type, custom file name and review fields to a new RenvaRexTask.
 */
package com.zenritec.sdk.lib.cos.manager

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.ViewModel
import app.cloud.CosFacade
import app.upload.RenvaRexTask
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import config.CosConfig
import base.SyncListenerBase
import java.util.concurrent.atomic.AtomicBoolean
import talbetro.CosServiceTypes
import talbetro.RenvaRexApi
import upload.ProgressOptions
import coscallback.FileTransferListener
import upload.task.CosTask

class IHRenvaRexManager : ViewModel(), SyncListenerBase, RenvaRexApi, CosServiceTypes {
    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null
    /**
     * Starts empty, so a task built before setServiceTypes succeeds receives an empty array.
     */
    private var serviceTypes: Array<String> = arrayOf<String>()
    private val initialized = AtomicBoolean(false)

    /**
     * The ProgressOptions callback becomes the task's listener, the same path that
     * createUploadTaskWithCallback takes.
     */
    override fun createUploadTask(cosConfig: CosConfig, callback: ProgressOptions?): CosTask? {
        return buildUploadTask(cosConfig, callback)
    }

    override fun getSdkVersion(): String {
        return CosFacade.get().serviceName()
    }

    override fun createUploadTaskWithCallback(cosConfig: CosConfig, callback: FileTransferListener?): CosTask? {
        return buildUploadTask(cosConfig, callback)
    }

    private fun buildUploadTask(cosConfig: CosConfig, callback: FileTransferListener? = null): CosTask? {
        if (!initialized.get()) {
            ToastUtils.show("please initialize firstly")
            return null
        }
        // initialize stores a non-null context before it sets the flag, so once the check above
        // passes, this branch runs.
        appContext?.let {
            return RenvaRexTask(
                it,
                serviceTypes,
                cosConfig.file,
                cosConfig.type,
                cosConfig.customFileName,
                cosConfig.review,
                callback
            ).also { task ->
                task.start()
            }
        }
        return null
    }

    override fun destroy() {
        LogUtils.info("RealTalbeTro", "clear")
    }

    /**
     * force is not read, so this call behaves exactly like setServiceTypes.
     */
    override fun updateServiceTypes(types: Array<String>?, force: Boolean) {
        if (!initialized.get()) {
            ToastUtils.show("please initialize firstly")
            return
        }
        setServiceTypes(types)
    }

    override fun initialize(context: Context) {
        // A repeated call keeps the first context.
        if (initialized.get()) return
        appContext = context
        initialized.set(true)
    }

    override fun setServiceTypes(types: Array<String>?) {
        if (!initialized.get()) {
            ToastUtils.show("please initialize firstly")
            return
        }
        // Null or empty input leaves the previous types in place.
        if (types.isNullOrEmpty()) {
            LogUtils.warn("RealTalbeTro", "init serviceTypes is empty!")
            return
        }
        serviceTypes = types
    }
}
