/*
 * Connects the GL surface's render callbacks to the shared game application singleton and runs a
 * background loop that advances the game. onSurfaceChanged stores the size and calls startGame,
 * which tears down through cleanup, then creates the application, starts the update loop and
 * accelerometer listening, and sets bInitialized. onDrawFrame renders only when bInitialized is
 * set and the instance exists. The update loop posts highscore and quit requests to the UI Handler
 * as Bundles. State is shared through static fields of PlatformInput, PlatformGLInterface and
 * DspApplication.
 */
package com.mimevia.android.paperwars;

import android.content.Context;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.log.LogWorld;
import com.mimevia.game_one.platform.PlatformAccelerometer;
import com.mimevia.game_one.platform.PlatformAccelerometerHandler;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.platform.PlatformInput;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AndroidGameRenderer implements GLSurfaceView.Renderer
{
   int iLastFrame;
   /**
    * Set once onSurfaceChanged has delivered a size.
    */
   public boolean m_hasSurfaceInitialized = false;
   /**
    * Volatile because startGame or cleanup may write it on one thread while onDrawFrame reads it
    * on the GL thread.
    */
   volatile Boolean bInitialized = false;
   /**
    * Last in-game state seen, so SetShowAd runs only on a change; starting false means the first
    * call comes when the game first reports in-game.
    */
   private boolean bWasIngame = false;
   UpdateThread updateThread;

   public AndroidGameRenderer(SurfaceHolder _holder, Context _ctx, Handler _Handler)
   {
      // The update loop and startGame later read these statics: the context for the sensor
      // service, the handler for messages, and the holder as a lock.
      PlatformInput.m_Handler = _Handler;
      PlatformInput.m_SurfaceHolder = _holder;
      PlatformInput.m_Context = _ctx;

      // The thread is only created here; startGame starts it.
      updateThread = new UpdateThread(_ctx);
   }

   // Called every frame to draw the frame
   @Override
   public void onDrawFrame(GL10 gl)
   {
      // Locks the renderer, not bInitialized, whose object changes with each assignment.
      synchronized(this)
      {
         if ( bInitialized && DspApplication.sInstance != null )
         {
            DspApplication.sInstance.render();

            // The flag is compared every frame, but only a transition calls SetShowAd, with the
            // flag negated.
            if ( DspApplication.sInstance.m_bIsInGame != bWasIngame )
            {
               bWasIngame = DspApplication.sInstance.m_bIsInGame;
               PlatformInput.SetShowAd(!bWasIngame);
            }
         }
         else
            PlatformInput.DebugPrint("onDrawFrame() but doin nothing");
      }

      try {
         // Adds a 5 ms pause on the GL thread after every frame, rendered or not.
         Thread.sleep(5);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
   }

   /**
    * Attribute and value pairs, terminated by EGL_NONE as EGL attribute lists require.
    */
   public int[] getConfigSpec()
   {
      // Depth size 0: no minimum depth buffer size requested.
      return new int[] { EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE };
   }

   // Called if the geometry of the view changes, for example when the device's screen orientation changes.
   @Override
   public void onSurfaceChanged(GL10 gl, int width, int height)
   {
      PlatformInput.DebugPrint("onSurfaceChanged()");
      // Stored before startGame because DspApplication.create reads these sizes.
      PlatformGLInterface.siWidth = width;
      PlatformGLInterface.siHeight = height;
      m_hasSurfaceInitialized = true;
      // Each size change, such as a rotation, tears the game down and creates it again.
      startGame();
   }

   @Override
   public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      // Kept in a static so other game code can reach the GL interface.
      PlatformGLInterface.sGlInterface = gl;
   }
   
   public void cleanup()
   {
      synchronized(this)
      {
         PlatformInput.DebugPrint("cleanup()");
         try
         {
            // stop joins the loop thread, so no update() runs after cleanup returns; it does
            // nothing if the loop is not running.
            updateThread.stop();
         }
         catch (InterruptedException e)
         {
            e.printStackTrace();
         }
         PlatformAccelerometer.stopListening();
         bInitialized = false;
      }
   }
   
   /**
    * Java monitors are reentrant, so cleanup and the inner block can lock this while startGame
    * already holds it.
    */
   public synchronized void startGame()
   {
      cleanup();
      
      synchronized (this)
      {
         try
         {
            // If any step throws, the error is only logged and bInitialized is still set below;
            // onDrawFrame then relies on its sInstance null check.
            DspApplication.create(true, PlatformGLInterface.siWidth, PlatformGLInterface.siHeight);
            updateThread.start();
            PlatformAccelerometer.startListening(new PlatformAccelerometerHandler(), (SensorManager)PlatformInput.m_Context.getSystemService(Context.SENSOR_SERVICE));
         }
         catch (Throwable throwable)
         {
            Log.e("Game", Log.getStackTraceString(throwable));
         }

         bInitialized = true;
      }
   }
   

   public void onPause()
   {
      PlatformInput.DebugPrint("onPause()");
      cleanup();
   }

   public void onResume()
   {
      PlatformInput.DebugPrint("onResume()");

      // onPause's cleanup clears bInitialized, so after a pause this branch is skipped and only
      // onSurfaceChanged restarts the game.
      if (bInitialized)
         startGame();
   }

   public void onDestroy() 
   {
      PlatformInput.DebugPrint("onDestroy()");
      cleanup();
   }
   
   /**
    * Owns a daemon thread that calls update() about every 20 ms; the running flag makes start and
    * stop safe to repeat.
    */
   public class UpdateThread
   {
      private class InternalRunnable implements Runnable
      {
         @Override
         public void run()
         {
            internalRun();
         }
      }

      private Runnable internalRunnable = new InternalRunnable();
      private Thread thread;
      /**
       * Volatile so the loop sees stop's write and leaves.
       */
      private volatile boolean running;

      public UpdateThread(Context _ctx)
      {
      }

      private void internalRun()
      {
         while(running)
         {
            if ( DspApplication.sInstance != null )
            {
               // update() returning false marks the game as ended.
               boolean bEndGame = !DspApplication.sInstance.update();

               if ( PlatformInput.hasNewHighscore() )
               {
                  String subBoard = "";
                  // Maps difficulty to a score sub-board name, e.g. siDifficultyHard gives
                  // "Challenge"; any other value leaves the name empty and nothing is sent.
                  switch (PlatformInput.siDifficulty)
                  {
                  case LogWorld.siDifficultyEasy:
                     subBoard = "Easy";
                     break;
                  case LogWorld.siDifficultyHard:
                     subBoard = "Challenge";
                     break;
                  case LogWorld.siDifficultyExpert:
                     subBoard = "Expert";
                     break;
                  case LogWorld.siDifficultyMedium:
                     subBoard = "Training";
                     break;
                  }

                  if (subBoard != "")
                  {
                     // Uses the surface holder as the lock shared with the quit block below.
                     synchronized(PlatformInput.m_SurfaceHolder) {
                        Message msg = PlatformInput.m_Handler.obtainMessage();
                        Bundle b = new Bundle();
                        // "hsc", "score" and "subBoard" are the keys PaperWars' handler reads to
                        // submit the score.
                        b.putInt("hsc", 1);
                        b.putInt("score", PlatformInput.siHighScore);
                        b.putString("subBoard", subBoard);
                        msg.setData(b);
                        PlatformInput.m_Handler.sendMessage(msg);
                        PlatformInput.sbSubmitHighscore = false;
                        PlatformInput.siHighScore = -1;
                     }
                  }
               }

               // Sent on every pass in which update() returns false; the loop keeps running until
               // stop().
               if (bEndGame)
               {
                  synchronized(PlatformInput.m_SurfaceHolder) {
                     Message msg = PlatformInput.m_Handler.obtainMessage();
                     Bundle b = new Bundle();
                     b.putInt("quit", 1);
                     msg.setData(b);
                     PlatformInput.m_Handler.sendMessage(msg);
                  }
               }
            }
            try {
               Thread.sleep(20);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
      }
      
      public void start()
      {
         if (running == false)
         {
            thread = new Thread(internalRunnable);
            // Daemon, so this thread alone does not keep the process alive.
            thread.setDaemon(true);
            // Set before start so the new thread's first check of running passes.
            running = true;
            thread.start();
         }
      }
      
      public void stop() throws InterruptedException
      {
         if (running == true)
         {
            running = false;
            // Waits for the current pass to finish, including up to 20 ms of sleep.
            thread.join();
         }
      }
   }
}
