/*
 * Draws an EditText over evenly spaced horizontal lines and alternating light bands, one per text
 * line, covering either the visible height or the number of text lines, whichever is larger.
 */
package net.evlevo.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {
	/**
	 * EditTextの描画時にテキスト行の下に線をつけたものを動作させたい
	 * @param context
	 * @param attrs
	 */
	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	int linecolor;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		final double heightShiftRate = 0.1;
		//バンドカラー
		final int BandColoer = 0xFFFFF7FB;
		
		int height = this.getMeasuredHeight();
		int width = this.getMeasuredWidth();
		height -= getExtendedPaddingTop()+getExtendedPaddingBottom();
		int pl = this.getExtendedPaddingTop();
		
		//線の高さ指定値を変更してオフセットはみ出し分を吸収（10%）
		int lineShift = (int) (this.getLineHeight() * heightShiftRate);
		// estHeight counts the lines that fit in the padded height: 300 px with a 40 px line
		// height gives 7.
		int step = this.getLineHeight();
		int estHeight = height / step;
		int linecount = this.getLineCount();
		int lineTotal = Math.max(estHeight, linecount);
		
		// Each line needs four floats (x0, y0, x1, y1), so the array length is lineTotal shifted
		// left by 2.
		float[] points = new float[lineTotal << 2];
		float[] bandPoints = new float[lineTotal << 2];
		for(int i=0; i < lineTotal; i++){
			//=========== 線 =============
			points[(i << 2) + 0] = 0f;
			points[(i << 2) + 1] = (i * step + pl) + lineShift;
			points[(i << 2) + 2] = width;
			points[(i << 2) + 3] = (i * step + pl) + lineShift;
		}
		
		//コレに線を描くよ
		Paint p = this.getPaint();
		p.setColor(0xFFFEEDF4);
		canvas.drawLines(points, p);
		
		//縞模様をつける
		p.setColor(BandColoer);

		// Bands fill every other line slot, inset one pixel from each ruled line so the lines stay
		// visible.
		for(int i=0; i < lineTotal; i+=2){
			canvas.drawRect(new Rect(0, (i*step + pl)+lineShift+1, width, ((i+1)*step + pl)+lineShift-1), p);
		}
		// The text is drawn last so it sits above the lines and bands.
		super.onDraw(canvas);
	}
}
