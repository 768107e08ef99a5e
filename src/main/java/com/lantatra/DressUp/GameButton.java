package com.lantatra.DressUp;

import android.graphics.Bitmap;
import android.view.View;

import com.lantatra.DressUp.MoreGames.EmbeddedGame;

/**
 * One button of the title menu: a game (its id is the drawable of its picture) or a link to an
 * embedded more-games entry. X and Y are its place in the menu's virtual strip of pages.
 */
public class GameButton {

	public enum Type { GAME, LINK }

	/**
	 * GAME buttons carry gameActivity, LINK buttons embeddedGame; the other stays null.
	 */
	private Type type;
	private int id;
	private Class<?> gameActivity;
	private EmbeddedGame embeddedGame;
	/**
	 * x, y, bitmap and view stay 0 or null until set.
	 */
	private int x;
	private int y;
	private Bitmap bitmap;
	private View view;

	/**
	 * For GAME buttons: the activity the button opens.
	 */
	public GameButton(Type type, int id, Class<?> gameActivity) {
		this.type = type;
		this.id = id;
		this.gameActivity = gameActivity;
	}

	/**
	 * For LINK buttons: no activity, only the embedded entry.
	 */
	public GameButton(Type type, int id, EmbeddedGame embeddedGame) {
		this.type = type;
		this.id = id;
		this.embeddedGame = embeddedGame;
	}

	public int getId() { return id; }
	public Type getType() { return type; }
	public Class<?> getIntentClass() { return gameActivity; }
	public EmbeddedGame getEmbeddedGame() { return embeddedGame; }
	public int getX() { return x; }
	public void setX(int x) { this.x = x; }
	public int getY() { return y; }
	public void setY(int y) { this.y = y; }
	public Bitmap getBitmap() { return bitmap; }
	public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
	public View getView() { return view; }
	public void setView(View view) { this.view = view; }
}
