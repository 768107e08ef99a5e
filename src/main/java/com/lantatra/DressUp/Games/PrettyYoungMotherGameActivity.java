package com.lantatra.DressUp.Games;

/**
 * An implementation of DressUpGameActivity for the Pretty Young Mother game.
 * @see HairDressBackgroundGameActivity
 */
public class PrettyYoungMotherGameActivity extends HairDressBackgroundGameActivity
{
    public PrettyYoungMotherGameActivity()
    {
        super();
        // Prefix of its asset and button names, e.g. pretty_young_mother_buttons_dress.png.
        game = "pretty_young_mother";
    }
}
