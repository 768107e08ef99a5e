package com.lantatra.DressUp.Games;

/**
 * An implementation of DressUpGameActivity for the Just Like Mommy game.
 * @see HairDressBackgroundGameActivity
 */
public class JustLikeMommyGameActivity extends HairDressBackgroundGameActivity
{
    public JustLikeMommyGameActivity()
    {
        super();
        // Prefix of its asset and button names, e.g. just_like_mommy_buttons_hair.png.
        game = "just_like_mommy";
    }
}
