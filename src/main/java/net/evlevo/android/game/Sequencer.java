/*
 * Plays a list of timed steps in order. start may post a one-time start action, then runs a Timer
 * every timerGrainMillis that only posts a tick to a Handler. Each tick updates the current
 * Sequence, which reports a 0..1 progress fraction to its callback until its time has passed and
 * then calls finish. On finish the index moves to the next step and stamps its start time; past
 * the last step it wraps to step 0 when looping, or calls stop. stop either pauses and rewinds for
 * reuse or disposes the list for good.
 */
package net.evlevo.android.game;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 画像の位置、拡縮、alpha値などをシーケンシャルに実行するためのクラスです。
 */
public class Sequencer {

    /**
     * 一定間隔でシーケンスごとのautoincrementをするためのタイマーです。
     */
    Timer timer;
    /**
     * A Handler built this way binds to the constructing thread's Looper, so ticks and the start
     * action run on that thread, and that thread must have a Looper.
     */
    Handler handler = new Handler();

    /**
     * このシーケンサーが途中で破棄されたものか否かを返します。
     * 一度破棄されたシーケンスは再度実行できません。
     */
    boolean disposed;

    /**
     * このシーケンサーを再利用する場合true(disposeされない)を指定します。デフォルトはture。
     * falseを指定するとDispose時にListやシーケンスが初期化されます。
     */
    boolean recyclable = true;

    /**
     * 全てのシーケンスが完了していたフラグを格納します。
     */
    boolean allFinished;

    /**
     * 現在処理中のシーケンス番号を格納します。
     */
    int currentSequenceIndex = 0;

    /**
     * 再生中の場合はtrue。
     */
    private boolean isPlaying = false;

    /**
     * ループ再生フラグです。
     */
    boolean isLoop = false;

    /**
     * 一時停止フラグです。
     */
    boolean paused = false;


    /**
     * シーケンスのタイマー更新間隔を格納します。
     */
    int timerGrainMillis;

    /**
     * シーケンスを格納した配列です。
     */
    ArrayList<Sequence> sequences = new ArrayList<Sequencer.Sequence>();

    /**
     * start時に1回実行されます。
     */
    StartSequence startSeq;


    /**
     * スタートシーケンスの引数を指定して利用します。
     */
    public Sequencer(int _timerGrainMillis, StartSequence _startSeq, Sequence ... _sequences) {
        // Steps are kept in the order given, which is the play order.
        for (Sequence seq : _sequences) {
            sequences.add(seq);
        }
        startSeq = _startSeq;
        timerGrainMillis = _timerGrainMillis;
    }

    /**
     * 利用時のコンストラクタです。
     */
    public Sequencer(int _timerGrainMillis, Sequence ... _sequences) {
        for (Sequence seq : _sequences) {
            sequences.add(seq);
        }
        timerGrainMillis = _timerGrainMillis;
    }

    public void setLoop(boolean flag) {
        isLoop = flag;
    }

    /**
     * 再生中ならtrueを返します。
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 再生終了時にシーケンスを破棄しない場合はtrueを設定します。
     * デフォルトはtrue。
     */
    public void setRecyclable(boolean flag) {
        recyclable = flag;
    }


    /**
     * シーケンスを再生します。流れるタイマーを1つにしたい場合はこのクラスをSingletonで実装しましょう。
     * @throws IllegalStateException 破棄されたシーケンスを再利用しようとした場合は例外。
     */
    public void start() {

        // disposed is set only when stop runs with recyclable false.
        if (disposed == true) {
            throw new IllegalStateException("このシーケンスは破棄されました。シーケンスを再利用する場合はnewし直すか、setRecyclable(false)せずにご利用下さい。");
        }

        // The start action is posted rather than called, so it runs later on the handler's thread.
        if (startSeq != null) {
            handler.post(new Runnable() {
                public void run() {
                    startSeq.run();
                }
            });
        }

        isPlaying = true;
        // Clearing paused lets ticks run again after a recyclable stop.
        paused = false;

         // Recyclableの場合も再利用のために必要。
         // A timer from an earlier start is cancelled first, so only one timer ticks.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
        // Play resumes at currentSequenceIndex, which stop resets to 0, and the step's start time
        // is stamped again so its progress begins at 0; an empty step list fails here on get(0).
        sequences.get(currentSequenceIndex).setStartTimeMillis(System.currentTimeMillis());

        // Delay 0 and a period of timerGrainMillis; Timer rejects a period of zero or less. The
        // timer thread only posts, so step state is touched only on the handler's thread.
        timer.schedule(new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Ticks already queued when stop or disposal happens still arrive, and
                        // these flags turn them into no-ops.
                        if (allFinished == false && paused == false) {

                            final Sequence currentSequence = sequences.get(currentSequenceIndex);
                            final boolean finished = currentSequence.update();

                            // Example with steps of 1000 ms and 500 ms and a 100 ms grain: about
                            // ten ticks report progress for step 0, the first tick after 1000 ms
                            // calls its finish and stamps step 1, and about five ticks later the
                            // index reaches 2, the list size.
                            if(finished){
                                // シーケンス加算
                                currentSequenceIndex++;

                                // シーケンスの終点に達している
                                boolean isSequenceTerminated = (currentSequenceIndex == sequences.size());

                                if(isSequenceTerminated == false) {
                                    final long currentTimeMillis = System.currentTimeMillis();
                                    sequences.get(currentSequenceIndex).setStartTimeMillis(currentTimeMillis);
                                } else {
                                    if (isLoop == true) {
                                        currentSequenceIndex = 0;
                                        sequences.get(currentSequenceIndex).setStartTimeMillis(System.currentTimeMillis());
                                    } else{
                                        stop();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, 0L, timerGrainMillis);
    }


    /**
     * シーケンス自体をrecyclable=falseの場合に限り破棄します。
     * falseでなければ、一度だけごとにするためシーケンスを初期化します。
     */
    public void stop() {
        isPlaying = false;
        if(recyclable == true) {
            paused = true;
            // Rewinding to 0 makes the next start play from the first step.
            currentSequenceIndex = 0;
            // A sequencer that was never started has no timer yet.
            if (timer != null) {
                timer.cancel();
            }
        } else {
            disposeAllSequence();
        }
    }

    /**
     * このメソッドを使うとシーケンス配列自体が破棄されるため、
     * 再度このインスタンスを使う場合は例外が発生する。
     */
    private void disposeAllSequence() {

        // このフラグを抜けるとシーケンスが停止する。
        allFinished = true;

        for (Sequence seq : sequences) {
        }
        // After this, sequences is null and start throws at the disposed check before it touches
        // the list.
        sequences.clear();
        sequences = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        disposed = true;
    }



    public interface ISequenceCallback {
        public void update(float percentage);
        public void finish();
    }

    public interface IStartSequence {
        public void run();
    }


    /**
     * シーケンスに入れる1つのアクションです。
     */
    public static class Sequence {

        private long startTimeMillis = 0;
        private int sequenceTimeMillis;
        private SequenceCallback callback;


        /**
         * @param _sequenceTimeMillis このシーケンスを実行するのにかかる時間。
         */
        public Sequence(int _sequenceTimeMillis) {
            sequenceTimeMillis = _sequenceTimeMillis;
            // The default callback does nothing, so a step built this way is just a timed wait.
            callback = new SequenceCallback() {
                public void update(float percentage) {}
                public void finish() {}
            };
        }

        /**
         * @param _sequenceTimeMillis このシーケンスを実行するのにかかる時間。
         * @param _callback 処理のupdate/finishに対するコールバックです。
         */
        public Sequence(int _sequenceTimeMillis, SequenceCallback _callback) {
            sequenceTimeMillis = _sequenceTimeMillis;
            callback = _callback;
        }

        /**
         * 開始時間を設定します。
         */
        public void setStartTimeMillis(long _startTimeMillis) {
            startTimeMillis = _startTimeMillis;
        }

        /**
         * @return シーケンスが完了した場合はtrue.
         */
        public boolean update() {

            final long currentTimeMillis = System.currentTimeMillis();

            // シーケンスが終了した場合。
            if (currentTimeMillis > startTimeMillis + sequenceTimeMillis) {
                // Reached only on a tick strictly after the end time; at exactly the end time the
                // else branch reports 1.0, so progress values stay within 0 to 1.
                callback.finish();
                return true;

                // シーケンスの途中過程を取得する。
            } else {

                // たとえば5秒のSeqに1秒経過していたら0.2が返る。
                final float percentage = ((float) (currentTimeMillis - startTimeMillis)) / sequenceTimeMillis;

                // その値がコールバック先に返る。
                callback.update(percentage);

                return false;
            }
        }
    }
    /**
     * No-op base classes, so a caller overrides only the methods it needs.
     */
    public static class SequenceCallback implements ISequenceCallback {
        public void update(float percentage) {}
        public void finish() {}
    }
    public static class StartSequence implements IStartSequence {
        public void run() {}
    }
    public static void flog(String msg) {
        Log.w("NOWCHECKING", msg);
    }
}
