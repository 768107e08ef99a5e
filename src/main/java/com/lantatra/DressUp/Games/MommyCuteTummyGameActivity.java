package com.lantatra.DressUp.Games;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lantatra.DressUp.DressUpGameActivity;

/**
 * An implementation of DressUpGameActivity for the Mommy Cute Tummy game.
 * @see DressUpGameActivity
 */
public class MommyCuteTummyGameActivity extends DressUpGameActivity
{
    @Override
    protected Activity getGameActivity()
    {
        return this;
    }

    public MommyCuteTummyGameActivity()
    {
        super();
        game = "mommy_cute_tummy";
    }

    @Override
    protected void addButtons()
    {
        addButton("mommy_cute_tummy_buttons_hair.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        hairClicked();
                    return false;
                }
            });

        addButton("mommy_cute_tummy_buttons_dress.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        dressClicked();
                    return false;
                }
            });

        addButton("mommy_cute_tummy_buttons_background.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        backgroundClicked();
                    return false;
                }
            });
    }

    /**
     * Cycle through available hairs.
     */
    protected void hairClicked()
    {
        changeAsset("hair", false);
    }

    /**
     * Cycle through available dress Assets.
     */
    protected void dressClicked()
    {
        changeAsset("dress", false);
    }

    /**
     * Cycle through available background images.
     */
    protected void backgroundClicked()
    {
        changeAsset("background", false);
    }
}
