package com.lantatra.DressUp.Games;

/**
 * An implementation of DressUpGameActivity for the Baby Bump game.
 * @see HairDressBackgroundGameActivity
 */
public class BabyBumpGameActivity extends HairDressBackgroundGameActivity
{
    public BabyBumpGameActivity()
    {
        super();
        // Prefix of its asset and button names, e.g. baby_bump_buttons_dress.png.
        game = "baby_bump";
    }
}
