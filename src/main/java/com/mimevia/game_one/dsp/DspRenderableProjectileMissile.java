/*
 * Draws a missile projectile as a textured square turned to its velocity, with a trail and smoke
 * puffs behind it. It listens for projectile events, spawning debris particles and an explosion
 * sprite on a hit. Each update interpolates the position through the base class, then sets the
 * angle and emits smoke at a fixed interval; render culls against the camera before drawing.
 * Cleanup detaches the trail so it fades out on its own.
 */
package com.mimevia.game_one.dsp;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.log.ILogEntityProjectileListener;
import com.mimevia.game_one.log.LogEntityProjectile;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.platform.PlatformTweakables;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrMesh;
import com.mimevia.game_one.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

public class DspRenderableProjectileMissile extends DspRenderableLogEntity implements ILogEntityProjectileListener {
  static final float sfSize = .35f * DspApplication.sfResModifier;
  
  private DspRenderableFxTrail m_Trail;
  private int m_iTimeSinceLastSpawn;
  
  DspRenderableProjectileMissile( LogEntityProjectile _pEntity, DspScene _pScene ) {
    super( _pEntity, _pScene, false );
    
    // Registers through the projectile listener, since the base constructor was told not to bind
    // one.
    _pEntity.listenerAdd( this );
    // The clip extent is in world units, the quad size divided back by sfResModifier, because
    // render scales positions by that factor.
    m_ClipRect = new MathUtil.RectAA( _pEntity.m_v2Position, sfSize / DspApplication.sfResModifier );
    
    // The trail extends itself from this node's position for as long as this node stays its
    // parent.
    m_Trail = new DspRenderableFxTrail( this );
    
    m_Mesh = new RdrMeshDirect( RdrMesh.kVertexTex, RdrMesh.kTriangleStrip );
    RdrMeshDirect direct = (RdrMeshDirect)m_Mesh;
    direct.allocateBuffers( 4 );
    
    m_Material = new RdrMaterial( GameConstants.kTexBullet );
    m_Material.setColor( 1, 1, 1, 1 );
    
    direct.updateVtx( 0, -sfSize, -sfSize, 0 );
    direct.updateTex( 0, 0, 0 );
    
    direct.updateVtx( 1, -sfSize,  sfSize, 0 );
    direct.updateTex( 1, 0, 1 );
    
    direct.updateVtx( 2,  sfSize, -sfSize, 0 );
    direct.updateTex( 2, 1, 0 );
    
    direct.updateVtx( 3,  sfSize,  sfSize, 0 );
    direct.updateTex( 3, 1, 1 );
    
    ShortBuffer pIndices = m_Mesh.getIndices( 4 );
    for ( int i = 0; i < 4; i++ ) pIndices.put( i, (short)i );
  }
  
  @Override
  public void cleanup() {
    onListenerRemoved();
    // With no parent the trail only fades, then queues its own cleanup once every node has died.
    m_Trail.reparent( null );
    m_Trail = null;
    super.cleanup();
  }
  
  @Override
  public void onTargetHit( LogEntityProjectile pEntity, MathUtil.Vector2 v2HitPos ) {
    m_pScene.m_ParticleEngine.createExplosion( DspParticleEngine.EParticleType.kPartType_Debris, v2HitPos, 
        LogManager.sInstance.m_World.m_HeightField.getNormal( v2HitPos ), MathUtil.kHalfPI, 10, 3.0f, 6.0f );
    // The explosion sprite is rotated to the projectile's velocity and drawn at half scale.
    new DspRenderableFxExplosion( m_pScene, v2HitPos, ( (LogEntityProjectile)m_pEntity ).m_v2Velocity, .5f );
  }
  
  @Override
  public void onThrustEnded( LogEntityProjectile pEntity ) {
    // nothing to do here
  }
  
  @Override
  public void update() {
    super.update();
    // radians to degrees
    m_fAngleZ = ( (LogEntityProjectile)m_pEntity ).m_v2Velocity.getAngle() * MathUtil.kRad2Deg;
    
    // spawn some smoke puffs
    m_iTimeSinceLastSpawn += BaseTimer.sInstance.m_iCurrentDelta;
    if (m_iTimeSinceLastSpawn > PlatformTweakables.siDspFxEmitterRate) {
      // Smoke lasts from 1200 up to 1500 in the timer's integer units and drifts with each
      // velocity component in [-1, 1).
      int iParticleDuration = (int)(1200 + LogManager.sInstance.m_Random.nextFloat() * 300);
      m_pScene.m_ParticleEngine.createParticle(DspParticleEngine.EParticleType.kPartType_Smoke, iParticleDuration, 
          m_v2Position.x,
          m_v2Position.y,
          (LogManager.sInstance.m_Random.nextFloat() - .5f) * 2.0f, 
          (LogManager.sInstance.m_Random.nextFloat() - .5f) * 2.0f);

      // Resetting to zero drops the overshoot, so puffs come at most once per update and slightly
      // less often than the rate.
      m_iTimeSinceLastSpawn = 0;
    }
  }

  @Override
  public void render() {
    super.render();
    m_ClipRect.setCenter( m_v2Position );
    if ( m_pScene.m_pCamera.m_CullRect.intersects( m_ClipRect ) ) {
      PlatformGLInterface.beginRender();
      // Screen center plus world position times sfResModifier: width 800, x 10 and modifier 2 give
      // 420.
      PlatformGLInterface.translate( (float)PlatformGLInterface.siWidth * .5f + m_v2Position.x * DspApplication.sfResModifier, 
          (float)PlatformGLInterface.siHeight * .5f + m_v2Position.y * DspApplication.sfResModifier, 0 );
      PlatformGLInterface.rotate( m_fAngleZ, 0, 0, 1 );
      PlatformGLInterface.renderMesh( m_Mesh, m_Material );
      PlatformGLInterface.endRender();
    }
  }

  @Override
  protected void onListenerRemoved() {
    // The null check covers cleanup running after onEntityDestroy has already removed the listener
    // and cleared the entity.
    if ( m_pEntity != null ) ( (LogEntityProjectile)m_pEntity ).listenerRemove( this );
  }
}
