/*
 * Exposes start_record and stop_record actions to web pages through a JS bridge. start_record asks
 * for microphone permission, then records into a timestamped .wav file under the app's external
 * files directory and reports success at once. stop_record Base64-encodes the finished file and
 * returns it on the main thread. Both actions reach the recorder through
 * AudioRecorder.getInstance(context).
 */
package telralia

import android.Manifest
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.callback2.JsBridgeResponse
import locale.LocaleUtils
import app.permission.PermissionManager
import app.permission2.PermissionResultCallback
import permission.PermissionStatus
import recorder.AudioRecorder
import app.recorder.RecordListener
import com.zenritec.sdk.lib.audio_recorder.R
import com.zenritec.sdk.lib.permission.bean.IHPermissionBean
import com.zenritec.sdk.lib.utils.FileUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import java.io.File

@WebKitModule
class RecordJsModule {

    /**
     * The context is cast to FragmentActivity, so a call with any other kind of context throws
     * ClassCastException.
     */
    @WebKitJSMethod(action = "start_record")
    fun startRecord(context: Context, callback: JsBridgeResponse) {
        //申请录音的权限
        PermissionManager.getShared().requestWithRationale(
            context as FragmentActivity,
            arrayOf(Manifest.permission.RECORD_AUDIO),
            LocaleUtils.getString(
                context,
                R.string.js_request_record_permission_text
            ),
            object : PermissionResultCallback {
                override fun onResult(result: MutableList<IHPermissionBean>) {
                    for (bean in result) {
                        // A single entry that is not granted answers with codes 1 and 1 and ends
                        // the callback, so recording starts only when no entry is denied; an empty
                        // result list also passes.
                        if (bean.permissionStatus != PermissionStatus.GRANTED) {
                            //没有全部授予权限
                            callback.respond(1, 1, "permission is not granted")
                            return
                        }
                    }
                    // With a files directory of /x and a current time of 123 ms, the path is
                    // /x/js_record/123.wav; if getExternalFilesDir returns null, the path begins
                    // with the text null.
                    val recordFile = context.getExternalFilesDir(null)?.absolutePath + File.separator + "js_record" + File.separator + System.currentTimeMillis() + ".wav"
                    //正式开始录音
                    AudioRecorder.getInstance(context).startRecording(
                        recordFile,
                        null
                    )
                    //上报一次录音开始的消息
                    callback.reportSuccess()
                }
            }
        )
    }

    @WebKitJSMethod(action = "stop_record")
    fun stopRecord(context: Context, callback: JsBridgeResponse) {
        AudioRecorder.getInstance(context).stopRecording(object : RecordListener {
            override fun onRecordFinished(recordFilePath: String) {
                val map = HashMap<String, String>()
                //转换成Base64
                val base64WebPCM = FileUtils.toBase64(recordFilePath)
                // The Base64 text of the whole recording goes back under the key wav_bytes.
                map["wav_bytes"] = base64WebPCM
                // The response is always sent from the main thread, whatever thread delivered
                // onRecordFinished.
                ThreadManager.postToMain {
                    //录音完成
                    callback.reportSuccessWithData(map)
                }
            }

        })
    }

}
