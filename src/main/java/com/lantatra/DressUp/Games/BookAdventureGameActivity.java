package com.lantatra.DressUp.Games;

/**
 * An implementation of DressUpGameActivity for the Book Adventure game.
 * @see HairDressBackgroundGameActivity
 */
public class BookAdventureGameActivity extends HairDressBackgroundGameActivity
{
    public BookAdventureGameActivity()
    {
        super();
        // Prefix of its asset and button names, e.g. book_adventure_buttons_hair.png.
        game = "book_adventure";
    }
}
