/*
 * Runs the game itself by adding a ClumsyBirdScreenStage group to the stage in init() and passing
 * the back key and pause to it. The six-argument constructor marks the screen as multiplayer and
 * stores room, player and participant data. init() then builds the group from the player id and
 * participant list instead of a random generator. theGroup stays null until init() runs, so
 * onBackKeyClicked and pause_game rely on init() having been called.
 */
package com.zenlefen.clumsybird;

import com.zenlefen.common.DrawNothingLoadingTask;
import com.zenlefen.common.game.TheGame;
import com.zenlefen.portbility.DoodlePlatformPortability;

import java.util.ArrayList;
import java.util.Random;

public class ClumsyBirdScreen extends BirdScreen {
    
    /**
     * The game group created in init(); it receives back-key and pause calls.
     */
    public ClumsyBirdScreenStage theGroup;
    
    // True if playing with multiplayer
    public boolean isMultiPlay;

    // multiplayer
    String mRoomId;
    String mMyId;
    ArrayList<String> mParticipantIDs;
    public boolean isTournament;
    public int game_variant;

    public ClumsyBirdScreen(TheGame clumsyBird) {
        super(clumsyBird);

        // we don't have loading to do
        setLoadingTask(new DrawNothingLoadingTask());
    }
    
    public ClumsyBirdScreen(TheGame clumsyBird, String mRoomId, String mMyId, ArrayList<String> mParticipantIDs, boolean isTournament, int game_variant) {
    	this(clumsyBird);
    	isMultiPlay = true;
        this.mRoomId = mRoomId;
        this.mMyId = mMyId;
        this.mParticipantIDs = mParticipantIDs;
        this.isTournament = isTournament;
        this.game_variant = game_variant;
	}

    @Override
    public void init() {
    	DoodlePlatformPortability.CloseScreen();
        // Create and sets the stage
    	// Single-player games get a Random seeded with the current time, so each run differs.
    	if (isMultiPlay)
    		getStage().addActor(theGroup = new ClumsyBirdScreenStage(getGame(), this, mMyId, mParticipantIDs));
    	else
    		getStage().addActor(theGroup = new ClumsyBirdScreenStage(getGame(), this, new Random(System.currentTimeMillis())));
    }

    @Override
    public boolean onBackKeyClicked() {
    	// The group handles the key only when the base class returns false; either way this method
    	// returns true.
    	if (!super.onBackKeyClicked())
    		theGroup.onBackKeyClicked();
    	return true;
    }

    public void pause_game(){
        theGroup.pause_game();
    }
}
