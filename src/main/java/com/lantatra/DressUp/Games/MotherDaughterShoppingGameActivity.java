package com.lantatra.DressUp.Games;

/**
 * An implementation of DressUpGameActivity for the Mother Daughter Shopping game.
 * @see HairDressBackgroundGameActivity
 */
public class MotherDaughterShoppingGameActivity extends HairDressBackgroundGameActivity
{
    public MotherDaughterShoppingGameActivity()
    {
        super();
        // Prefix of assets and button images, e.g. mother_daughter_shopping_buttons_hair.png.
        game = "mother_daughter_shopping";
    }
}
