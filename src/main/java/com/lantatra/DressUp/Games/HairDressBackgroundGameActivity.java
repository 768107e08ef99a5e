package com.lantatra.DressUp.Games;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lantatra.DressUp.DressUpGameActivity;

/**
 * The plainest game: buttons for hair, dress and background, each cycling with no empty step.
 * A game sets its `game` id; its assets and button images are named after it.
 * @see DressUpGameActivity
 */
public abstract class HairDressBackgroundGameActivity extends DressUpGameActivity
{
    @Override
    protected Activity getGameActivity()
    {
        return this;
    }

    @Override
    protected void addButtons()
    {
        // Buttons are added in this order; their images are named e.g.
        // baby_bump_buttons_dress.png.
        for (final String group : new String[] { "hair", "dress", "background" })
        {
            addButton(game + "_buttons_" + group + ".png", new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        // Passing false gives no empty step, so the group always shows an item.
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                            changeAsset(group, false);
                        // Not consuming the event lets the button's own touch handling run as
                        // well.
                        return false;
                    }
                });
        }
    }
}
