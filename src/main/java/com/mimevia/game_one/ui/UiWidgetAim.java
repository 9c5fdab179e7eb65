/*
 * Draws a translucent aiming quad in front of a tank and turns pointer drags on it into aim and
 * charge commands. The tank listener callbacks store the previous position so
 * getInterpolatedPosition can smooth between ticks, and a destroyed tank tears the widget down.
 * Each update rebuilds the four vertices in screen pixels from the weapon's absolute aim angle and
 * charge, and grows the clip rect around them. A click fixes the pick point relative to the tank;
 * later drags move it, and sendCommands queues the angle and charge changes since the previous
 * pick with the LogManager.
 */
package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.log.ILogEntityListener;
import com.mimevia.game_one.log.LogCommandAdjustAimAngle;
import com.mimevia.game_one.log.LogCommandAdjustCharge;
import com.mimevia.game_one.log.LogEntity;
import com.mimevia.game_one.log.LogEntityTank;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.platform.PlatformInput;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrMesh;
import com.mimevia.game_one.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

public class UiWidgetAim
extends UiWidget
implements ILogEntityListener
{
    /**
     * Used by both drawing and input: full charge adds this much to the drawn length, and a change
     * of this many game units in pointer distance from the tank changes the charge by one full
     * maximum.
     */
    final static float sfChargeScale = 4.0f;
    /**
     * Quad length factor at zero charge; full charge gives 3 + 4 = 7.
     */
    final static float sfMinChargeSize = 3.0f;

    /**
     * Pointer position in screen space, set on click and moved by each drag delta.
     */
    Vector2 m_v2DragPos = new Vector2();
    /**
     * Tank position at the previous tick, the start point of interpolation; overwritten by
     * onEntityMove.
     */
    Vector2 m_v2LastPosition = new Vector2();
    LogEntityTank m_Tank;
    /**
     * Pointer relative to the interpolated tank in game units; m_v2LastPos holds the previous
     * pick, and commands carry the difference between the two.
     */
    Vector2 m_v2NewPos = new Vector2();
    Vector2 m_v2LastPos = new Vector2();

    //-----------------------------------------------------------------
    UiWidgetAim( LogEntityTank _pTank, UiWidget _pParent )
    //-----------------------------------------------------------------
    {
        super(_pParent);

        m_Mesh = new RdrMeshDirect( RdrMesh.kVertexTex, RdrMesh.kTriangleStrip );
        m_Material = new RdrMaterial( GameConstants.kTexAim );

        m_Material.setColor( 1.0f, 1.0f, 1.0f, 0.4f );

        m_Tank = _pTank;
        // The matching listenerRemove is in cleanup.
        m_Tank.listenerAdd( this );

        // Cloned so the first interpolation starts at the current position and later set() calls
        // do not alter the tank's own vector.
        m_v2LastPosition = m_Tank.m_v2Position.clone();

        // Indices 0..3 in order, so the strip draws vertices 0,1,2,3 as two triangles.
        ShortBuffer pIndices = m_Mesh.getIndices( 4 );
        for ( short i = 0; i < 4; ++i )
        {
            pIndices.put( i, i );
        }
        RdrMeshDirect directMesh = (RdrMeshDirect)m_Mesh;
        directMesh.allocateBuffers( 4 );
        // v is 0 at the base vertices 0 and 2 and 1 at the tip vertices 1 and 3, so the texture
        // runs along the aim direction and u runs across it.
        directMesh.updateTex( 0, 0, 0 );
        directMesh.updateTex( 1, 0, 1 );
        directMesh.updateTex( 2, 1, 0 );
        directMesh.updateTex( 3, 1, 1 );

        // Placeholder only; updateInternal rewrites the clip rect on every update.
        setClipRect(Vector2.Zero.clone(), new Vector2(1.0f, 1.0f));

        this.addObserver( new IUiObserver()
        {
            @Override
            public boolean onClick( UiWidget widget, Vector2 v2PickPos, boolean bRelease )
            {
                return onClickInternal( widget, v2PickPos, bRelease );
            }

            @Override
            public void onDrag( UiWidget _widget, Vector2 _v2Delta )
            {
                onDragInternal( _widget, _v2Delta );
            }
        } );

    }

    //-----------------------------------------------------------------
    public void cleanup()
    //-----------------------------------------------------------------
    {
        // Removes the listener before base cleanup so the tank stops calling back into a torn-down
        // widget.
        m_Tank.listenerRemove( this );
        super.cleanup();
    }

    //-----------------------------------------------------------------
    public Vector2 getInterpolatedPosition()
    //-----------------------------------------------------------------
    {
        // E.g. last (10,0), current (12,0), weight 0.25 gives (10.5,0). Drawing and pick vectors
        // both use it, so input matches what is on screen.
        return MathUtil.interpolateLinear( m_v2LastPosition, m_Tank.m_v2Position, BaseTimer.sInstance.m_fWeight );
    }

    //-----------------------------------------------------------------
    public void onEntityDestroy( LogEntity entity )
    //-----------------------------------------------------------------
    {
        cleanup();
    }

    //-----------------------------------------------------------------
    public void onEntityMove( LogEntity entity, Vector2 _v2OldPos )
    //-----------------------------------------------------------------
    {
        // Only the old position is kept; the new one is read from the tank when needed.
        m_v2LastPosition.set( _v2OldPos );
    }

    //-----------------------------------------------------------------
    public void onEntityRotate( LogEntity entity, float _fOri )
    //-----------------------------------------------------------------
    {
    }

    //-----------------------------------------------------------------
    public void update()
    //-----------------------------------------------------------------
    {
         // Geometry, clip rect and size are rebuilt before the base update runs.
         updateInternal();

        super.update();
    }

    //-----------------------------------------------------------------
    private boolean onClickInternal( UiWidget widget, Vector2 v2PickPos, boolean bRelease )
    //-----------------------------------------------------------------
    {
        // Press and release both reset the reference point, and returning true claims the click.
        m_v2DragPos.set( v2PickPos );

        updatePickPosition();

        // Equal new and last picks mean a click alone implies no change.
        m_v2LastPos.set( m_v2NewPos );

        return true;
    }

    //-----------------------------------------------------------------
    private void onDragInternal( UiWidget widget, Vector2 v2Delta )
    //-----------------------------------------------------------------
    {
        // Zero-length deltas are skipped, so no commands are queued while the pointer holds still.
        if (v2Delta.lengthSquared() != 0)
        {
            m_v2DragPos.add( v2Delta );
            sendCommands();
        }
    }

    //-----------------------------------------------------------------
    private void sendCommands()
    //-----------------------------------------------------------------
    {
        // The previous pick must become the reference before the new one is computed; in the other
        // order every difference would be zero.
        m_v2LastPos.set( m_v2NewPos );
        updatePickPosition();

        // The orientation term appears in both angles and cancels, so the command carries only the
        // turn of the pick vector around the tank, e.g. 30 to 40 gives +10. The command targets
        // PlatformInput.siPlayerTankId.
        float fAngle = m_v2NewPos.getAngle() - m_Tank.m_fOrientation;
        float fOldValue = m_v2LastPos.getAngle() - m_Tank.m_fOrientation;
        LogManager.sInstance.addCommand( new LogCommandAdjustAimAngle( PlatformInput.siPlayerTankId, fAngle - fOldValue ) );

        // E.g. pointer moving from 8 to 10 units from the tank gives (10 - 8) / 4 = 0.5, half the
        // weapon's maximum charge; moving closer gives a negative change.
        float fLength = ( m_v2NewPos.length() - m_v2LastPos.length() ) / sfChargeScale;

        // The angle command is queued on every call, the charge command only when the distance
        // changed.
        if ( fLength != 0.0f )
        {
            LogManager.sInstance.addCommand( new LogCommandAdjustCharge( PlatformInput.siPlayerTankId, fLength * m_Tank.m_currentWeapon.m_fMaximumCharge ) );
        }
    }

    //-----------------------------------------------------------------
    private void updatePickPosition()
    //-----------------------------------------------------------------
    {
        m_v2NewPos.set( m_v2DragPos);
        // Converts in place from screen to game coordinates before the tank position is
        // subtracted.
        DspApplication.transformToGamePos( m_v2NewPos );
        m_v2NewPos.sub( this.getInterpolatedPosition() );
    }

    //-----------------------------------------------------------------
    private void updateInternal()
    //-----------------------------------------------------------------
    {
            Vector2 v2Direction = Vector2.fromAngle( m_Tank.m_currentWeapon.getAimAngleAbs(), DspApplication.sfResModifier );
            Vector2 v2Cross = v2Direction.getCross();
            // Needs a nonzero maximum charge; e.g. charge 50 of 100 gives 3 + 0.5 * 4 = 5.
            float fScale = ( sfMinChargeSize + ( ( m_Tank.m_currentWeapon.m_fCharge / m_Tank.m_currentWeapon.m_fMaximumCharge ) * sfChargeScale ) );
            // Resizes the cross vector to exactly sfResModifier * fScale, the quad's half-width on
            // each side.
            v2Cross.scale( DspApplication.sfResModifier * fScale / v2Cross.length() );
            v2Direction.scale( fScale );

            Vector2 v2TankPos = getInterpolatedPosition();

            // Tank's screen pixel: screen centre plus its offset from the interpolated camera,
            // scaled; e.g. width 800, tank x 10, camera x 4, modifier 2 gives 400 + 20 - 8 = 412.
            float fOffsetX = ( PlatformGLInterface.siWidth / 2 ) + ( v2TankPos.x * DspApplication.sfResModifier ) -
                        ( DspApplication.sInstance.m_Gamewidget.m_Scene.m_pCamera.m_v2InterpolatedPos.x *
                        DspApplication.sfResModifier );
            float fOffsetY = ( PlatformGLInterface.siHeight / 2 ) + ( v2TankPos.y * DspApplication.sfResModifier ) -
                        ( DspApplication.sInstance.m_Gamewidget.m_Scene.m_pCamera.m_v2InterpolatedPos.y *
                        DspApplication.sfResModifier );

            RdrMeshDirect directMesh = (RdrMeshDirect)m_Mesh;
            // The clip rect starts as the single point at the tank and is grown by each vertex
            // below, so it covers the tank point and the whole quad.
            m_ClipRect.m_v2LowerLeft.set( fOffsetX, fOffsetY );
            m_ClipRect.m_v2UpperRight.set( fOffsetX, fOffsetY );

            // Vertex 0: base plus cross.
            float fX = fOffsetX + v2Cross.x;
            float fY = fOffsetY + v2Cross.y;
            m_ClipRect.m_v2LowerLeft.x = Math.min( fX, m_ClipRect.m_v2LowerLeft.x );
            m_ClipRect.m_v2LowerLeft.y = Math.min( fY, m_ClipRect.m_v2LowerLeft.y );
            m_ClipRect.m_v2UpperRight.x = Math.max( fX, m_ClipRect.m_v2UpperRight.x );
            m_ClipRect.m_v2UpperRight.y = Math.max( fY, m_ClipRect.m_v2UpperRight.y );
            directMesh.updateVtx( 0, fX, fY, 0 );

            // Vertex 1: tip plus cross.
            fX = v2Direction.x + fOffsetX + v2Cross.x;
            fY = v2Direction.y + fOffsetY + v2Cross.y;
            m_ClipRect.m_v2LowerLeft.x = Math.min( fX, m_ClipRect.m_v2LowerLeft.x );
            m_ClipRect.m_v2LowerLeft.y = Math.min( fY, m_ClipRect.m_v2LowerLeft.y );
            m_ClipRect.m_v2UpperRight.x = Math.max( fX, m_ClipRect.m_v2UpperRight.x );
            m_ClipRect.m_v2UpperRight.y = Math.max( fY, m_ClipRect.m_v2UpperRight.y );
            directMesh.updateVtx( 1, fX, fY, 0 );

            // Vertex 2: base minus cross.
            fX = fOffsetX - v2Cross.x;
            fY = fOffsetY - v2Cross.y;
            m_ClipRect.m_v2LowerLeft.x = Math.min( fX, m_ClipRect.m_v2LowerLeft.x );
            m_ClipRect.m_v2LowerLeft.y = Math.min( fY, m_ClipRect.m_v2LowerLeft.y );
            m_ClipRect.m_v2UpperRight.x = Math.max( fX, m_ClipRect.m_v2UpperRight.x );
            m_ClipRect.m_v2UpperRight.y = Math.max( fY, m_ClipRect.m_v2UpperRight.y );
            directMesh.updateVtx( 2, fX, fY, 0 );

            // Vertex 3: tip minus cross; with strip order 0,1,2,3 this closes the quad.
            fX = v2Direction.x + fOffsetX - v2Cross.x;
            fY = v2Direction.y + fOffsetY - v2Cross.y;
            m_ClipRect.m_v2LowerLeft.x = Math.min( fX, m_ClipRect.m_v2LowerLeft.x );
            m_ClipRect.m_v2LowerLeft.y = Math.min( fY, m_ClipRect.m_v2LowerLeft.y );
            m_ClipRect.m_v2UpperRight.x = Math.max( fX, m_ClipRect.m_v2UpperRight.x );
            m_ClipRect.m_v2UpperRight.y = Math.max( fY, m_ClipRect.m_v2UpperRight.y );
            directMesh.updateVtx( 3, fX, fY, 0 );

            // Size is the extent of the final bounding box.
            m_v2Size.set( m_ClipRect.m_v2UpperRight );
            m_v2Size.sub( m_ClipRect.m_v2LowerLeft );
    }
}
