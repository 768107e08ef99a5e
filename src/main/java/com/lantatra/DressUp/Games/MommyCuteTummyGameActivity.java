package com.lantatra.DressUp.Games;

/**
 * An implementation of DressUpGameActivity for the Mommy Cute Tummy game.
 * @see HairDressBackgroundGameActivity
 */
public class MommyCuteTummyGameActivity extends HairDressBackgroundGameActivity
{
    public MommyCuteTummyGameActivity()
    {
        super();
        // Prefix of its asset and button names, e.g. mommy_cute_tummy_buttons_dress.png.
        game = "mommy_cute_tummy";
    }
}
