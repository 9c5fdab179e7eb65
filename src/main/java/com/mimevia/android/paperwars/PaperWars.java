/*
 * Activity hosting the game surface and an ad view. onCreate inflates the layout, builds a
 * UI-thread Handler for the Bundles the update loop sends, and gives it to the renderer. Lifecycle
 * and key events are forwarded to the surface.
 */
package com.mimevia.android.paperwars;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;

import com.admob.android.ads.AdView;
import com.andoop.highscore.api.HighScoreManager;
import com.mimevia.android.game.R;
import com.mimevia.game_one.platform.PlatformInput;

public class PaperWars extends Activity
{
   private HighScoreManager mScoreManager;
   private AndroidGameSurface mGLSurfaceView;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Stored before the renderer exists so game code can load assets.
      PlatformInput.s_pAssetManager = getAssets();

      setContentView(R.layout.layout);

      mGLSurfaceView = (AndroidGameSurface)findViewById(R.id.glsurfaceview);

      mScoreManager = new HighScoreManager(this);
      
      SurfaceHolder holder = mGLSurfaceView.getHolder();
      holder.addCallback(mGLSurfaceView);
      
      // Created on the UI thread, so handleMessage runs there and may change views and call
      // finish().
      final Handler msgHandle = new Handler()
      {
         @Override
         public void handleMessage(Message m)
         {
            // A missing key reads as 0, so a message without "viz" sets visibility 0, which is
            // View.VISIBLE.
            int vis = m.getData().getInt("viz");
            ((AdView)findViewById(R.id.ad)).setClickable(vis==1);
            ((AdView)findViewById(R.id.ad)).setVisibility(vis);
            // Each message is checked for every request independently; one Bundle may carry
            // several.
            if (m.getData().getInt("hsc")!=0)
            {
               mScoreManager.submitScore(m.getData().getInt("score"), "", m.getData().getString("subBoard"));
            }
            if (m.getData().getInt("quit") != 0)
            {
               Log.v("paper wars","quitting");
               finish();
            }
         }

      };
      
      ((AdView)findViewById(R.id.ad)).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View arg0)
         {
            Log.i("PaperWars", "Ad clicked");
         }
      });
      
      // Our setRenderer override keeps this renderer for lifecycle forwarding before the GL thread
      // starts.
      mGLSurfaceView.setRenderer(new AndroidGameRenderer(holder,this,msgHandle));
   }

   @Override
   protected void onResume()
   {
      mGLSurfaceView.onResume();
      super.onResume();
   }

   @Override
   protected void onPause()
   {
      mGLSurfaceView.onPause();
      super.onPause();
   }
   
   @Override
   protected void onDestroy()
   {
      mGLSurfaceView.onDestroy();
      super.onDestroy();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      // The surface sees the key first; default activity handling runs only if the game did not
      // consume it.
      boolean bHandled = mGLSurfaceView.onKey(keyCode, true);
      return bHandled || super.onKeyDown(keyCode, event);
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event)
   {
      boolean bHandled = mGLSurfaceView.onKey(keyCode, false);
      return bHandled || super.onKeyUp(keyCode, event);
   }

}
