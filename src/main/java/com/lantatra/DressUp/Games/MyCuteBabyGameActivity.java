package com.lantatra.DressUp.Games;

/**
 * An implementation of DressUpGameActivity for the My Cute Baby game.
 * @see HairDressBackgroundGameActivity
 */
public class MyCuteBabyGameActivity extends HairDressBackgroundGameActivity
{
    public MyCuteBabyGameActivity()
    {
        super();
        // Prefix of its asset and button names, e.g. my_cute_baby_buttons_dress.png.
        game = "my_cute_baby";
    }
}
