package com.lantatra.DressUp.Games;

/**
 * An implementation of DressUpGameActivity for the Aliyah's New Crib game.
 * @see HairDressBackgroundGameActivity
 */
public class AliyahsNewCribGameActivity extends HairDressBackgroundGameActivity
{
    public AliyahsNewCribGameActivity()
    {
        super();
        // Prefix of its asset and button names, e.g. aliyahs_new_crib_buttons_hair.png.
        game = "aliyahs_new_crib";
    }
}
