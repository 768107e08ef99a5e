/*
 * Sets up and runs a two-figure dress-up game, with separate mom_ and girl_ asset groups plus a
 * shared background and toys, on top of DressUpGameActivity. The constructor fills groupsToOmit
 * and tells layoutRandomizer which groups are optional, which are locked under a key and which
 * sets may be left out together. addButtons gives every group one touch button whose listener
 * calls a click handler, and each handler cycles its group through changeAsset. For each figure,
 * the dress, top, skirt and pants handlers then remove the clashing groups of that same figure,
 * and only when the change succeeds.
 */
package com.lantatra.DressUp.Games;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lantatra.DressUp.DressUpGameActivity;

/**
 * An implementation of DressUpGameActivity for the Tracy in Toy World game.
 * @see DressUpGameActivity
 */
public class TracyInToyWorldGameActivity extends DressUpGameActivity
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
     * Base-class fields are filled right after super(), so groupsToOmit and layoutRandomizer must
     * already exist once the base constructor returns.
     */
    public TracyInToyWorldGameActivity()
    {
        super();
        game = "tracy_in_toy_world";

        // Nine groups are listed; mom_hair, mom_top, mom_skirt, mom_shoes, background, girl_shoes,
        // girl_dress and girl_hair are not.
        groupsToOmit.add("mom_access");
        groupsToOmit.add("mom_dress");
        groupsToOmit.add("mom_pants");
        groupsToOmit.add("mom_socks");
        groupsToOmit.add("girl_socks");
        groupsToOmit.add("girl_pants");
        groupsToOmit.add("girl_skirt");
        groupsToOmit.add("girl_top");
        groupsToOmit.add("toys");

        // All four optional groups also appear in groupsToOmit, and no click handler ever removes
        // any of them.
        layoutRandomizer.setOptionalGroups("mom_access", "mom_socks", "girl_socks", "toys");
        // Each locked name is the unlock key without its unlock_ prefix. These are the same four
        // groups whose buttons addButtons builds with a key, so keep the three places in step.
        layoutRandomizer.addLockedGroup("mom_dress", "tracy_in_toy_world_mom_dress");
        layoutRandomizer.addLockedGroup("mom_top", "tracy_in_toy_world_mom_top");
        layoutRandomizer.addLockedGroup("girl_dress", "tracy_in_toy_world_girl_dress");
        layoutRandomizer.addLockedGroup("girl_hair", "tracy_in_toy_world_girl_hair");
        // The nine omitted sets pair each of three mom choices with each of three girl choices.
        // For the mom, the groups left unnamed are dress alone, top with skirt, or top with pants,
        // and the girl's choices follow the same pattern. In this first block of three, every set
        // names girl pants, skirt and top, which leaves the girl's dress.
        layoutRandomizer.addOmittedGroups("mom_top", "mom_skirt", "mom_pants", "girl_pants", "girl_skirt", "girl_top");
        layoutRandomizer.addOmittedGroups("mom_dress", "mom_pants", "girl_pants", "girl_skirt", "girl_top");
        layoutRandomizer.addOmittedGroups("mom_dress", "mom_skirt", "girl_pants", "girl_skirt", "girl_top");
        // In this second block, girl_dress and girl_pants are named, which leaves girl_top with
        // girl_skirt, once for each of the three mom choices.
        layoutRandomizer.addOmittedGroups("mom_top", "mom_skirt", "mom_pants", "girl_dress", "girl_pants");
        layoutRandomizer.addOmittedGroups("mom_dress", "mom_pants", "girl_dress", "girl_pants");
        layoutRandomizer.addOmittedGroups("mom_dress", "mom_skirt", "girl_dress", "girl_pants");
        // In this third block, girl_dress and girl_skirt are named, which leaves girl_top with
        // girl_pants. Adding another clashing garment for either figure means editing every set in
        // this table.
        layoutRandomizer.addOmittedGroups("mom_top", "mom_skirt", "mom_pants", "girl_dress", "girl_skirt");
        layoutRandomizer.addOmittedGroups("mom_dress", "mom_pants", "girl_dress", "girl_skirt");
        layoutRandomizer.addOmittedGroups("mom_dress", "mom_skirt", "girl_dress", "girl_skirt");
    }

    /**
     * Buttons are added mom first, then background, then the girl groups and toys. Each listener
     * acts only on ACTION_DOWN and returns false, so the event is not consumed. A third argument
     * gives the button the same unlock key its handler passes to changeAsset.
     */
    @Override
    protected void addButtons()
    {

        addButton("tracy_in_toy_world_buttons_mom_access.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        momAccessClicked();
                    return false;
                }
            });

        addButton("tracy_in_toy_world_buttons_mom_hair.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        momHairClicked();
                    return false;
                }
            });

        addButton("tracy_in_toy_world_buttons_mom_dress.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        momDressClicked();
                    return false;
                }
            }, "unlock_tracy_in_toy_world_mom_dress");

        addButton("tracy_in_toy_world_buttons_mom_top.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        momTopClicked();
                    return false;
                }
            }, "unlock_tracy_in_toy_world_mom_top");

        addButton("tracy_in_toy_world_buttons_mom_skirt.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        momSkirtClicked();
                    return false;
                }
            });

        addButton("tracy_in_toy_world_buttons_mom_pants.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        momPantsClicked();
                    return false;
                }
            });

        addButton("tracy_in_toy_world_buttons_mom_socks.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        momSocksClicked();
                    return false;
                }
            });

        addButton("tracy_in_toy_world_buttons_mom_shoes.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        momShoesClicked();
                    return false;
                }
            });

        addButton("tracy_in_toy_world_buttons_background.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        backgroundClicked();
                    return false;
                }
            });

        addButton("tracy_in_toy_world_buttons_girl_shoes.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        girlShoesClicked();
                    return false;
                }
            });

        addButton("tracy_in_toy_world_buttons_girl_socks.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        girlSocksClicked();
                    return false;
                }
            });

        addButton("tracy_in_toy_world_buttons_girl_pants.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        girlPantsClicked();
                    return false;
                }
            });

        addButton("tracy_in_toy_world_buttons_girl_skirt.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        girlSkirtClicked();
                    return false;
                }
            });

        addButton("tracy_in_toy_world_buttons_girl_top.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        girlTopClicked();
                    return false;
                }
            });

        addButton("tracy_in_toy_world_buttons_girl_dress.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        girlDressClicked();
                    return false;
                }
            }, "unlock_tracy_in_toy_world_girl_dress");

        addButton("tracy_in_toy_world_buttons_girl_hair.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        girlHairClicked();
                    return false;
                }
            }, "unlock_tracy_in_toy_world_girl_hair");

        addButton("tracy_in_toy_world_buttons_toys.png", new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        toysClicked();
                    return false;
                }
            });
    }

    /**
     * Cycle through available mom access assets.
     */
    protected void momAccessClicked()
    {
        // The mom accessory passes true and removes nothing, so it combines with any outfit.
        changeAsset("mom_access", true);

    }
    /**
     * Cycle through available mom hairs.
     */
    protected void momHairClicked()
    {
        // Mom hair passes false as the second argument, as do background and girl hair, while
        // every other handler here passes true.
        changeAsset("mom_hair", false);
    }

    /**
     * Cycle through available mom dresses.
     */
    protected void momDressClicked()
    {
        // A mom dress replaces the separate pieces, so top, skirt and pants are removed only after
        // changeAsset returns true. A refused change leaves the outfit as it was.
        if (changeAsset("mom_dress", true, "unlock_tracy_in_toy_world_mom_dress"))
        {
            removeAsset("mom_top");
            removeAsset("mom_skirt");
            removeAsset("mom_pants");
        }
    }

    /**
     * Cycle through available mom shirts.
     */
    protected void momTopClicked()
    {
        // A top removes only the dress, so it can pair with the skirt or the pants, as in the
        // omitted sets in the constructor.
        if (changeAsset("mom_top", true, "unlock_tracy_in_toy_world_mom_top"))
            removeAsset("mom_dress");
    }

    /**
     * Cycle through available mom skirts.
     */
    protected void momSkirtClicked()
    {
        // A skirt removes the dress and the pants; momPantsClicked does the reverse, removing the
        // dress and the skirt.
        if (changeAsset("mom_skirt", true))
        {
            removeAsset("mom_dress");
            removeAsset("mom_pants");
        }
    }

    /**
     * Cycle through available mom pants.
     */
    protected void momPantsClicked()
    {
        if (changeAsset("mom_pants", true))
        {
            removeAsset("mom_dress");
            removeAsset("mom_skirt");
        }
    }

    /**
     * Cycle through available mom socks.
     */
    protected void momSocksClicked()
    {
        changeAsset("mom_socks", true);
    }

    /**
     * Cycle through available mom shoes.
     */
    protected void momShoesClicked()
    {
        changeAsset("mom_shoes", true);
    }

    /**
     * Cycle through available background images.
     */
    protected void backgroundClicked()
    {
        changeAsset("background", false);
    }

    /**
     * Cycle through available girl shoes.
     */
    protected void girlShoesClicked()
    {
        changeAsset("girl_shoes", true);
    }

    /**
     * Cycle through available girl socks.
     */
    protected void girlSocksClicked()
    {
        changeAsset("girl_socks", true);
    }

    /**
     * Cycle through available girl pants.
     */
    protected void girlPantsClicked()
    {
        // Girl pants follow the mom rules: a successful change removes the girl's dress and skirt
        // but keeps her top.
        if (changeAsset("girl_pants", true))
        {
            removeAsset("girl_dress");
            removeAsset("girl_skirt");
        }
    }

    /**
     * Cycle through available girl skirts.
     */
    protected void girlSkirtClicked()
    {
        // A skirt removes the girl's dress and pants, the mirror image of girlPantsClicked.
        if (changeAsset("girl_skirt", true))
        {
            removeAsset("girl_dress");
            removeAsset("girl_pants");
        }
    }

    /**
     * Cycle through available girl tops.
     */
    protected void girlTopClicked()
    {
        // Unlike momTopClicked, this call takes no unlock key, which matches the girl top button
        // being added without one.
        if (changeAsset("girl_top", true))
        {
            removeAsset("girl_dress");
        }
    }

    /**
     * Cycle through available girl dresses.
     */
    protected void girlDressClicked()
    {
        // After a successful change, the girl's pants, skirt and top are all removed, so the dress
        // replaces every separate piece of hers.
        if (changeAsset("girl_dress", true, "unlock_tracy_in_toy_world_girl_dress"))
        {
            removeAsset("girl_pants");
            removeAsset("girl_skirt");
            removeAsset("girl_top");
        }
    }

    /**
     * Cycle through available girl hair.
     */
    protected void girlHairClicked()
    {
        // Hair is locked for the girl but not for the mom. This key matches the girl hair button
        // and the girl_hair locked group.
        changeAsset("girl_hair", false, "unlock_tracy_in_toy_world_girl_hair");
    }

    /**
     * Cycle through available toys.
     */
    protected void toysClicked()
    {
        // The toys group is shared, optional in the randomizer and removed by no handler.
        changeAsset("toys", true);
    }
}
