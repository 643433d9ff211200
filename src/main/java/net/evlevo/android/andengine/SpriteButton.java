/*
 * Ties named sprites in a shared map to press listeners and turns touch events into presses.
 * dispatcher enlarges a visible button while the touch is over it and fires its listener on
 * release over it.
 */
package net.evlevo.android.andengine;

import java.util.HashMap;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class SpriteButton {

	private String spriteName;
	public String getSpriteName(){
		return spriteName;
	}

	private OnPressListener callback;

	public SpriteButton(String spriteName,OnPressListener callback){
		this.spriteName = spriteName;
		this.callback = callback;
	}

	public void pressed(){
		callback.pressed();
	}

	/**
	 * Coordinates are cut to int. A press fires only when the touch is released over the sprite,
	 * so dragging off cancels it. The result is true only for a down that lands on a visible
	 * button; hidden buttons are skipped.
	 */
	public static boolean dispatcher(HashMap<String,Sprite> spriteBank,TouchEvent event,SpriteButton[] buttons){
		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean buttonTapped = false;
		for (SpriteButton button : buttons) {
			Sprite sprite = spriteBank.get(button.getSpriteName());
			if (sprite.isVisible()) {
				if (event.isActionDown()) {
					if (sprite.contains(x, y)) {
						sprite.setScale(1.2f);
						buttonTapped = true;
					}
				}
				if (event.isActionMove()){
					if (sprite.contains(x, y)) {
						sprite.setScale(1.2f);
					}else{
						sprite.setScale(1.0f);
					}
				}
				if (event.isActionUp()){
					sprite.setScale(1.0f);
					if (sprite.contains(x, y)) {
						button.pressed();
					}
				}
			}
		}
		return buttonTapped;
	}

	public static interface IOnPressListener {
		public abstract void pressed();
	}

	public static class OnPressListener implements IOnPressListener {
		/**
		 * Default listener does nothing on a press.
		 */
		public void pressed(){
		}
	}

}
