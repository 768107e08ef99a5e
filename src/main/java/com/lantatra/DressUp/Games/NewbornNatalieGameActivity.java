package com.lantatra.DressUp.Games;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lantatra.DressUp.DressUpGameActivity;

/**
 * An implementation of DressUpGameActivity for the Newborn Natalie game.
 * @see DressUpGameActivity
 */
public class NewbornNatalieGameActivity extends DressUpGameActivity
{
    @Override
    protected Activity getGameActivity()
    {
        return this;
    }

    public NewbornNatalieGameActivity()
    {
        super();
        game = "newborn_natalie";
    }

    @Override
    protected void addButtons()
    {
        addButton("newborn_natalie_buttons_hair.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        hairClicked();
                    return false;
                }
            });

        addButton("newborn_natalie_buttons_dress.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        dressClicked();
                    return false;
                }
            });

        addButton("newborn_natalie_buttons_background.png", new View.OnTouchListener()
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
