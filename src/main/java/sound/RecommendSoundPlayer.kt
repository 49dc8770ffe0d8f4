/*
 * Plays a looping background track through a MediaPlayer and short effects through a SoundPool,
 * all held in this singleton's state. init must run first: it creates both players once and posts
 * the loading of four effects to a ThreadManager thread. As each sample finishes loading,
 * onLoadComplete starts the init effect unless silent mode was on. playBackground and pauseAll
 * control the track, playSound plays one effect at the music stream's volume, and release frees
 * both players so that a later init rebuilds them.
 */
package sound

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.module.recommend.R

object RecommendSoundPlayer : SoundPool.OnLoadCompleteListener {
    /**
     * Read only in onLoadComplete, so it suppresses the automatic init sound but not explicit
     * playSound or playBackground calls.
     */
    private var silent = false

    /**
     * Sample ids stay -1 until loadSounds assigns them, and playSound ignores a -1 id, so effects
     * requested before loading finishes are dropped.
     */
    private var initSoundId = -1
    private var newSoundId = -1
    private var closeSoundId = -1
    private var clickSoundId = -1
    private var soundPool: SoundPool? = null
    private var player: MediaPlayer? = null
    /**
     * Stream of the last effect started; playSound and pauseAll stop it, so this object plays at
     * most one effect at a time even though the pool allows three streams.
     */
    private var currentStreamId = -1

    fun init(context: Context) {
        // 更新静默模式状态
        silent = DeviceUtils.isSilentMode(context)

        // Player and pool are created only once, but each call still refreshes silent and posts a
        // new load, which reassigns the sample ids.
        if (player == null) {
            player = MediaPlayer.create(context, R.raw.ih_sdk_recommend_bg)
            player?.isLooping = true
        }
        if (soundPool == null) {
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()

            soundPool = SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(audioAttributes)
                .build()
        }

        // 异步加载音效
        ThreadManager.helper.postAction { loadSounds(context) }
    }

    /**
     * Runs on a ThreadManager thread and skips loading if soundPool is null when it runs; init
     * creates the pool before posting this.
     */
    private fun loadSounds(context: Context) {
        val pool = soundPool ?: return
        pool.setOnLoadCompleteListener(this)
        // 预加载所有音效
        newSoundId = pool.load(context.applicationContext, R.raw.ih_sdk_recommend_new, 1)
        initSoundId = pool.load(context.applicationContext, R.raw.ih_sdk_recommend_init, 1)
        closeSoundId = pool.load(context.applicationContext, R.raw.ih_sdk_recommend_close, 1)
        clickSoundId = pool.load(context.applicationContext, R.raw.ih_sdk_recommend_click, 1)
    }

    /**
     * 释放所有媒体资源
     */
    fun release() {
        if (player != null) {
            player!!.stop()
            player!!.release()
            player = null
        }
        if (soundPool != null) {
            soundPool!!.release()
            soundPool = null
        }
    }

    /**
     * 播放背景音乐
     */
    fun playBackground() {
        if (player != null && !player!!.isPlaying) {
            player!!.start()
        }
    }

    /**
     * 暂停背景音乐并停止音效
     */
    fun pauseAll() {
        if (player != null && player!!.isPlaying) {
            player!!.pause()
        }
        // 停止当前正在播放的音效
        if (soundPool != null && currentStreamId != -1) {
            soundPool!!.stop(currentStreamId)
        }
    }

    /**
     * 音效类型
     */
    enum class SoundType {
        INIT,    // 初始化
        NEW,
        CLOSE,  // 关闭
        CLICK, // 点击
    }

    /**
     * 播放指定类型的音效
     */
    fun playSound(type: SoundType) {
        val soundId: Int = when (type) {
            SoundType.INIT -> initSoundId
            SoundType.NEW -> newSoundId
            SoundType.CLOSE -> closeSoundId
            SoundType.CLICK -> clickSoundId
        }

        val audioManager = AppUtils.getApp().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Effect volume follows the music stream as a ratio from 0 to 1; for example, volume 6 of
        // a maximum of 15 gives 0.4 for both channels.
        val currentVolume =
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / audioManager.getStreamMaxVolume(
                AudioManager.STREAM_MUSIC
            )

        if (soundPool != null && -1 != soundId) {
            // 停止当前正在播放的音效
            if (currentStreamId != -1) {
                soundPool!!.stop(currentStreamId)
            }
            // 播放音效并集成音量控制
            currentStreamId = soundPool!!.play(soundId, currentVolume, currentVolume, 1, 0, 1f)
        }
    }

    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        // 静音模式为true，直接返回
        if (silent) {
            return
        }

        // Called once per loaded sample; only a successful load (status 0) of the init sample
        // plays, which gives the automatic start sound.
        if (sampleId == initSoundId && status == 0) {
            playSound(SoundType.INIT)
        }
    }
}
