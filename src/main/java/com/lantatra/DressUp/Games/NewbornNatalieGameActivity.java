package com.lantatra.DressUp.Games;

/**
 * An implementation of DressUpGameActivity for the Newborn Natalie game.
 * @see HairDressBackgroundGameActivity
 */
public class NewbornNatalieGameActivity extends HairDressBackgroundGameActivity
{
    public NewbornNatalieGameActivity()
    {
        super();
        // Prefix of its asset and button names, e.g. newborn_natalie_buttons_dress.png.
        game = "newborn_natalie";
    }
}
