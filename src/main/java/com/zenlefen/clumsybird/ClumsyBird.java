package com.zenlefen.clumsybird;

import com.zenlefen.common.game.TheGame;

public class ClumsyBird extends TheGame {

    @Override
    public void create() {
        super.create();
        // Passes the game itself to the screen
        changeScreen(new MainScreen(this, true, false));
    }
}
