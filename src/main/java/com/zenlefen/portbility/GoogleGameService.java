/*
 * Static bridge from game code to the real-time multiplayer activity, which it reaches by casting
 * Gdx.app. Entry points that need sign-in check the network, the activity's version or both, and
 * show a Toast when a check fails. Otherwise they record in static flags what should follow
 * sign-in, then start sign-in on the Android UI thread. Outgoing messages go to every other joined
 * participant, and incoming ones are buffered in the concurrent messageDatas queue.
 */
package com.zenlefen.portbility;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.games.multiplayer.Participant;
import com.zenlefen.activity.BaseRealTimeGameActivity;
import com.zenlefen.activity.Setting;

import java.util.concurrent.ConcurrentLinkedQueue;

public class GoogleGameService {

    /**
     * Intent flags that are set before sign-in begins and read back through the getters; each
     * entry point sets only the subset it needs.
     */
    private static boolean shouldStartGameAfterSignIn = false;
    private static boolean shouldSubmitScore          = false;
    public  static boolean bootFromInvitation         = false;
    private static boolean is_invite_friend            = false;
    public static boolean shouldupdate                 = true;

    public static boolean gotoAchivement              = false;
    
	/**
	 * Any entry point that checks this stops with a Toast when activity.getVersion() is below it,
	 * for example 7 against 8.
	 */
	public static int minSurpportAndroidVersion=8;
    
  //存储收到的实时消息
    public static ConcurrentLinkedQueue<byte[]> messageDatas = new ConcurrentLinkedQueue<byte[]>();
    
    public static boolean shouldStartGameAfterSignIn () {
        return shouldStartGameAfterSignIn;
    }

    public static boolean shouldSubmitScoreAfterSignIn () {
        return shouldSubmitScore;
    }

    public static void setWhetherSubmitScoreAfterSignIn (boolean should){
        shouldSubmitScore = should;
    }
    
    public static void setGotoAchivementAfterSignIn(boolean b) {
    	gotoAchivement=b;
    }

    public static boolean shouldInviteFriend(){
    	return is_invite_friend;
    }
    
    public static void setWhetherStartGameAfterSignIn (boolean should){
        shouldStartGameAfterSignIn = should;
    } 
    public static void setIsInviteFriend (boolean inviteFriend){
    	is_invite_friend = inviteFriend;
    }

    /**
     * Checks run in order: network first, then version. The flags change only after both pass, so
     * a refused request leaves the earlier flags as they were.
     */
    public static void startOnlineBattle(boolean is_invite_friend) {
    	if (NetWorkPortability.isNetWorkAvailable() == false){
    		Toast.showText("Network unavailable!", 3);
		} else {
			final BaseRealTimeGameActivity activity = (BaseRealTimeGameActivity) Gdx.app;
	    	
			if (activity.getVersion() < minSurpportAndroidVersion) {
				Toast.showText("Sorry! Your android version is not supported!", 2);
			} else {
				setWhetherStartGameAfterSignIn(true);
				setIsInviteFriend(is_invite_friend);
		    	activity.runOnUiThread(new Runnable() {
					   @Override
					   public void run() {
							activity.beginUserInitiatedSignIn();
					   }
				});       
			}
		}
    }
    
    //检查android版本
    public static void submit_and_goto_leaderboard(){
    	// Only the version is checked here, not the network, and the start-game flag is cleared
    	// alongside setting the submit flag.
    	final BaseRealTimeGameActivity activity = (BaseRealTimeGameActivity) Gdx.app;
    	
    	if (activity.getVersion() < minSurpportAndroidVersion){
    		Toast.showText("Sorry! Your android version is not supported!", 2);
    	} else {
    		setWhetherSubmitScoreAfterSignIn(true);
    		setWhetherStartGameAfterSignIn(false);
        	activity.runOnUiThread(new Runnable() {
				   @Override
				   public void run() {
						activity.beginUserInitiatedSignIn();
				   }
			});
    	}   
    }

   
    /**
     * 发送消息
     * @param mMsgBuf
     */
    public static void sendMsg(byte[] mMsgBuf){
        // A null buffer is ignored, and nothing is sent when the games client is disconnected.
        // Each recipient gets its own unreliable send, so three other joined players cost three
        // sends of the same buffer.
        if (mMsgBuf == null)
            return ;

        BaseRealTimeGameActivity activity = (BaseRealTimeGameActivity) Gdx.app;

        if (activity.getGamesClient().isConnected()){
            for (Participant p : activity.mParticipants) {
                // 发送给别的人,发送给自己没用
                if (p.getParticipantId().equals(activity.mMyId)) {
                    continue;
                }

                // 只有加入群组的人才会收到消息
                if (p.getStatus() != Participant.STATUS_JOINED) {
                    continue;
                }

                activity.getGamesClient().sendUnreliableRealTimeMessage(mMsgBuf, 
                                                                        activity.mRoomId,
                                                                        p.getParticipantId());
            }
        }
    }

    //收到消息，队列超过1000条时丢弃最旧的
    public static void onRealTimeMessageReceived(byte[] messageData) {
    	// Trims before adding, so the queue peaks at 1001 entries: at 1001 one is polled, leaving
    	// 1000, and the new message makes 1001 again. size() on ConcurrentLinkedQueue walks the
    	// whole queue.
    	while(messageDatas.size() > 1000) {
            messageDatas.poll();
        }

        messageDatas.add(messageData);
    }
    
    public static void leave_room(){
    	BaseRealTimeGameActivity activity = (BaseRealTimeGameActivity) Gdx.app;
    	activity.leaveRoom();
    }
    
    //获取昵称
    public static String getParticapatNameByID(String pid){
    	BaseRealTimeGameActivity activity=(BaseRealTimeGameActivity)Gdx.app;
    	return activity.mParticipantIDs2name.get(pid);
    }
    
    //接受邀请，进入房间
	public static void acceptInviteToRoom(){
		final BaseRealTimeGameActivity activity = (BaseRealTimeGameActivity) Gdx.app;
		
		if (activity.getVersion() < minSurpportAndroidVersion){
			Toast.showText("Sorry! Your android version is not supported!", 2);
		}
		else{
			activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	// The invitation id is read when the UI-thread runnable runs, not when
	            	// acceptInviteToRoom is called.
	            	String invID=activity.getInvitationId();
					activity.acceptInviteToRoom(invID);	        
	                } 
	            });
		}	
	}
	/**
	 * 显示多人联机邀请的朋友列表
	 */
	 public static void showInvitations(){
	    	final BaseRealTimeGameActivity activity=(BaseRealTimeGameActivity)Gdx.app;
	    	
	    	if (activity.getVersion() < minSurpportAndroidVersion){
				Toast.showText("Sorry! Your android version is not supported!", 2);
			}
			else{
			    activity.runOnUiThread(new Runnable() {        
	            @Override  
	            public void run() {   	
	            		activity.showInvitations();
	                }  
	            });
			}	
	    }
	 /**
	  * Clears the other three intent flags before setting the achievement flag, so only that
	  * request is pending when sign-in starts.
	  */
	 public static void show_achivement() {
    	if (NetWorkPortability.isNetWorkAvailable() == false){
    		Toast.showText("Network unavailable!", 3);
		} else {
			final BaseRealTimeGameActivity activity = (BaseRealTimeGameActivity) Gdx.app;
	    	
			if (activity.getVersion() < minSurpportAndroidVersion){
				Toast.showText("Sorry! Your android version is not supported!", 2);
			} else {
				setWhetherStartGameAfterSignIn(false);
				setIsInviteFriend(false);
				setWhetherSubmitScoreAfterSignIn(false);
				setGotoAchivementAfterSignIn(true);
		    	activity.runOnUiThread(new Runnable() {
					   @Override
					   public void run() {
							activity.beginUserInitiatedSignIn();
					   }
				});       
			}
		}
	}
	
	/**
	 * Orders 0-4 are one-shot unlocks, while 5, 6 and 7 add increment to counters capped at 1000,
	 * 3 and 100. The cap is checked only before adding, so 998 plus 5 gives 1003, and later calls
	 * then do nothing. Settings are written only when a value changes.
	 */
	public static void make_achievement(int order, int increment) {
		if (order < 5 && Setting.achievements[order] == false) {
			Setting.achievements[order] = true;
			Setting.writeAchievements(Gdx.app);
		} else if (order == 5 && Setting.achievementProgress[0] < 1000) {			
			Setting.achievementProgress[0] += increment;
			Setting.writeAchievements(Gdx.app);
		} else if (order == 6 && Setting.achievementProgress[1] < 3) {			
			Setting.achievementProgress[1] += increment;
			Setting.writeAchievements(Gdx.app);
		} else if (order == 7 && Setting.achievementProgress[2] < 100) {			
			Setting.achievementProgress[2] += increment;
			Setting.writeAchievements(Gdx.app);
		}
	}

}
