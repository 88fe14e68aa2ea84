/*
 * Shows and hides one shared Android spinner dialog from game code. show moves to the UI thread
 * and creates the dialog on first use. It then replaces the cancel callback, message and
 * cancelable flag on every call, so a second show reuses the same dialog with new settings.
 * dismiss first goes through Gdx.app.postRunnable, then to the UI thread, and closes the dialog
 * only if it is showing.
 */
package com.zenlefen.portbility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;
import com.zenlefen.util.LogUtil;

public class NativeProgressDialog {
	
	static ProgressDialog progressDialog;
	
	public static void show(String message){
		show(message,null,true);
	}
	
//runnable runs when the progressdialog is cancelled
	public static void show(final String message,final Runnable runnable,final boolean isCancelable){
		final Activity context=(Activity)Gdx.app;
		
		context.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(progressDialog==null){
					progressDialog= new ProgressDialog(context);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					//avoid touching outside the dialog causing it to dismiss
					progressDialog.setCanceledOnTouchOutside(false);
				}
				
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog) {
						if(runnable!=null){
							runnable.run();
						}
					}
					
				});
				progressDialog.setMessage(message);
				progressDialog.setCancelable(isCancelable);
				
				
				progressDialog.show();
				
			}
			
		});
		
		// Logged on the calling thread, possibly before the UI-thread runnable has shown the
		// dialog.
		LogUtil.info("NativeProgressDialog: " + message);
		
	}

	public static void dismiss(){
		final Activity context=(Activity)Gdx.app;
		Gdx.app.postRunnable(new Runnable(){
			  
            @Override  
           public   void run() 
           {    
				context.runOnUiThread(new Runnable() {        
		            @Override  
		            public void run() {   
		            	if(progressDialog!=null&&progressDialog.isShowing()){
		                   progressDialog.dismiss();
		          
		            	}
		                }  
		        });                
            }
		});
		
	}
	
}
