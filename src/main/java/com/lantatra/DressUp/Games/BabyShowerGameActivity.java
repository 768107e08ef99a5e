package com.lantatra.DressUp.Games;

/**
 * An implementation of DressUpGameActivity for the Baby Shower game.
 * @see HairDressBackgroundGameActivity
 */
public class BabyShowerGameActivity extends HairDressBackgroundGameActivity
{
    public BabyShowerGameActivity()
    {
        super();
        // Prefix of its asset and button names, e.g. baby_shower_buttons_dress.png.
        game = "baby_shower";
    }
}
