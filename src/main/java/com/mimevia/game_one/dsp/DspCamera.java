/*
 * Moves the view smoothly toward a target point, normally the focused entity, whose move and
 * destroy events it receives as a listener. setTargetPosition freezes the current view as the
 * start of a new blend, and update blends from there toward the target, adds a decaying nudge
 * toward the nearest other tank, clamps x to the terrain bounds and rebuilds the cull rectangle.
 * start and end must bracket scene drawing: start pushes a matrix, fills DspApplication.sClipRect
 * in pixels and translates by the negated view position, and end pops it.
 */
package com.mimevia.game_one.dsp;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.log.ILogEntityListener;
import com.mimevia.game_one.log.LogEntity;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.platform.PlatformGLInterface;

public class DspCamera implements ILogEntityListener
{
	/**
	 * View bounds in game units, extending half the screen size from m_v2InterpolatedPos in each
	 * direction.
	 */
	public  MathUtil.RectAA m_CullRect = new MathUtil.RectAA( new MathUtil.Vector2(), new MathUtil.Vector2() );
	public  MathUtil.Vector2 m_v2InterpolatedPos = new MathUtil.Vector2();
	
	public  MathUtil.Vector2 m_v2TargetPosition = new MathUtil.Vector2();
	private MathUtil.Vector2 m_v2CurrentPosition = new MathUtil.Vector2();
	/**
	 * Nudge toward a nearby tank, scaled by (1 - frame delta) on each update; setTargetPosition
	 * subtracts it so the blend start leaves it out.
	 */
	private MathUtil.Vector2 m_v2LocalOffset = new MathUtil.Vector2();
	private long m_LastTargetSwitch;

	private LogEntity m_pFocusEntity;
	
	private float m_fMinX, m_fMaxX;
	
	/**
	 * Scratch vector shared by every camera and overwritten by both start and update.
	 */
	private static final MathUtil.Vector2 v2Target = new MathUtil.Vector2();
	
	public DspCamera()
	{
		// These bounds keep the screen edges inside the height field: with min x 0, max x 100, a
		// 960-pixel screen and sfResModifier 60, the view x can range from 8 to 92.
		m_fMinX = LogManager.sInstance.m_World.m_HeightField.m_iMinX+PlatformGLInterface.siWidth/(2.0f*DspApplication.sfResModifier);
		m_fMaxX = LogManager.sInstance.m_World.m_HeightField.m_iMaxX-PlatformGLInterface.siWidth/(2.0f*DspApplication.sfResModifier);
	} 
	
	public void focusOnEntity( LogEntity _pEntity )
	{
		setTargetPosition( _pEntity.m_v2Position );
		// Only one entity is listened to at a time, so the previous one is unregistered first.
		if( m_pFocusEntity != null )
			m_pFocusEntity.listenerRemove(this);
		m_pFocusEntity = _pEntity;
		_pEntity.listenerAdd( this );
	}
	
	public void cleanup()
	{
		if( m_pFocusEntity != null )
			m_pFocusEntity.listenerRemove(this);
	}

	@Override
	public void onEntityDestroy( LogEntity entity )
	{
		// Losing the focus entity sends the camera back toward the origin, timed by elapsed time
		// in update.
		setTargetPosition( new MathUtil.Vector2() );
		m_pFocusEntity.listenerRemove( this );
		m_pFocusEntity = null;
	}

	@Override
	public void onEntityMove( LogEntity entity, MathUtil.Vector2 v2OldPos )
	{
		setTargetPosition( entity.m_v2Position );
	}

	@Override
	public void onEntityRotate( LogEntity entity, float fRot )
	{
		// nothing to do
	}

	public void end()
	{
		PlatformGLInterface.popMatrix();
	}
	
	public void start()
	{
		PlatformGLInterface.pushMatrix();

		v2Target.set( m_v2InterpolatedPos );
		MathUtil.Vector2 v2ScaledTarget = DspApplication.transformToScreenPos(v2Target.clone());
		float fHalfWidth = PlatformGLInterface.siWidth/2;
		float fHalfHeight = PlatformGLInterface.siHeight/2;
		DspApplication.sClipRect.m_v2LowerLeft.set(v2ScaledTarget.x-fHalfWidth, v2ScaledTarget.y-fHalfHeight);
		DspApplication.sClipRect.m_v2UpperRight.set(v2ScaledTarget.x+fHalfWidth, v2ScaledTarget.y+fHalfHeight);
		
		// Translating by minus the position times sfResModifier puts the view position at the GL
		// origin.
		v2Target.scale(-DspApplication.sfResModifier);
		PlatformGLInterface.translate( v2Target.x, v2Target.y, 0f );
	}
	
	public void setTargetPosition( MathUtil.Vector2 _v2TargetPosition )
	{
		m_v2CurrentPosition.set( m_v2InterpolatedPos );
		
		m_v2CurrentPosition.sub(m_v2LocalOffset);
		
		m_v2TargetPosition.set( _v2TargetPosition );
		m_LastTargetSwitch = BaseTimer.sInstance.m_iCurrentMillisecs;
	}
	
	public void update()
	{
		float fDelta;
		
		m_v2LocalOffset.scale( 1.0f-BaseTimer.sInstance.m_fCurrentTimeDelta );
		
		if( m_pFocusEntity != null )
		{
			// While focusing, the blend factor is the timer's m_fWeight instead of elapsed time.
			fDelta = BaseTimer.sInstance.m_fWeight;
			
			LogEntity nextTank = null;
			float fMinDistance = 99999.9f;
			
			for( LogEntity tank : LogManager.sInstance.getEntities(LogEntity.ECategory.kTank) )
			{
				if( tank.m_iID != m_pFocusEntity.m_iID )
				{
					float fDistance = Math.abs(m_pFocusEntity.m_v2Position.x-tank.m_v2Position.x); 
					// A tank replaces the current best only if it is more than about 9% closer:
					// against a best of 10, a tank at 9.1 fails (10.01) and one at 9 wins (9.9).
					if( (fDistance*1.1f) < fMinDistance )
					{
						nextTank = tank;
						fMinDistance = fDistance;
					}
				}
			}
			
			if( nextTank != null )
			{
				v2Target.set(DspApplication.sInstance.m_Gamewidget.m_Scene.getNode(nextTank).m_v2Position);
				v2Target.sub(DspApplication.sInstance.m_Gamewidget.m_Scene.getNode(m_pFocusEntity).m_v2Position);
				
				// Scene-node distance divided by 10 gives a weight. It rises with distance below
				// 10 units (5 gives 0.5) and falls back from 1 to 0 between 10 and 12 (11 gives
				// 0.5). At 12 or more the offset is not refreshed and only decays.
				fMinDistance = v2Target.length() / 10.0f;
				
				if( fMinDistance < 1.2f )
				{
					if( fMinDistance >= 1.0f )
						fMinDistance = 1.0f-((fMinDistance-1.0f)/0.2f);
					
					// Resizes the vector to 4 times the weight, so the view shifts at most 4 units
					// toward the neighbour.
					v2Target.scale(4.0f * fMinDistance * Math.signum(fMinDistance)/v2Target.length());
					m_v2LocalOffset.set(v2Target);
				}
			}
		}
		else
		{
			// Without a focus entity, the blend runs from 0 to 1 over 500 ms after the last target
			// switch.
			fDelta = Math.min( (float)((BaseTimer.sInstance.m_iCurrentMillisecs - m_LastTargetSwitch) / 500.0), 1.0f );
		}
		
		m_v2InterpolatedPos = MathUtil.interpolateLinear( m_v2CurrentPosition, m_v2TargetPosition, fDelta );
		
		m_v2InterpolatedPos.add(m_v2LocalOffset);
		
		// Only x is clamped; y follows the target freely.
		m_v2InterpolatedPos.x = MathUtil.clamp( m_v2InterpolatedPos.x, m_fMinX, m_fMaxX );
		float fWidth = PlatformGLInterface.siWidth*0.5f/DspApplication.sfResModifier;
		float fHeight = PlatformGLInterface.siHeight*0.5f/DspApplication.sfResModifier;
		m_CullRect.m_v2LowerLeft.x = m_v2InterpolatedPos.x - fWidth;
		m_CullRect.m_v2LowerLeft.y = m_v2InterpolatedPos.y - fHeight;
		m_CullRect.m_v2UpperRight.x = m_v2InterpolatedPos.x + fWidth;
		m_CullRect.m_v2UpperRight.y = m_v2InterpolatedPos.y + fHeight;
	}
	
}
