/*
 * Loads face-part sprites (eye frames, mouth frames and other parts) into a shared sprite map,
 * shows one face at a time, and animates blinking and mouth movement on a repeating engine timer,
 * all through static state. init must run first to supply the engine and the map. initFaceSet then
 * creates each part hidden and attaches it to a target entity, recording its key.
 * playVoiceAndFaceChange picks a voice that differs from the scene's last one, hands its key to a
 * PlayCallback and switches to the matching face. The timer from setFaceAnimation steps through
 * that face's frames, and isVisible keeps every part hidden while false.
 */
package net.evlevo.android.andengine;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

/**
 * 顔アニメを表示・アニメ再生するマネージャ
 *
 *
 */
public class FaceAnimManager {

	/** エンジン */
	private static Engine mEngine = null;
	/** まばたき再生用 */
	private static boolean eyeAnimated = false;
	/**
	 * 現在のまばたきアニメコマ数
	 */
	private static int eyeAnimCurrentFrame = 0;
	/**
	 * True while a mouth animation runs; each timer tick advances mouthAnimCurrentFrame until the
	 * animation ends and this is reset.
	 */
	private static boolean mouthAnimated = false;
	/**
	 * 現在のくちぱくアニメコマ数
	 */
	private static int mouthAnimCurrentFrame = 0;
	/**
	 * Counts every timer tick, so about ten per second; a blink or mouth start is only tried when
	 * it is a multiple of eyeAnimFreq or mouthAnimFreq.
	 */
	private static int faceAnimFrame = 0;
	/**
	 * 顔Spriteを保存しているSpriteBank
	 */
	private static HashMap<String, Sprite> spriteBank;

	/**
	 * 現在処理中の顔アニメの目のファイル名配列
	 */
	private static String[] smEyeAnimNames;
	/**
	 * 現在処理中の顔アニメの口のファイル名配列
	 */
	private static String[] smMouthAnimNames;
	/**
	 * 現在再生されているFaceAndVoiceSetのindex
	 */
	private static int currentFaceIndex = 0;
	/**
	 * 現在再生されているFaceAndVoiceSet
	 */
	private static FaceAndVoiceSet currentFaceAndVoiceSet = null;
	/**
	 * 対応させる顔アニメを読み込んだ時のspriteBankのキーを保存
	 */
	private static ArrayList<String> smFaceSpriteNames = new ArrayList<String>();
	/**
	 * FaceAnimManager#initを呼んだ後、trueになる。
	 */
	private static boolean inited = false;
	/**
	 * 同じボイスが連続しないようにするためのする最後に再生されたボイスを保存するHashMap
	 */
	private static HashMap<String, String> latestSelectedVoices = new HashMap<String, String>();

	/** エンジンとsprite保存用のspriteBankを初期化 */
	public static void init(Engine _mEngine, HashMap<String, Sprite> _spriteBank) {
		// The map is kept by reference, so every sprite loaded later lands in the caller's map.
		mEngine = _mEngine;
		spriteBank = _spriteBank;
		inited = true;
	}

	public static void clearFaceSprites(){
		// Only the recorded keys are dropped; the sprites stay in the map and attached, so
		// setFaceSet no longer hides them.
		smFaceSpriteNames = new ArrayList<String>();
	}

	public static void initFaceSet(Entity target , FaceAndVoiceSet[][] initset){
		// Loads every face of every row; entries that share part keys load each part once.
		for(FaceAndVoiceSet[] set : initset){
			for(FaceAndVoiceSet faceAndVoiceSet : set){
				initFaceSet(target, faceAndVoiceSet.faceSet);
			}
		}
	}

	/**
	 * Each key not yet in the map is created, hidden, attached to target and recorded, and keys
	 * already present are skipped. init must have run, since the map check sits outside the try. A
	 * NullPointerException inside the try becomes an IllegalStateException naming the group and
	 * key.
	 */
	public static void initFaceSet(Entity target , FaceDef set){
		for(String str : set.other){
			if(!spriteBank.containsKey(str)){
				try{
					Sprite sprite = putSpriteBank(spriteBank,str);
					sprite.setVisible(false);
					target.attachChild(sprite);
					smFaceSpriteNames.add(str);
				}catch(NullPointerException e){
					throw new IllegalStateException("face(other)「" + str + "」の処理時にNullPointerでました。");
				}
			}
		}
		for(String str : set.eye){
			if(!spriteBank.containsKey(str)){
				try{
					Sprite sprite = putSpriteBank(spriteBank,str);
					sprite.setVisible(false);
					target.attachChild(sprite);
					smFaceSpriteNames.add(str);
				}catch(NullPointerException e){
					throw new IllegalStateException("face(eye)「" + str + "」の処理時にNullPointerでました。");
				}
			}
		}
		for(String str : set.mouth){
			if(!spriteBank.containsKey(str)){
				try{
					Sprite sprite = putSpriteBank(spriteBank,str);
					sprite.setVisible(false);
					target.attachChild(sprite);
					smFaceSpriteNames.add(str);
				}catch(NullPointerException e){
					throw new IllegalStateException("face(mouth)「" + str + "」の処理時にNullPointerでました。");
				}
			}
		}
	}

	/**
	 * The sprite is taken out of the spriteBank given to init, so a later initFaceSet creates and
	 * attaches it again.
	 */
	private static void removeSprite(Entity target , String spriteName){
		// Callers check containsKey first, so the value removed here is the sprite that gets
		// detached.
		Sprite sprite = spriteBank.remove(spriteName);
		target.detachChild(sprite);
		smFaceSpriteNames.remove(spriteName);
	}

	/**
	 * Parts shared with another loaded face are removed too, so that face must go through
	 * initFaceSet again before setFaceSet shows it, or setFaceSet throws IllegalStateException for
	 * the missing key.
	 */
	public static void removeFaceSet(Entity target , FaceDef set){
		for(String str : set.other){
			if(spriteBank.containsKey(str)){
				removeSprite(target,str);
			}
		}
		for(String str : set.eye){
			if(spriteBank.containsKey(str)){
				removeSprite(target,str);
			}
		}
		for(String str : set.mouth){
			if(spriteBank.containsKey(str)){
				removeSprite(target,str);
			}
		}
	}


	/**
	 * 読み込み済みの顔スプライトをすべて非表示にしてから、指定した顔アニメセットの目・口の先頭コマとその他のパーツを表示状態にする
	 * @param set
	 */
	public static void setFaceSet(FaceAndVoiceSet set){
		// Every recorded part is hidden, not just the previous face's, so no leftover part stays
		// visible.
		for(String spriteName : smFaceSpriteNames){
			flog("spriteNameるぽチェック:" + spriteName);
			spriteBank.get(spriteName).setVisible(false);
		}
		// When isVisible is false, or no set has been played yet (set is null), everything stays
		// hidden.
		if(isVisible && set != null){
			// Only frame 0 of eye and mouth is shown; later frames come from the timer. eye and
			// mouth must each hold at least one key.
			try{
				spriteBank.get(set.faceSet.eye[0]).setVisible(true);
			}catch(NullPointerException e){
				throw new IllegalStateException("setFaceSet(eye)「" + set.faceSet.eye[0] + "」の処理時にNullPointerでました。");
			}
			try{
				spriteBank.get(set.faceSet.mouth[0]).setVisible(true);
			}catch(NullPointerException e){
				throw new IllegalStateException("setFaceSet(mouth)「" + set.faceSet.mouth[0] + "」の処理時にNullPointerでました。");
			}
			for(String str : set.faceSet.other){
				try{
					spriteBank.get(str).setVisible(true);
				}catch(NullPointerException e){
					throw new IllegalStateException("setFaceSet(other)「" + str + "」の処理時にNullPointerでました。");
				}
			}
		}
	}

	/**
	 * 同じ音声が連続で再生されない様にボイスを再生＋指定した音声に対応する顔アニメに変更
	 *
	 * @param context
	 * @param sceneKey
	 * @param set
	 * @param callback
	 */
	public static void playVoiceAndFaceChange(Context context, String sceneKey,FaceAndVoiceSet[] set, PlayCallback callback)
	{
		// The callback plays the voice before the face changes. An empty set throws, because index
		// 0 of an empty array is read.
		currentFaceIndex = playRandomFxAndGetIndex(context, sceneKey, set, callback);
		currentFaceAndVoiceSet = set[currentFaceIndex];

		//目、口の処理
		setFaceSet(currentFaceAndVoiceSet);
		//目
		smEyeAnimNames = set[currentFaceIndex].faceSet.eye; //まぶたの保持
		// These arrays are what the timer steps through. An animation already running keeps its
		// frame counter, and a counter at or past the new array's length ends the animation on the
		// next tick.
		for(String name : smEyeAnimNames){
			spriteBank.get(name).setVisible(false);
		}
		// Only the first eye frame is left visible, unless the face is hidden, so blinking always
		// starts from frame 0.
		spriteBank.get(smEyeAnimNames[0]).setVisible(isVisible);
		//口
		smMouthAnimNames = set[currentFaceIndex].faceSet.mouth; //くちぱくの保持
		for(String name : smMouthAnimNames){
			spriteBank.get(name).setVisible(false);
		}
		// Mouth also rests on frame 0 until the timer starts an animation.
		spriteBank.get(smMouthAnimNames[0]).setVisible(isVisible);
	}

	/**
	 * normalSetからボイスを再生して顔アニメを変更する(rareSetは現在使われていない)
	 *
	 * @param context
	 * @param sceneKey
	 * @param normalSet
	 * @param rareSet
	 * @param callback
	 */
	public static void playVoiceAndFaceChange(Context context, String sceneKey,FaceAndVoiceSet[] normalSet,FaceAndVoiceSet[] rareSet, PlayCallback callback)
	{
		// Same steps as the three-argument overload, run on normalSet.
		FaceAndVoiceSet[] set = normalSet;
		currentFaceIndex = playRandomFxAndGetIndex(context, sceneKey, set, callback);
		currentFaceAndVoiceSet = set[currentFaceIndex];

		//目、口の処理
		setFaceSet(currentFaceAndVoiceSet);
		//目
		smEyeAnimNames = set[currentFaceIndex].faceSet.eye; //まぶたの保持
		for(String name : smEyeAnimNames){
			spriteBank.get(name).setVisible(false);
		}
		spriteBank.get(smEyeAnimNames[0]).setVisible(isVisible);
		//口
		smMouthAnimNames = set[currentFaceIndex].faceSet.mouth; //くちぱくの保持
		for(String name : smMouthAnimNames){
			spriteBank.get(name).setVisible(false);
		}
		spriteBank.get(smMouthAnimNames[0]).setVisible(isVisible);
	}

	/**
	 * Each call registers one more timer, and every registered timer advances the same static
	 * counters.
	 */
	public static void setFaceAnimation(final IsSpeakingCallback callback) {
		if (!inited)
			throw new IllegalStateException(
					"FaceAnimManager : 初期化されていません。");
		// Blink example: eyeAnimFreq 11 means a start is tried every 11 ticks (1.1 s) and succeeds
		// when a draw from 0 to 99 is below 33, so 33 percent of tries. With four eye frames, the
		// starting tick sets frame 0, the next three show frames 1 to 3, and the fourth reaches 4,
		// which is not below the length, so it ends on frame 0.
		TimerHandler faceAnim = new TimerHandler(0.1f, true,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						faceAnimFrame++;
						// While hidden, or before any face is played, only faceAnimFrame moves, so
						// running animations pause.
						if (isVisible && FaceAnimManager.currentFaceAndVoiceSet != null) {
							// Faces built with getFaceDefWithEyeClose have this set and never
							// blink.
							if (!FaceAnimManager.currentFaceAndVoiceSet.faceSet.isEyeClosed) {
								// まばたき
								if (FaceAnimManager.eyeAnimated) {
									//アニメが開始されていた時だけ処理を行う
									FaceAnimManager.eyeAnimCurrentFrame ++;
									if (FaceAnimManager.eyeAnimCurrentFrame < FaceAnimManager.smEyeAnimNames.length) {
										//アニメが中盤のフレーム
										//元画像非表示にして指定したコマの画像だけを表示状態にする
										for (String str : FaceAnimManager.smEyeAnimNames) {
											spriteBank.get(str).setVisible(false);
										}
										spriteBank.get(FaceAnimManager.smEyeAnimNames[FaceAnimManager.eyeAnimCurrentFrame]) .setVisible(true);
									}else{
										//アニメ終了したフレーム:終了状態にする
										FaceAnimManager.eyeAnimated = false;
										for (String str : FaceAnimManager.smEyeAnimNames) {
											spriteBank.get(str).setVisible(false);
										}
										spriteBank.get(FaceAnimManager.smEyeAnimNames[0]).setVisible(true);
									}
								}else {
									//アニメ開始判定
									if (faceAnimFrame % eyeAnimFreq == 0) {
										//アニメ再生指定されたランダム発生条件を満たしたか判定
										if ((int) (Math.random() * 100) < eyeAnimRate) {
											eyeAnimated = true;
											// Frame 0 is already showing, so the first visible
											// change comes on the next tick, at frame 1.
											eyeAnimCurrentFrame = 0;
										}
									}
								}
							}
							// くちぱく
							if (FaceAnimManager.mouthAnimated) {
								//アニメ開始されていた時だけ処理を行う
								FaceAnimManager.mouthAnimCurrentFrame ++;
								// Speech that ends mid-animation ends it too, at the end frame.
								if (callback.isSpeaking()
										&& FaceAnimManager.mouthAnimCurrentFrame < FaceAnimManager.smMouthAnimNames.length) {
									//アニメが中盤のフレーム
									//元画像非表示にして指定したコマの画像だけを表示状態にする
									for (String str : FaceAnimManager.smMouthAnimNames) {
										spriteBank.get(str).setVisible(false);
									}
									spriteBank.get(FaceAnimManager.smMouthAnimNames[FaceAnimManager.mouthAnimCurrentFrame]).setVisible(true);
								}else{
									//アニメ終了したフレーム:終了状態にする
									FaceAnimManager.mouthAnimated = false;
									for (String str : FaceAnimManager.smMouthAnimNames) {
										spriteBank.get(str).setVisible(false);
									}
									spriteBank.get(FaceAnimManager.smMouthAnimNames[0]).setVisible(true);
								}
							} else {
								//アニメ開始判定
								if (faceAnimFrame % mouthAnimFreq == 0) {
									//アニメ再生指定されたランダム発生条件を満たしたか判定
									if ((int) (Math.random() * 100) < mouthAnimRate) {
										mouthAnimated = true;
										mouthAnimCurrentFrame = 0;
									}
								}
							}
						}
					}
				});
		// The engine then calls the timer on its update loop for as long as it stays registered.
		mEngine.registerUpdateHandler(faceAnim);
	}

	/**
	 * ひとつ前に再生されたキーを保存しておいて被らないようにランダムで連続再生されたキーのインデックスを取得する
	 *
	 * @param sceneKey
	 * @param voiceKeis
	 * @return
	 */
	public static int getRandomFxKeyWithoutDoubles(String sceneKey,
			String[] voiceKeis) {
		int selectedIndex;
		// A single key returns 0 without updating latestSelectedVoices.
		if (voiceKeis.length == 1) {
			selectedIndex = 0;
		} else {
			// 再生する音声を決定
			selectedIndex = (int) (Math.random() * voiceKeis.length);
			// 被りチェック : 文字列一致チェック
			if (latestSelectedVoices.containsKey(sceneKey)
					&& voiceKeis[selectedIndex].equals(latestSelectedVoices.get(sceneKey))) {
				selectedIndex++;
				if (selectedIndex >= voiceKeis.length) {
					// index循環:配列の最後まできたら0に戻す
					selectedIndex = 0;
				}
			}
			// 再生したキーを保存
			latestSelectedVoices.put(sceneKey,voiceKeis[selectedIndex]);
		}
		return selectedIndex;
	}

	/**
	 * voiceSetからvoiceKeysのみを取得
	 *
	 * @param sets
	 * @return
	 */
	public static String[] getVoiceKeis(FaceAndVoiceSet[] sets) {
		// Order is kept, so index i of the result matches sets[i].
		ArrayList<String> arr = new ArrayList<String>();
		for (FaceAndVoiceSet set : sets) {
			arr.add(set.voiceKey);
		}
		return arr.toArray(new String[arr.size()]);
	}

	/**
	 * voiceKey[]からランダムに選ばれたボイスキーを引数のcallback経由でリスナに送る
	 *
	 * @param context
	 * @param sceneKey
	 * @param sets
	 * @param callback
	 */
	public static int playRandomFxAndGetIndex(Context context, String sceneKey,FaceAndVoiceSet[] sets, PlayCallback callback) {
		// The returned index points into sets, which is what lets callers fetch the matching face.
		int selectedIndex = getRandomFxKeyWithoutDoubles(sceneKey,getVoiceKeis(sets));
		callback.play(sets[selectedIndex].voiceKey);
		return selectedIndex;
	}

	/**
	 * voiceKey[]からランダムに選ばれたボイスキーを引数のcallback経由でリスナに送る
	 *
	 * @param context
	 * @param sceneKey
	 * @param voiceKeis
	 * @param callback
	 */
	public static void playRandomFxWithoutDoubles(Context context,String sceneKey, String[] voiceKeis, PlayCallback callback) {
		// Same no-repeat pick, with no face change.
		int selectedIndex = getRandomFxKeyWithoutDoubles(sceneKey, voiceKeis);
		callback.play(voiceKeis[selectedIndex]);
	}

	public interface IsSpeakingCallback {
		public abstract boolean isSpeaking();
	}

	/**
	 * Reports no speech, so every mouth animation ends on the tick after it starts.
	 */
	public static class IsSpeakingCheckerBridge implements IsSpeakingCallback {
		@Override
		public boolean isSpeaking() {
			return false;
		}
	}


	/**
	 * 指定した音声が再生されるたびに独自の処理が必要なときに使用するコールバック
	 */
	public static interface PlayCallback {
		public abstract void play(String voiceKey);
	}

	/**
	 * Passing it leaves only the face change when a voice is picked.
	 */
	public static class PlayBridge implements PlayCallback {
		@Override
		public void play(String voiceKey) {
			// 何もしてない
		}
	}

	/**
	 * まぶたアニメの発生頻度 : 指定のフレーム数ごと
	 */
	private static final int eyeAnimFreq = 11;
	/** まばたきアニメの発生確率 */
	private static final int eyeAnimRate = 33;
	/** まばたきアニメの最大フレーム数(未使用) */
	private static final int eyeAnimMaxFrame = 4;
	/** 口閉じ口開きアニメの発生頻度 : 指定のフレーム数ごと */
	private static final int mouthAnimFreq = 3;
	/** 口閉じ口開きアニメの発生確率 */
	private static final int mouthAnimRate = 80;

	/**
	 * eye and mouth list frames in playback order; index 0 is the rest frame shown by setFaceSet
	 * and at the end of each animation.
	 */
	public static class FaceDef {
		public String[] eye, mouth, other;
		public boolean isEyeClosed;
		public FaceDef(String[] eye, String[] mouth, String[] other,
				boolean isEyeClosed) {
			this.eye = eye;
			this.mouth = mouth;
			this.other = other;
			this.isEyeClosed = isEyeClosed;
		}
		public static FaceDef getFaceDefWithEyeClose(String eye,
				String[] mouth, String[] other) {
			// Wraps the single eye key in an array and sets isEyeClosed, so the timer never blinks
			// this face.
			return new FaceDef(new String[] { eye }, mouth, other, true);
		}
	}
	public static class FaceAndVoiceSet {
		public String voiceKey;
		public FaceDef faceSet;
		public FaceAndVoiceSet(String voiceKey, FaceDef faceSet) {
			// The voiceKey doubles as the value compared for the no-repeat check.
			this.voiceKey = voiceKey;
			this.faceSet = faceSet;
		}
	}

	/**
	 * 顔アニメ全体のvisibleステータス : これがfalseの時は顔の表示処理自体を行わない。
	 */
	private static boolean isVisible = true;

	/**
	 * 顔アニメ全体のvisibleステータスを設定 : これがfalseの時は顔の表示処理自体を行わない。<br>
	 *
	 * false:全ての顔パーツが非表示になる<br>
	 * true:全ての顔パーツが表示されて、次に更新が来たタイミングで顔の状態がちゃんと更新される。
	 */
	public static void setVisible(boolean _isVisible) {
		// false hides every recorded part at once. true shows frame 0 of the current face, and
		// nothing while no face has been played yet.
		isVisible = _isVisible;
		//表示状態を更新
		setFaceSet(currentFaceAndVoiceSet);
	}

	public static Sprite getSprite(String fileName) {
		return AndEngineUtils.getSpriteByPsdPosWithTexPackTrimMargin(fileName,
				0, 0);
	}

	/**
	 * Unlike initFaceSet, the key is not recorded, so setFaceSet never hides this sprite; a key
	 * already in the map throws.
	 */
	public Sprite initSpriteAndHide(Entity entity, String fileName) {
		Sprite sprite = putSpriteBank(spriteBank,fileName);
		sprite.setVisible(false);
		entity.attachChild(sprite);
		return sprite;
	}

	/**
	 * 顔アニメ用に使う画像オブジェクトをspriteBankに保存して返す。
	 *
	 * @param spriteBank
	 * @param fileName
	 * @return
	 */
	public static Sprite putSpriteBank(HashMap<String, Sprite> spriteBank,
			String fileName) {
		// A duplicate key logs every key in the given map, then throws instead of replacing the
		// sprite.
		if (spriteBank.containsKey(fileName)) {
			for (String key : spriteBank.keySet()) {
				flog("【初期化時エラーチェック】" + key);
			}
			throw new IllegalStateException("すでに存在するキーを登録しようとしました！fileName="
					+ fileName);
		} else {
			Sprite sprite = getSprite(fileName);
			spriteBank.put(fileName, sprite);
			return sprite;
		}
	}

	public static void flog(String msg) {
		// Logged at warning level under logCatTag; since the tag is public and mutable, a new
		// value applies to later messages.
		Log.w(FaceAnimManager.logCatTag, msg);
	}

	public static String logCatTag = "NOWCHECKING";
}
