package net.evlevo.android.game;

/**
 * トゥイーンのためのイージング計算クラス.
 */
public class Easing {
	
	/**
	 * 減速しながら目的地点に近づいていくような動きを表します.
	 * @param currentTime 経過時間。0スタートを想定。
	 * @param startValue 開始値。
	 * @param changeInValue 開始値から終了値までの移動量。開始値と終了値の差分。
	 * @param duration 経過時間の最終値。刻み幅ではないことに注意。
	 * @return 計算で得られた数値。
	 */
	public static float quadraticOut(float currentTime, float startValue, float changeInValue, float duration) {
		// Normalized time: 0 at start, 1 at duration. The curve -v(v-2) gives 0 at 0 and 1 at 1,
		// easing out; a zero duration divides to NaN or infinity.
		float value = currentTime/ duration;
		return -changeInValue * value *  (value - 2f) + startValue;
	}
	
	/**
     * linearを利用したイージング処理。
	 */
	public static float linear(float currentTime, float startValue, float changeInValue, float duration) {
		// Straight proportion: at half the duration the result is startValue plus half of
		// changeInValue.
		return changeInValue * currentTime / duration + startValue;
	}
}
