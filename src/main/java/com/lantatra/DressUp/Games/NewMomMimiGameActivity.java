package com.lantatra.DressUp.Games;

/**
 * An implementation of DressUpGameActivity for the New Mom Mimi game.
 * @see HairDressBackgroundGameActivity
 */
public class NewMomMimiGameActivity extends HairDressBackgroundGameActivity
{
    public NewMomMimiGameActivity()
    {
        super();
        // Prefix of its asset and button names, e.g. new_mom_mimi_buttons_hair.png.
        game = "new_mom_mimi";
    }
}
