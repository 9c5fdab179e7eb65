/*
 * Draws a one-shot explosion sprite: a square textured with a 4x4 sheet of animation frames,
 * placed at a screen position and rotated to a given direction. The static table holds each
 * frame's corner in texture space. Update advances the frame as the remaining lifetime falls and
 * queues the node for cleanup once it runs out, while render draws the quad at its position and
 * angle.
 */
package com.mimevia.game_one.dsp;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrMesh;
import com.mimevia.game_one.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

public class DspRenderableFxExplosion extends DspRenderableBase {

  static final float sfTileWidth = .25f;
  static final int siTilesPerTex = 4;
  /**
   * Half the edge of the quad at scale 1; the missile passes scale .5, giving a half-edge of
   * sfResModifier.
   */
  static final float sfSize = 2 * DspApplication.sfResModifier;
  private static final float[] svTexOffsets = new float[siTilesPerTex * siTilesPerTex * 2];
  
  static {
    // Entry (i*4+j)*2 holds i/4 and the next entry holds j/4, so pair 7 (i 1, j 3) is 0.25, 0.75.
    for ( int i = 0; i < siTilesPerTex; ++i ) {
      float fU = 0;
      if ( i > 0 ) fU = (float)i / siTilesPerTex;
      for ( int j = 0; j < siTilesPerTex; ++j ) {
        float fV = 0;
        if ( j > 0 ) fV = (float)j / siTilesPerTex;
        
        int iIdx = ( i * siTilesPerTex + j ) * 2;
        
        svTexOffsets[ iIdx     ] = fU;
        svTexOffsets[ iIdx + 1 ] = fV;
      }
    }
  }
  
  private float m_fLifeTimeTotal = .75f, m_fLifeTime = .75f;
  
  public DspRenderableFxExplosion( DspScene _pScene, MathUtil.Vector2 _v2Center, MathUtil.Vector2 _v2Normal, float _fScale ) {
    super( _pScene );
    
    m_Material = new RdrMaterial( GameConstants.kTexExplosion );
    m_Mesh = new RdrMeshDirect( RdrMesh.kVertexColTex, RdrMesh.kTriangleStrip );
    
    // radians to degrees
    m_fAngleZ   = _v2Normal.getAngle() * MathUtil.kRad2Deg;
    m_v2Position = DspApplication.transformToScreenPos( _v2Center.clone() );

    float fSize = _fScale * sfSize;
    
    RdrMeshDirect directMesh = (RdrMeshDirect)m_Mesh;
    directMesh.allocateBuffers( 4 );
    // Strip order (-,-), (-,+), (+,-), (+,+) gives two triangles covering the square; texture
    // coordinates are set only in update.
    directMesh.updateVtx( 0, -fSize, -fSize, 0 );
    directMesh.updateCol( 0, 1, 1, 1, 1 );
    directMesh.updateVtx( 1, -fSize,  fSize, 0 );
    directMesh.updateCol( 1, 1, 1, 1, 1 );
    directMesh.updateVtx( 2,  fSize, -fSize, 0 );
    directMesh.updateCol( 2, 1, 1, 1, 1 );
    directMesh.updateVtx( 3,  fSize,  fSize, 0 );
    directMesh.updateCol( 3, 1, 1, 1, 1 );

    ShortBuffer pIndices = m_Mesh.getIndices( 4 );
    for ( int i = 0; i < 4; ++i ) {
      pIndices.put( i, (short)i );
    }
  }
  
  @Override
  public void update() {
    super.update();
    m_fLifeTime -= BaseTimer.sInstance.m_fCurrentTimeDelta;

    // Elapsed fraction times 15 frames, truncated, then doubled to a pair index. With 0.375 of
    // 0.75 left: 0.5 * 15 = 7.5, frame 7, offset 14.
    int iOffset = (int)( ( 1 - ( m_fLifeTime / m_fLifeTimeTotal ) ) * ( siTilesPerTex * siTilesPerTex - 1 ) ) * 2;
    if ( m_fLifeTime > 0  && iOffset >= 0 && iOffset + 1 < svTexOffsets.length ) {
    
      // The pair's first value becomes the V offset and its second the U offset, so frame 7
      // samples U 0.75 to 1 and V 0.25 to 0.5.
      float fTexOffsetV = svTexOffsets[ iOffset ], fTexOffsetU = svTexOffsets[ iOffset + 1 ];

      RdrMeshDirect directMesh = (RdrMeshDirect)m_Mesh;
      directMesh.updateTex( 0, fTexOffsetU          , fTexOffsetV           );
      directMesh.updateTex( 1, fTexOffsetU          , fTexOffsetV + sfTileWidth );
      directMesh.updateTex( 2, fTexOffsetU + sfTileWidth, fTexOffsetV           );
      directMesh.updateTex( 3, fTexOffsetU + sfTileWidth, fTexOffsetV + sfTileWidth );
    }
    else {
      // Lifetime at or below zero, even after one large time step, ends the effect here.
      m_pScene.addNodeForCleanup( this );
    }
  }
  
  @Override
  public void render() {
    
    PlatformGLInterface.beginRender();
    // m_v2Position already holds screen coordinates, so unlike the missile no half-screen offset
    // is added.
    PlatformGLInterface.translate( m_v2Position.x, m_v2Position.y, 0 );
    PlatformGLInterface.rotate( m_fAngleZ, 0, 0, 1 );
    m_Mesh.render( m_Material );
    PlatformGLInterface.endRender();
  }
}
