package com.lantatra.DressUp.Games;

/**
 * An implementation of DressUpGameActivity for the Present for Mommy game.
 * @see HairDressBackgroundGameActivity
 */
public class PresentForMommyGameActivity extends HairDressBackgroundGameActivity
{
    public PresentForMommyGameActivity()
    {
        super();
        // Prefix of its asset and button names, e.g. present_for_mommy_buttons_hair.png.
        game = "present_for_mommy";
    }
}
