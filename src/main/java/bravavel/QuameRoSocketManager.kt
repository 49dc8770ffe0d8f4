/*
 * Keeps one socket connection to a speech-scoring server and sends audio check requests over it.
 * connect picks the endpoint, builds an encoder carrying device and account info, and stores the
 * client in the shared connection field. It reports onSuccess when the connection starts, and
 * onFailure on a read failure or a setup exception. sendStartOfWave, sendAudio and sendEndOfWave
 * each build a CheckRequest with a data state and queue it through sendRequest. On the worker,
 * sendCheckRequest stamps a sequence number, wraps the request in a ProtoPacket and routes the
 * reply through handleCheckResponse to the ResultListener. If no connection exists, the request is
 * dropped and the listener is never called.
 */
package bravavel

import android.util.Base64

import app.callback.ResultListener
import app.callback.StatusCallback

import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.EnvType
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager

import engine.service.ReportProto.ReportRequest
import engine.service.ServiceProto.CheckRequest
import engine.service.ServiceProto.CheckResponse
import engine.service.ServiceProto.ServiceRequest

import app.platform.EngineCodeMapper
import app.socket2.SocketLogger
import app.speech4.SeEngineType
import app.protocol.packet.Packet
import event.ConnectionState as SocketState
import event.Message as SocketMessage
import transport.Connection
import transport.TransferListener
import client.SocketClient
import manager.SpeechSocketConnection
import protocol.ProtoEncoder
import protocol.ProtoPacket
import model.TransferResponse

import connection.ConnectionEventListener

import account.AccountComponent

import java.net.InetAddress

object QuameRoSocketManager {
    const val ENGINE_CHINESE = 16777219
    const val ENGINE_ENGLISH = 16777229
    const val ENGINE_ENGLISH_LETTER = 16777227
    const val PLATFORM_ANDROID = 2
    /**
     * Only connect assigns this, on the worker thread, and each call replaces the previous client.
     * Until then it is null, so disconnect does nothing, isConnected returns false and sends are
     * dropped.
     */
    private var connection: SpeechSocketConnection? = null
    /**
     * Holds the number the next check request will carry. Each sendCheckRequest uses it and then
     * adds one, so requests are numbered 1000, 1001, 1002 unless setSequence resets it.
     */
    private var sequence = 1000
    /**
     * AppConfig.sdkVersion (which holds the app id) must be numeric, or toInt() throws. The uid is set only when the
     * account is bound and has a non-null, numeric id.
     */
    fun buildBaseInfo(): ReportRequest { // 获取设备信息
        // A fresh ReportRequest is built on every call. connect calls it once for the encoder, and
        // sendCheckRequest calls it again for every packet, so a later account binding shows up in
        // later packets.
        val builder: ReportRequest.ReportRequestBuilder = ReportRequest.newBuilder().setDeviceid(DeviceUtils.getDeviceId())
        val appConfig = AppConfig
        builder.setChannel(appConfig.channel).setAppid(
            appConfig.sdkVersion.toInt()
        )
        builder.setPlatform(PLATFORM_ANDROID)
        builder.setSdkVersion("1.4.71")
        // 获取账号信息
        if (AccountComponent.getInstance().isHwAccountBound) {
            val userId = AccountComponent.getInstance().getUserId()
            if (userId != null) {
                builder.setUid(userId.toLong())
            }
        }
        return builder.build()
    }

    /**
     * The work is posted to ThreadManager's single worker because InetAddress.getByName may do a DNS lookup. That
     * lookup is not allowed on Android's main thread. A failed lookup or a failure building the
     * encoder ends in onFailure.
     */
    fun connect(ihSpeechSocketConnectCallback: StatusCallback) {
        ThreadManager.postSingle(Runnable {
            try {
                var ip: String
                var port: Int
                // The PRODUCT environment selects the production host on port 443. Every other
                // environment type selects the test host on port 30443.
                if (AppConfig.productType == EnvType.PRODUCT) {
                    ip = "speech-server.example"
                    port = 443
                } else {
                    ip = "test.speech-server.example"
                    port = 30443
                }
                System.getProperty(SocketClient.LOCAL_HOST_PROPERTY)?.let { ip = it.substringBefore(':'); port = it.substringAfter(':').toInt() }

                // The host name is resolved once here, and the connection is built from the
                // numeric address, not the name.
                val socketAddress = Connection(InetAddress.getByName(ip).hostAddress, port)
                val build = TransferListener.Builder()
                SocketLogger.setEnabled(AppConfig.isDebuggable)
                // The encoder captures the device and account info as it stands at connect time.
                build.setEncoder(ProtoEncoder(buildBaseInfo()))
                connection = SocketClient.create(socketAddress).withOptions(build.build())
                // Only onConnectionStart and onReadFailed reach the caller. Disconnects, write
                // failures and errors are ignored, so the caller gets no signal for them.
                connection?.registerListener(object : ConnectionEventListener {
                    override fun onDisconnected(str: String) {
                    }

                    override fun onStateChanged(address: Connection, state: SocketState) {
                    }

                    override fun onMessageSent(
                        address: Connection,
                        str: String,
                        packet: Packet
                    ) {
                    }

                    override fun onMessageReceived(
                        address: Connection,
                        str: String,
                        socketMessage: SocketMessage
                    ) {
                    }

                    override fun onConnectionStart(address: Connection, str: String) {
                        ihSpeechSocketConnectCallback.onSuccess()
                    }

                    override fun onReadFailed(
                        address: Connection,
                        str: String,
                        exc: Exception
                    ) {
                        ihSpeechSocketConnectCallback.onFailure()
                    }

                    override fun onWriteFailed(
                        address: Connection,
                        str: String,
                        exc: Exception
                    ) {
                    }

                    override fun onError(str: String, exc: Exception) {
                    }
                })
                // The listener is registered before this call, so the callbacks are already
                // attached when connecting begins.
                connection?.connect()
            } catch (e: Exception) {
                e.printStackTrace()
                // This path covers a failed DNS lookup, a bad port in the override, a non-numeric
                // sdkVersion in buildBaseInfo, and any exception from creating the client.
                ihSpeechSocketConnectCallback.onFailure()
            }
        })
    }

    /**
     * The field is not cleared afterwards, so isConnected keeps asking the old client for its
     * state.
     */
    fun disconnect() {
        if (connection != null) {
            connection!!.disconnect()
        }
    }

    /**
     * SEEngineTypeEnglish maps to ENGINE_ENGLISH and SEEngineTypeEnglishLetter maps to
     * ENGINE_ENGLISH_LETTER. Every other type falls back to ENGINE_CHINESE.
     */
    fun getEngineCode(engineType: SeEngineType): Int {
        var engineCode = ENGINE_CHINESE
        if (engineType == SeEngineType.SEEngineTypeEnglish) {
            engineCode = ENGINE_ENGLISH
        } else if (engineType == SeEngineType.SEEngineTypeEnglishLetter) {
            engineCode = ENGINE_ENGLISH_LETTER
        }

        return engineCode
    }

    fun isConnected(): Boolean {
        return if (connection != null) {
            connection!!.isConnected()
        } else false
    }

    private fun sendCheckRequest(
        checkRequest: CheckRequest,
        engineType: SeEngineType,
        simpleEvaluatorCallback: ResultListener
    ) {
        // The sequence is taken here, on the single worker, so requests built at once on other
        // threads still get one number each.
        val buildServiceRequest = ServiceRequest.newBuilder()
            .setCheckReq(checkRequest.toBuilder().setSeq(sequence++).build()).build()
        // The field is read once. If it is null, the safe call skips send, and the listener for
        // this request is never invoked.
        val currentConnection = connection
        val payload = ProtoPacket(
            getEngineCode(engineType),
            buildBaseInfo(), buildServiceRequest.toByteArray()
        )

        // The lambda runs when the server's reply arrives, not when send returns.
        currentConnection?.send(payload) {
            handleCheckResponse(
                simpleEvaluatorCallback,
                it
            )
        }
    }

    private fun handleCheckResponse(ihQuameRoResultCallback: ResultListener, it: TransferResponse) {
        // The head's error code is passed along with the parsed result. Data that fails to parse
        // throws inside the response handler.
        val checkRsp = CheckResponse.parseFrom(it.body).checkRsp
        LogUtils.log("IHQuameRoSocketManager", checkRsp.toString())
        // The error code is forwarded even when it signals failure, so listeners must check it
        // before trusting checkRsp.
        ihQuameRoResultCallback.onResult(it.header.error, checkRsp)
    }

    /**
     * Requests are sent in order on ThreadManager's single worker, not on the caller's thread.
     */
    fun sendRequest(
        engineType: SeEngineType,
        request: CheckRequest,
        ihQuameRoSocketResponseCallback: ResultListener
    ) {
        // connect uses the same single worker, so a request posted after connect runs after the
        // client is created. It may still run before the connection has finished starting.
        ThreadManager.postSingle(Runnable {
            sendCheckRequest(
                request,
                engineType,
                ihQuameRoSocketResponseCallback
            )
        })
    }

    /**
     * This returns the number the next request will use, not the last one sent.
     */
    fun getSequence(): Int {
        return sequence
    }

    fun setSequence(seq: Int) {
        sequence = seq
    }

    // 发送音频数据
    fun sendAudio(
        engineType: SeEngineType,
        evalText: String,
        data: ByteArray,
        ihQuameRoSocketResponseCallback: ResultListener
    ) {
        // NO_WRAP keeps the Base64 text on one line with no newline characters; for example, 3
        // audio bytes become 4 characters.
        val encodeToString = Base64.encodeToString(data, Base64.NO_WRAP)
        // The "wave" state marks this request as one chunk of audio, with the encoded bytes as its
        // content.
        val checkRequest: CheckRequest = CheckRequest.newBuilder().setContent(encodeToString)
            .setTargetObj(evalText).setDataState("wave")
            .setEngineType(EngineCodeMapper.instance.toScoreCode(engineType)).build()

        sendRequest(engineType, checkRequest, ihQuameRoSocketResponseCallback)
    }

    // 发送音频数据结束
    fun sendEndOfWave(
        engineType: SeEngineType,
        evalText: String,
        ihQuameRoSocketResponseCallback: ResultListener
    ) {
        // The end marker carries no audio content, only the target text and the score engine code.
        val checkRequest: CheckRequest = CheckRequest.newBuilder().setTargetObj(evalText)
            .setDataState("endofwave")
            .setEngineType(EngineCodeMapper.instance.toScoreCode(engineType)).build()
        sendRequest(engineType, checkRequest, ihQuameRoSocketResponseCallback)
    }

    // 发送音频数据开始
    fun sendStartOfWave(
        engineType: SeEngineType,
        evalText: String,
        ihQuameRoSocketResponseCallback: ResultListener
    ) {

        // Nothing here enforces the start, audio, end order. Because every call passes through the
        // single worker, requests leave in the order the caller makes them.
        val checkRequest: CheckRequest = CheckRequest.newBuilder().setTargetObj(evalText)
            .setDataState("startofwave")
            .setEngineType(EngineCodeMapper.instance.toScoreCode(engineType)).build()
        sendRequest(engineType, checkRequest, ihQuameRoSocketResponseCallback)
    }
}
