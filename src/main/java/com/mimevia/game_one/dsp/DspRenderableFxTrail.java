package com.mimevia.game_one.dsp;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrMesh;
import com.mimevia.game_one.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

public class DspRenderableFxTrail extends DspRenderableBase {
  /**
   * Ring buffer size in nodes. The mesh holds two vertices per node, 72 in all, so every vertex
   * index fits in a short.
   */
  static final int kMaxLength = 36;
  static final float sfLifetime = 1.0f;
  
  static final float sfWidth = .05f * DspApplication.sfResModifier;
  private static MathUtil.Vector2 v2Temp = new MathUtil.Vector2();
  
  private int m_iFirstIdx = 0, m_iLastIdx = 0;  // node indices in the ring buffer, vertex index is twice the node index
  private float m_fTotalLength = 0;
  private float[] m_fLifeTimes;
  
  private MathUtil.Vector2 m_v2LastCheckPosition;

  DspRenderableFxTrail( DspRenderableBase _pParent ) {
    super( _pParent );
    
    m_Material = new RdrMaterial( null );
    m_Mesh = new RdrMeshDirect( RdrMesh.kVertexColTex, RdrMesh.kTriangleStrip );
    
    // init vertex texture coordinates and colors
    RdrMeshDirect directMesh = (RdrMeshDirect)m_Mesh;
    directMesh.allocateBuffers( kMaxLength * 2 );
    for ( int i = 0; i < kMaxLength; ++i ) {
      directMesh.updateTex( i * 2, 0, 0 );
      directMesh.updateTex( i * 2 + 1, 0, 1 );
      directMesh.updateCol( i * 2, 1, 1, 0, 0 );
      directMesh.updateCol( i * 2 + 1, 1, 1, 0, 0 );
    }
    
    m_Mesh.getIndices( kMaxLength * 2 );
    
    // allocate lifetime array
    m_fLifeTimes = new float[kMaxLength];
  }

  @Override
  public void update() {
    super.update();
    
    RdrMeshDirect directMesh = (RdrMeshDirect)m_Mesh;
    
    // while attached, extend the trail from the parent's position; once detached, only fade out
    if ( m_pParent != null ) {
      // On the first update after attaching, both vertices of the current node sit on the parent's
      // screen position, with zero width.
      if ( m_v2LastCheckPosition == null ) {
        m_v2LastCheckPosition = m_pParent.m_v2Position.clone();
        
        int iCurrentVtx = m_iLastIdx << 1;
        float fOffsetX, fOffsetY;
        
        // Vertices are in screen pixels: screen centre plus world position times sfResModifier.
        // render() therefore adds no translation.
        fOffsetX = PlatformGLInterface.siWidth / 2 + m_pParent.m_v2Position.x * DspApplication.sfResModifier;
        fOffsetY = PlatformGLInterface.siHeight / 2 + m_pParent.m_v2Position.y * DspApplication.sfResModifier;
        
        directMesh.updateVtx( iCurrentVtx, fOffsetX, fOffsetY, 0 );
        directMesh.updateVtx( iCurrentVtx+1, fOffsetX, fOffsetY, 0 );
      }
      else {
        // get direction and distance since last recorded position
        v2Temp.set( m_pParent.m_v2Position );
        v2Temp.sub( m_v2LastCheckPosition );
        float fLength = v2Temp.length();
        
        // append new node when length is over some threshhold (0.6f is arbitrary)
        if ( fLength > .6f ) {
          // check if max length is reached
          m_fTotalLength += fLength;
          ++m_iLastIdx;
          // Wraps past the end, e.g. 35 becomes 0.
          m_iLastIdx = m_iLastIdx % kMaxLength;
          
          m_fLifeTimes[m_iLastIdx] = sfLifetime;
          
          // Once the summed segment lengths pass kMaxLength, or the new node lands on the oldest
          // one's slot, each new node also drops the oldest one. The new length is taken back off,
          // so the total stays at or below kMaxLength.
          if ( m_fTotalLength > kMaxLength || m_iLastIdx == m_iFirstIdx ) {
            // line is too long or the ring is full, start erasing old nodes
            m_fTotalLength -= fLength;
            
            m_iFirstIdx = ( m_iFirstIdx + 1 ) % kMaxLength;
          }
          
          // update position for next check
          m_v2LastCheckPosition.set( m_pParent.m_v2Position );
          
          // Nodes first to last, the newest included. E.g. first 34, last 2: last < first, so
          // nodes 34, 35, 0, 1 and 2 are indexed.
          int iNumSteps = m_iLastIdx - m_iFirstIdx + 1;
          // when last vertex index is smaller than first (because of the modulo operation), the nodes wrap past the end
          if ( m_iLastIdx < m_iFirstIdx ) {
            iNumSteps += kMaxLength;
          }
          
          ShortBuffer pIndices = m_Mesh.getIndices( iNumSteps * 2 );
          for ( int i = 0; i < iNumSteps; ++i ) {
            // % and * bind left to right: first 35, i 2 gives node 1, vertex 2.
            int iCurPos = ( m_iFirstIdx + i ) % kMaxLength * 2;
            pIndices.put( i * 2 + 0, (short)( iCurPos ) );     // 0
            pIndices.put( i * 2 + 1, (short)( iCurPos + 1 ) ); // 1
          }
        }
        
        int iCurrentVtx = m_iLastIdx << 1;
        float fOffsetX, fOffsetY;
        
        fOffsetX = PlatformGLInterface.siWidth / 2 + m_pParent.m_v2Position.x * DspApplication.sfResModifier;
        fOffsetY = PlatformGLInterface.siHeight / 2 + m_pParent.m_v2Position.y * DspApplication.sfResModifier;
        
        // The newest node's two vertices go on either side of the parent's position, offset by
        // v2Temp after scaling by sfWidth / fLength and cross(). updateTrail() leaves this node's
        // colour alone.
        v2Temp.scale( sfWidth / fLength );
        v2Temp.cross();
        directMesh.updateVtx( iCurrentVtx, v2Temp.x + fOffsetX, v2Temp.y + fOffsetY, 0 );
        directMesh.updateCol( iCurrentVtx, 0, 0, 1, 0 );
        directMesh.updateVtx( iCurrentVtx + 1, fOffsetX - v2Temp.x, fOffsetY - v2Temp.y, 0 );
        directMesh.updateCol( iCurrentVtx + 1, 0, 0, 1, 0 );
        
        updateTrail();
      }
    }
    else {
      updateTrail();
    }
  }
  
  @Override
  public void render() {
    PlatformGLInterface.beginRender();
    m_Mesh.render( m_Material );
    PlatformGLInterface.endRender();
  }
  
  private void updateTrail() {
    RdrMeshDirect directMesh = (RdrMeshDirect)m_Mesh;
    float fU = 0.5f;
    int iAliveVtcs = 0;
    
    for ( int i = 0; i < kMaxLength; ++i ) {
      m_fLifeTimes[i] -= BaseTimer.sInstance.m_fCurrentTimeDelta;
      
      float fAlpha = 0;
      if ( m_fLifeTimes[i] > 0 ) {
        fAlpha = m_fLifeTimes[i] / sfLifetime;
        ++iAliveVtcs;
      }
      
      // Nodes fade linearly over sfLifetime. Lifetimes keep falling below zero, which only holds
      // alpha at 0. Each ring slot's vertices take that slot's own lifetime.
      int iCurrentVtx = m_iLastIdx << 1;
      int iCurPos = i * 2;
      
      if ( iCurrentVtx != iCurPos ) {
        directMesh.updateTex( iCurPos,     fU, 0 );
        directMesh.updateCol( iCurPos    , 1, 0, 0, fAlpha );
        
        directMesh.updateTex( iCurPos + 1, fU, 0 );
        directMesh.updateCol( iCurPos + 1, 1, 0, 0, fAlpha );
      }
    }
    
    // if this object isnt a child of anything anymore and the last node died, this trail can be safely removed
    if ( m_pParent == null && iAliveVtcs == 0 ) {
      m_pScene.addNodeForCleanup( this );
    }
  }
}
