/*
 * Sets up and runs one dress-up game on top of DressUpGameActivity. The constructor names the
 * game, fills the inherited groupsToOmit list, and tells layoutRandomizer which groups are
 * optional, which are locked under a key and which sets may be left out together. addButtons gives
 * each asset group one touch button, and each button calls a click handler that cycles its group
 * through changeAsset. The top, skirts, pants and dress handlers also remove the clashing groups
 * whenever changeAsset returns true.
 */
package com.lantatra.DressUp.Games;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lantatra.DressUp.DressUpGameActivity;

/**
 * An implementation of DressUpGameActivity for the Tina the Trouble Maker game.
 * @see DressUpGameActivity
 */
public class TinaTheTroubleMakerGameActivity extends DressUpGameActivity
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
     * already have created them, or these calls throw a NullPointerException.
     */
    public TinaTheTroubleMakerGameActivity()
    {
        super();
        // Every image name and unlock key below starts with this same game name, e.g.
        // tina_the_trouble_maker_buttons_hair.png.
        game = "tina_the_trouble_maker";

        // Five of the groups the handlers cycle are listed here; hair, skirts, background, top and
        // face are not.
        groupsToOmit.add("socks");
        groupsToOmit.add("pants");
        groupsToOmit.add("toys");
        groupsToOmit.add("shoes");
        groupsToOmit.add("dress");

        // socks, toys and shoes appear both here and in groupsToOmit, while pants and dress appear
        // only in groupsToOmit.
        layoutRandomizer.setOptionalGroups("socks", "toys", "shoes");
        // Each locked name is the matching unlock key without its unlock_ prefix. The same keys
        // guard the hair, top and dress buttons and their changeAsset calls, so a rename in one
        // place must be copied to the others.
        layoutRandomizer.addLockedGroup("hair", "tina_the_trouble_maker_hair");
        layoutRandomizer.addLockedGroup("top", "tina_the_trouble_maker_top");
        layoutRandomizer.addLockedGroup("dress", "tina_the_trouble_maker_dress");
        // The groups left unnamed by these three calls are dress alone, top with pants, and top
        // with skirts. These follow the exclusions the click handlers enforce, where a dress
        // removes top, skirts and pants.
        layoutRandomizer.addOmittedGroups("skirts", "top", "pants");
        layoutRandomizer.addOmittedGroups("dress", "skirts");
        layoutRandomizer.addOmittedGroups("dress", "pants");
    }

    /**
     * Each listener acts only on ACTION_DOWN and returns false, so the touch is not consumed and
     * the view's own handling still runs. Buttons built with a third argument carry the same
     * unlock key their handler passes to changeAsset.
     */
    @Override
    protected void addButtons()
    {
        addButton("tina_the_trouble_maker_buttons_hair.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        hairClicked();
                    return false;
                }
            }, "unlock_tina_the_trouble_maker_hair");

        addButton("tina_the_trouble_maker_buttons_skirts.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        skirtsClicked();
                    return false;
                }
            });

        addButton("tina_the_trouble_maker_buttons_background.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        backgroundClicked();
                    return false;
                }
            });

        addButton("tina_the_trouble_maker_buttons_top.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        topClicked();
                    return false;
                }
            }, "unlock_tina_the_trouble_maker_top");

        addButton("tina_the_trouble_maker_buttons_face.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        faceClicked();
                    return false;
                }
            });

        addButton("tina_the_trouble_maker_buttons_socks.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        socksClicked();
                    return false;
                }
            });

        addButton("tina_the_trouble_maker_buttons_pants.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        pantsClicked();
                    return false;
                }
            });

        addButton("tina_the_trouble_maker_buttons_toys.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        toysClicked();
                    return false;
                }
            });

        addButton("tina_the_trouble_maker_buttons_shoes.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        shoesClicked();
                    return false;
                }
            });

        addButton("tina_the_trouble_maker_buttons_dress.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        dressClicked();
                    return false;
                }
            }, "unlock_tina_the_trouble_maker_dress");
    }

    /**
     * Cycle through available hairs.
     */
    protected void hairClicked()
    {
        // Hair passes false as the second argument, as do background and face, while every other
        // handler here passes true.
        changeAsset("hair", false, "unlock_tina_the_trouble_maker_hair");
    }

    /**
     * Cycle through available skirt Assets.
     */
    protected void skirtsClicked()
    {
        // Dress and pants are removed only after changeAsset returns true, so picking a skirt
        // takes them off. If the change is refused, the current outfit stays as it was.
        if (changeAsset("skirts", true))
        {
            removeAsset("dress");
            removeAsset("pants");
        }

    }

    /**
     * Cycle through available background images.
     */
    protected void backgroundClicked()
    {
        changeAsset("background", false);
    }

    /**
     * Cycle through available top Assets.
     */
    protected void topClicked()
    {
        // A top removes only the dress, so it can stay paired with skirts or pants.
        if (changeAsset("top", true, "unlock_tina_the_trouble_maker_top"))
        {
            removeAsset("dress");
        }
    }

    /**
     * Cycle through available faces.
     */
    protected void faceClicked()
    {
        changeAsset("face", false);
    }

    /**
     * Cycle through available sock Assets.
     */
    protected void socksClicked()
    {
        changeAsset("socks", true);
    }

    /**
     * Cycle through available pant Assets.
     */
    protected void pantsClicked()
    {
        // This is the reverse of skirtsClicked: a successful change removes dress and skirts but
        // keeps the top.
        if (changeAsset("pants", true))
        {
            removeAsset("dress");
            removeAsset("skirts");
        }
    }

    /**
     * Cycle through available toy Assets.
     */
    protected void toysClicked()
    {
        changeAsset("toys", true);
    }

    /**
     * Cycle through available shoe Assets.
     */
    protected void shoesClicked()
    {
        changeAsset("shoes", true);
    }

    /**
     * Cycle through available dress Assets.
     */
    protected void dressClicked()
    {
        // A dress replaces all three separate pieces, removing skirts, top and pants, while the
        // top, skirts and pants handlers each remove the dress in turn.
        if (changeAsset("dress", true, "unlock_tina_the_trouble_maker_dress"))
        {
            removeAsset("skirts");
            removeAsset("top");
            removeAsset("pants");
        }
    }
}
