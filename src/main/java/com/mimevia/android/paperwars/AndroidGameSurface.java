/*
 * A GL surface view that sends key and touch input to the game and forwards lifecycle calls to its
 * renderer. setup loads a multi-touch or single-touch motion handler by reflection, chosen by API
 * level. setRenderer keeps the renderer for onPause, onResume and onDestroy. Input is applied
 * while holding the lock on DspApplication.sInstance, then the UI thread sleeps 16 ms.
 */
package com.mimevia.android.paperwars;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.platform.IMotionEventHandler;
import com.mimevia.game_one.platform.PlatformInput;
import com.mimevia.game_one.ui.UiEvent;

public class AndroidGameSurface extends GLSurfaceView
{
   AndroidGameRenderer mRenderer;

   public AndroidGameSurface(Context context)
   {
      super(context);
      setup();
   }

   public AndroidGameSurface(Context context, AttributeSet _attrs)
   {
      super(context, _attrs);
      setup();
   }

   /**
    * Returns true when the key is consumed, so the activity skips default handling.
    */
   public boolean onKey (int keyCode, boolean _bDown)
   {
      boolean bHandled = false;

      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
         // The back key is consumed only while a game widget exists; otherwise it falls through
         // and the activity handles it.
         if (DspApplication.sInstance != null && DspApplication.sInstance.m_Gamewidget != null)
         {
            // Back button event
            new UiEvent(UiEvent.kiExitGame);
            return true;
         }
      }

      int iKey = -1;

      // Map the D-pad keys to the game's input key codes
      switch (keyCode)
      {
      case KeyEvent.KEYCODE_DPAD_CENTER:      iKey = PlatformInput.kKeyFire;   break;
      case KeyEvent.KEYCODE_DPAD_LEFT:           iKey = PlatformInput.kChargeDown;      break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:   iKey = PlatformInput.kChargeUp;      break;
      case KeyEvent.KEYCODE_DPAD_UP:            iKey = PlatformInput.kAimUp;         break;
      case KeyEvent.KEYCODE_DPAD_DOWN:      iKey = PlatformInput.kAimDown;      break;
      }

      // Unmapped keys keep -1 and are reported as unhandled.
      if (iKey > 0 && DspApplication.sInstance != null)
      {
         // Holding the application's monitor orders this input with other code that locks the same
         // instance.
         synchronized (DspApplication.sInstance)
         {  
            DspApplication.sInstance.m_Input.onKey(iKey, _bDown);
         }

         try
         {
            // Pauses the calling UI thread 16 ms after each mapped key, slowing how fast input is
            // delivered.
            Thread.sleep(16);
         }
         catch(Throwable t)
         {
            t.printStackTrace();
         }
         
         bHandled = true;
      }

      return bHandled;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      if (DspApplication.sInstance != null && DspApplication.sInstance.m_UiDesktop != null)
      {
         synchronized (DspApplication.sInstance)
         {
            PlatformInput.mMotionEventHandler.onMotionEvent(event);
         }
         try
         {
            Thread.sleep(16);
         }
         catch(Throwable t)
         {
            t.printStackTrace();
         }
      }

      // Always true, so every touch is consumed even when no desktop exists.
      return true;
   }

   @Override
   public void onPause()
   {
     // The renderer stops its update loop before the GL thread pauses; onResume uses the reverse
     // order.
     mRenderer.onPause();
     super.onPause();
   }

   @Override
   public void onResume()
   {
      super.onResume();
      mRenderer.onResume();
   }

   public void onDestroy()
   {
      mRenderer.onDestroy();
   }
   
   @Override
   public void setRenderer(Renderer _renderer)
   {
      // Any renderer that is not an AndroidGameRenderer throws ClassCastException before super is
      // called.
      mRenderer = (AndroidGameRenderer)_renderer;
      super.setRenderer(_renderer);

   }
   private void setup()
   {
      String sTouchClass = PlatformInput.class.getPackage().getName() + ".";

      // Multi-touch handling is available from API level 5 on
      if (Integer.parseInt(Build.VERSION.SDK) >= 5)
      {
         sTouchClass += "MotionEventHandlerMulti";
      }
      else
      {
         sTouchClass += "MotionEventHandlerSingle";
      }

      try
      {
         Log.v("com.mimevia.android", "Loading MotionHandler " + sTouchClass);

         // The class must be in PlatformInput's package and have a public no-argument constructor;
         // any failure becomes a RuntimeException and view construction fails.
         PlatformInput.mMotionEventHandler = (IMotionEventHandler)Class.forName(sTouchClass).getConstructor().newInstance();
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

}
