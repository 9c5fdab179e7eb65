/*
 * Makes a renderable follow a game entity, remembering the entity's previous position and
 * orientation through listener callbacks and drawing it between previous and current state by the
 * timer weight. When the entity is destroyed, the node queues itself for cleanup, lets subclasses
 * unhook first, then drops its listener and its entity reference.
 */
package com.mimevia.game_one.dsp;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.log.ILogEntityListener;
import com.mimevia.game_one.log.LogEntity;

public class DspRenderableLogEntity extends DspRenderableBase implements ILogEntityListener {
  protected LogEntity           m_pEntity;
  private float                 m_fOldRot;
  protected MathUtil.Vector2    m_v2OldPos;
  
  DspRenderableLogEntity( LogEntity _pEntity, DspScene _pScene, boolean _bBindListener ) {
    super( _pScene );
    m_pEntity = _pEntity;
    
    // Passing false lets a subclass register itself through its own listener interface instead.
    if ( _bBindListener ) m_pEntity.listenerAdd( this );
    
    m_v2OldPos = _pEntity.m_v2Position.clone();
    m_fOldRot  = _pEntity.m_fOrientation;
  }
  
  @Override
  public void cleanup() { 
    super.cleanup();
  }
  
  LogEntity getEntity() { return m_pEntity; }
  
  @Override
  public void onEntityDestroy( LogEntity entity ) {
    m_pScene.addNodeForCleanup( this );
    // Runs before m_pEntity is cleared so overrides can still reach the entity.
    onListenerRemoved();
    m_pEntity.listenerRemove( this );
    m_pEntity = null;
  }
  
  @Override
  public void onEntityMove( LogEntity entity, MathUtil.Vector2 _v2OldPos ) {
    m_v2OldPos.set( _v2OldPos );
  }
  
  @Override
  public void onEntityRotate( LogEntity entity, float _fRot ) {
    m_fOldRot = _fRot;
  }
  
  @Override
  // linearly interpolate between old and current entity position using BaseTimer.sInstance.m_fWeight
  public void update() {
    // Computes old + (current - old) * weight: old (0,0), current (4,2) and weight .25 give (1,
    // 0.5). This is done before the base update runs.
    m_v2Position.set( m_pEntity.m_v2Position );
    m_v2Position.sub( m_v2OldPos );
    m_v2Position.scale( BaseTimer.sInstance.m_fWeight );
    m_v2Position.add( m_v2OldPos );
    
    super.update();
  }
  
  public float getInterpolatedOrientation() {
    return MathUtil.interpolateLinear( m_fOldRot, m_pEntity.m_fOrientation, BaseTimer.sInstance.m_fWeight );
  }
  
  // default implementation does nothing
  protected void onListenerRemoved() {}
}
