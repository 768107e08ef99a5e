package com.lantatra.DressUp.Games;

/**
 * An implementation of DressUpGameActivity for the Baby Playpen game.
 * @see HairDressBackgroundGameActivity
 */
public class BabyPlaypenGameActivity extends HairDressBackgroundGameActivity
{
    public BabyPlaypenGameActivity()
    {
        super();
        // Prefix of its asset and button names, e.g. baby_playpen_buttons_hair.png.
        game = "baby_playpen";
    }
}
