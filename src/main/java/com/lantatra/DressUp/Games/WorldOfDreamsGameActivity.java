/*
 * Sets up and runs a dress-up game with hair, clothes, bed, toys, dreams and background groups on
 * top of DressUpGameActivity. The constructor names the game, fills groupsToOmit, and gives
 * layoutRandomizer its optional, locked and omitted groups. addButtons then gives each group a
 * touch button whose handler cycles that group through changeAsset. Only the pants, top and dress
 * handlers remove other groups, which keeps a dress apart from top and pants.
 */
package com.lantatra.DressUp.Games;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lantatra.DressUp.DressUpGameActivity;

/**
 * An implementation of DressUpGameActivity for the World of Dreams game.
 * @see DressUpGameActivity
 */
public class WorldOfDreamsGameActivity extends DressUpGameActivity
{
    /**
     * Hands this instance to the base class as the Activity it works with.
     */
    @Override
    protected Activity getGameActivity()
    {
        return this;
    }

    /**
     * groupsToOmit and layoutRandomizer are used right after super(), so the base constructor must
     * already have created them.
     */
    public WorldOfDreamsGameActivity()
    {
        super();
        game = "world_of_dreams";

        // dress, toys and dreams are listed; hair, pants, top, bed and background are not.
        groupsToOmit.add("dress");
        groupsToOmit.add("toys");
        groupsToOmit.add("dreams");

        // toys shows up as optional, as locked and in groupsToOmit. Its lock name is the toys
        // button's unlock key without the unlock_ prefix.
        layoutRandomizer.setOptionalGroups("toys", "dreams");
        layoutRandomizer.addLockedGroup("dress", "world_of_dreams_dress");
        layoutRandomizer.addLockedGroup("toys", "world_of_dreams_toys");
        // There are just two omitted sets: one names only the dress, which leaves top and pants,
        // and the other names top and pants, which leaves the dress. These follow the removals
        // done by the handlers below.
        layoutRandomizer.addOmittedGroups("dress");
        layoutRandomizer.addOmittedGroups("top", "pants");
    }

    /**
     * Each listener acts only on ACTION_DOWN and returns false, so the touch is not consumed. Only
     * the dress and toys buttons carry unlock keys, and these match their handlers' changeAsset
     * calls.
     */
    @Override
    protected void addButtons()
    {
        addButton("world_of_dreams_buttons_hair.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        hairClicked();
                    return false;
                }
            });

        addButton("world_of_dreams_buttons_pants.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        pantsClicked();
                    return false;
                }
            });

        addButton("world_of_dreams_buttons_top.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        topClicked();
                    return false;
                }
            });

        addButton("world_of_dreams_buttons_dress.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        dressClicked();
                    return false;
                }
            }, "unlock_world_of_dreams_dress");

        addButton("world_of_dreams_buttons_bed.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        bedClicked();
                    return false;
                }
            });

        addButton("world_of_dreams_buttons_toys.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        toysClicked();
                    return false;
                }
            }, "unlock_world_of_dreams_toys");

        addButton("world_of_dreams_buttons_dreams.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        dreamsClicked();
                    return false;
                }
            });

        addButton("world_of_dreams_buttons_background.png", new View.OnTouchListener()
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
        // Hair, bed and background pass false as the second argument, while pants, top, dress,
        // toys and dreams pass true.
        changeAsset("hair", false);
    }

    /**
     * Cycle through available pant Assets.
     */
    protected void pantsClicked()
    {
        // Pants remove only the dress, so top and pants can be worn together.
        if (changeAsset("pants", true))
        {
            removeAsset("dress");
        }
    }

    /**
     * Cycle through available top Assets.
     */
    protected void topClicked()
    {
        // This has the same removal as pantsClicked: a successful top change removes only the
        // dress.
        if (changeAsset("top", true))
        {
            removeAsset("dress");
        }
    }

    /**
     * Cycle through available dress Assets.
     */
    protected void dressClicked()
    {
        // Top and pants are both removed, but only after changeAsset returns true; a refused
        // change leaves them in place.
        if (changeAsset("dress", true, "unlock_world_of_dreams_dress"))
        {
            removeAsset("top");
            removeAsset("pants");
        }
    }

    /**
     * Cycle through available bed Assets.
     */
    protected void bedClicked()
    {
        changeAsset("bed", false);
    }

    /**
     * Cycle through available toy Assets.
     */
    protected void toysClicked()
    {
        // Toys are locked under the same key as their button, and picking them removes nothing
        // else.
        changeAsset("toys", true, "unlock_world_of_dreams_toys");
    }

    /**
     * Cycle through available dreams sets.
     */
    protected void dreamsClicked()
    {
        changeAsset("dreams", true);
    }

    /**
     * Cycle through available background images.
     */
    protected void backgroundClicked()
    {
        changeAsset("background", false);
    }
}
