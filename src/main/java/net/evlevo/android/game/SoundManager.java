package net.evlevo.android.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.EventListener;
import java.util.HashMap;

/**
 * ゲーム中でSEやBGMを簡単に取り扱うためのマネージャです。
 */
public class SoundManager {

    /**
     * サウンドが利用可能ならtrue.
     */
    private static boolean soundEnable = true;

    /**
     * initで渡した全ての効果音の読み込みが完了していればtrue。
     */
    public static boolean inited = false;

    /**
     * BGMが読み込まれている場合はtrue。
     */
    public static boolean bgmInited = false;

    /**
     * ダミーBGMが読み込まれている場合はtrue。
     */
    private static boolean dummyBgmInited = false;

    /**
     * 効果音ボリューム。
     */
    private static float effectVolume = 0.5f;

    /**
     * 音楽ボリューム。
     */
    private static float musicVolume = 0.8f;

    /**
     * ゲーム全体で唯一のサウンドプールです。
     * 本クラスを使う場合はinit(context, stringarray)で。
     */
    private static SoundPool soundPool;

    /** The listener last set on soundPool. */
    private static SoundPool.OnLoadCompleteListener loadCompleteListener;

    /**
     * 効果音を保存しておくマップです。
     */
    private static HashMap<String, Integer> fx;

    /**
     * こちらは音楽を再生するためのメディアプレイヤーです。
     */
    private static MediaPlayer mediaPlayer;

    /**
     * サウンドマネージャを使う場合にこのメソッドのcontextの参照が必要です。
     */
    private static Context context;

    private SoundManager() {}

    /**
     * サウンドマネージャを使う場合、利用するエフェクト音声の名前配列をこのメソッドで渡します。
     * アプリケーションごとに1回だけ実行すればよいメソッドです。
     * @param _context the context of application
     * @param soundEffectRawNames names of the sound effect files.
     */
    public static void init(Context _context, final String[] soundEffectRawNames) {

        context = _context;

        final int fxLength = soundEffectRawNames.length;
        initedFxCount = 0;

        // Up to 10 streams at once on the music stream, with srcQuality 0.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        fx = new HashMap<String, Integer>();

        // 効果音のロードが完了したイベントを取得します。
        soundPool.setOnLoadCompleteListener(loadCompleteListener = new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                //ステータスが0(=OK)場合のみ処理します。
                if (status == 0){
                    // Only the preloads count here; the lazy playFx path handles its own loads.
                    initedFxCount++;
                    if (initedFxCount == fxLength) {
                        inited = true;
                        setInited();
                    }
                }
            }
        });

        for (String fxName : soundEffectRawNames) {
            fx.put(fxName, soundPool.load(context, GUtils.R(context, "raw", fxName), 1));
        }
        // With zero names there is nothing to wait for.
        if (fxLength == 0) {
            inited = true;
            setInited();
        }
    }

    public static void playFx(String filename) {
        playFx(filename, effectVolume);
    }

    /**
     * このメソッドで効果音を再生することができます。
     * init(context, stringarray)に存在しない効果音のファイル名を指定しても実行できません。
     * @param filename プリローディングで読み込んだものであることが条件です。
     * @param volume in 0.0 to 1.0.
     */
    public static void playFx(String filename, float volume) {

        // Calls before every preload finishes, or with a name not passed to init, are silently
        // dropped.
        if(inited && fx.containsKey(filename)) {
            soundPool.play(fx.get(filename), volume, volume, 0, 0, 1.0f);
        }
    }

    /**
     * 指定した効果音を再生します。
     * 事前に渡していない効果音でも再生可能ですが効果音をロードするときに遅延が発生します。
     * これは効果音をまとめてロードするのではなく、ロード完了後に起こるイベント引数を利用し再生しているため勘弁して下さい。
     * volume=0.5
     * @param context sound effect context
     * @param filename filename
     * @param resourceId resource id R.raw.rawname
     */
    public static void playFx(Context context, String filename, int resourceId) {
        playFx(context, filename, resourceId, effectVolume);
    }

    /**
     * 指定した効果音を再生します。
     * 事前に渡していない効果音でも再生可能ですが効果音をロードするときに遅延が発生します。
     * これは効果音をまとめてロードするのではなく、ロード完了後に起こるイベント引数を利用し再生しているため勘弁して下さい。
     * @param _context sound effect context
     * @param filename filename
     * @param resourceId resource id R.raw.rawname
     * @param volume sound effect volume
     */
    public static void playFx(Context _context, String filename, int resourceId, float volume) {

        context = _context;

        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        if (fx == null) {
            fx = new HashMap<String, Integer>();
        }

        // 事前に渡すのを忘れるとここにかかる。
        if (fx.containsKey(filename) == false) {
            final int lazySampleId = soundPool.load(context, GUtils.R(context, "raw", filename), 1);
            // The pool has one listener, so this one hands every other sample's load on to the
            // listener it replaces, and init's preloads still complete.
            final SoundPool.OnLoadCompleteListener previousListener = loadCompleteListener;
            soundPool.setOnLoadCompleteListener(loadCompleteListener = new SoundPool.OnLoadCompleteListener() {
                public void onLoadComplete(SoundPool _soundPool, int sampleId, int status) {
                    if (sampleId != lazySampleId) {
                        if (previousListener != null) {
                            previousListener.onLoadComplete(_soundPool, sampleId, status);
                        }
                    } else if (status == 0){
                        // The lazily loaded sound plays once when loading completes; later calls
                        // take the else branch.
                        _soundPool.play(sampleId ,volume, volume, 0, 0, 1.0f);
                    }
                }
            });
            fx.put(filename, lazySampleId);
        } else {
            soundPool.play(fx.get(filename), volume, volume, 0, 0, 1.0f);
        }
    }

    /**
     * 指定したファイル名の効果音をpre-loadedリストから削除します。
     * この関数は効果音を削除します。再度利用したい場合は削除前にinitメソッドでサウンドリソースを渡す必要があります。
     * 特定のタイミングでしかアクセスされないサウンドがあったとき、リストに余分にロードしておかないために使用する予定です。
     * @param filename filename to unload.
     */
    public static void unloadFx(String filename) {
        if (fx.containsKey(filename)) {
            soundPool.unload(fx.remove(filename));
        }
    }

    /**
     * 全ての効果音をリリースします。
     * つまり効果音再生を完全に停止します。
     * (この処理はアクティビティの終了などに呼び出して下さい)
     */
    public static void releaseAllFx() {
        soundPool.release();

    }

    public static void setEffectVolume(float _volume) {
        effectVolume = _volume;
    }

    public static void setMusicVolume(float _volume) {
        musicVolume = _volume;
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int maxvol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The device music stream is set: with max 15 and volume 0.8 this gives 12, truncated.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(1 * maxvol * musicVolume), 0);
    }

    public static float getEffectVolume() {
        return effectVolume;
    }

    public static float getMusicVolume() {
        return musicVolume;
    }

    /**
     * ボイスセットからランダムで再生します。
     * @param context sound effect context
     * @param raws sound effect array
     * @param exceptNumber 再抽選の番号。-1ならば設定しない。再抽選する場合は呼び出し側に同じことを書かなくて済む。
     * @return 再抽選のために選ばれた値を返す。
     * @throws IllegalStateException ボイスセットに空の配列が渡された場合。
     */
    public static int playRandomFx(Context context, String[] raws, int exceptNumber) {

        int raw = -1;

        if (raws.length == 0) {
            throw new IllegalStateException("ボイスセットに空の配列が渡されました。");
        };

        // 再発避けがデフォでない状態で、再発避け配列を参照する矛盾の回避。
        if(exceptNumber != -1 && raws.length <= exceptNumber) {
            throw new IllegalStateException("再抽選番号がvoiceKeySetの長さより大きいです。latestVoice="
                    +exceptNumber+"/voiceKeySet.length="+raws.length);
        }

        // ボイスセットの内容が1つしかない場合はそれだけを返す。
        if(raws.length == 1) {
            raw = 0;

            // 再抽選回避無し。
        } else if (exceptNumber == -1){
            raw = (int)(Math.random()*raws.length);

            // ここで再発避けをしている。
        } else {
            // Draw from length-1 values, then shift past the excluded index. With length 4 and
            // exclude 1, a draw of 0 stays 0 and draws 1..2 become 2..3, so every other index is
            // equally likely.
            raw = (int)(Math.random()*(raws.length-1));

            // 除外番号以降は1つずらして除外番号を避ける。
            if (raw >= exceptNumber) { raw++; }
        }

        // Goes through the lazy-loading playFx, so the voice set need not be preloaded with init.
        playFx(context, raws[raw], GUtils.R(context, "raw", raws[raw]));
        return raw;
    }


    /**
     * ボイスセットからランダムで再生します。
     * @param context sound effect context
     * @param raws sound effect array
     * @return 再抽選のために選ばれた値を返す。
     */
    public static int playRandomFx(Context context, String[] raws) {
        return playRandomFx(context, raws, -1);
    }

    /**
     * BGMを設定します。
     * 次にstartBGMがコールされたときに再生が始まります。
     * 音が止まったときや画面から外れるタイミングでstopBGMをコールすることもできます。
     * @param resourceId R.raw.dontgiveup
     */
    public static void setBGM(int resourceId) {
        if(!inited) {
            throw new IllegalStateException("SoundManagerがinitされていません(setBGM)");
        }
        // A previous player is released before it is replaced.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, resourceId);
        mediaPlayer.setLooping(true);
        bgmInited = true;
    }

    /**
     * BGMの再生を開始します。
     * すでにコール済みで設定されている場合、サイクルの先頭から最後まで再生されます。
     */
    public static void startBGM() {
        if(!inited || !bgmInited) {
            throw new IllegalStateException("初期化不足です。(startBGM)" + inited + "/" + bgmInited);
        }
        // Plays only when not already playing, so repeated calls do not restart the track.
        if (!mediaPlayer.isPlaying() && soundEnable == true) {
            mediaPlayer.start();
        }
    }

    /**
     * BGMの一時停止をします。
     */
    public static void pauseBGM() {
        if(!inited || !bgmInited) {
            throw new IllegalStateException("初期化不足です。(pauseBGM)" + inited + "/" + bgmInited);
        }
        if (soundEnable == true) {
            mediaPlayer.pause();
        }
    }

    /**
     * BGMの再生を停止します。
     */
    public static void stopBGM() {
        // Paused and rewound rather than stopped, so that startBGM can play it again from the top.
        if (mediaPlayer!= null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * このメソッドで指定した音声はループせずに一度だけ再生します。
     * 先に再生中のsetBGMなどのsoundは停止されます。
     */
    public static void setSoundWithNoLoop(Context context, int resourceId) {

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // A looping BGM player is released, which stops it, and replaced; bgmInited stays true, so
        // startBGM would then play this clip.
        mediaPlayer = MediaPlayer.create(context, resourceId);
        mediaPlayer.setLooping(false);
        mediaPlayer.start();
    }

    /**
     * BGMの再生が有効か否かを取得することができます。
     */
    public static boolean isBGMplaying() {
        if (mediaPlayer!= null && mediaPlayer.isPlaying()) {
            return true;
        }
        return false;
    }

    /**
     * ダミーのBGMを設定します。
     */
    public static void setDummyBGM(int resourceId) {
        if(!inited) {
            throw new IllegalStateException("SoundManagerがinitされていません(setBGM)");
        }
        if (dummyPlayer != null) {
            dummyPlayer.release();
        }
        // Unlike setBGM, this also pushes musicVolume to the device stream.
        dummyPlayer = MediaPlayer.create(context, resourceId);
        dummyPlayer.setLooping(true);

        // 音楽ストリームの音量を設定する。
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int maxvol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(1 * maxvol * musicVolume), 0);

        dummyBgmInited = true;
    }

    /**
     * DUmmy BGMを開始します。
     */
    public static void startDummyBGM() {
        if(!inited || !dummyBgmInited) {
            throw new IllegalStateException("初期化不足です。(startBGM)" + inited + "/" + dummyBgmInited);
        }
        if (!dummyPlayer.isPlaying() && soundEnable == true) {
            dummyPlayer.start();
        }
    }

    /**
     * DUMMY BGMを停止します。
     */
    public static void stopDummyBGM() {
        if (dummyPlayer!= null && dummyPlayer.isPlaying()) {
            dummyPlayer.pause();
            dummyPlayer.seekTo(0);
        }
    }


    private static MediaPlayer dummyPlayer;
    private static int initedFxCount = 0;


    public static class OnLoadCompleteListener implements OnLoadCompleteListenerInterface {
        public  void onComplete(){}
    }

    public static interface OnLoadCompleteListenerInterface extends EventListener {
        public void onComplete();
    }

    private static OnLoadCompleteListenerInterface myListener = null;

    public static void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        myListener = listener;
    }

    public static void removeOnLoadCompleteListener() {
        myListener = null;
    }

    private static void setInited() {
        if(myListener != null) {
            myListener.onComplete();
        }
    }
}
