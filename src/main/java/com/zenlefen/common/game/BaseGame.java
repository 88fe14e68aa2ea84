/*
 * libGDX Game root whose create only raises logging to debug level.
 */
package com.zenlefen.common.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.zenlefen.util.LogUtil;

public class BaseGame extends Game {
    @Override
    public void create() {
        LogUtil.setLogLevel(Application.LOG_DEBUG);
    }
}
