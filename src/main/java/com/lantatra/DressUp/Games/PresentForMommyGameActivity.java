package com.lantatra.DressUp.Games;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lantatra.DressUp.DressUpGameActivity;

/**
 * An implementation of DressUpGameActivity for the Present for Mommy game.
 * @see DressUpGameActivity
 */
public class PresentForMommyGameActivity extends DressUpGameActivity
{
    @Override
    protected Activity getGameActivity()
    {
        return this;
    }

    public PresentForMommyGameActivity()
    {
        super();
        game = "present_for_mommy";
    }

    @Override
    protected void addButtons()
    {
        addButton("present_for_mommy_buttons_hair.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        hairClicked();
                    return false;
                }
            });

        addButton("present_for_mommy_buttons_dress.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        dressClicked();
                    return false;
                }
            });

        addButton("present_for_mommy_buttons_background.png", new View.OnTouchListener()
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
