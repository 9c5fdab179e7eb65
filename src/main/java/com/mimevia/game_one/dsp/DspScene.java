/*
 * Runs the display side of the game: a list of renderable nodes, a deferred-cleanup list, the
 * camera and the particle engine. The scene listens to the LogManager and builds a renderable for
 * each tank or known projectile as entities appear, including those that already existed when it
 * was constructed. update flushes queued cleanups before and after updating the nodes and
 * particles, then moves the camera. render draws the nodes in list order and the particles last,
 * inside the camera's start/end bracket.
 */
package com.mimevia.game_one.dsp;

import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.log.LogEntity;
import com.mimevia.game_one.log.LogEntityProjectile;
import com.mimevia.game_one.log.LogEntityTank;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.log.LogManagerListener;

import java.util.Vector;

public class DspScene extends LogManagerListener {
    /**
     * Live renderables, updated and drawn in the order they were added.
     */
    private Vector<DspRenderableBase> m_vNodes = new Vector<DspRenderableBase>();
    /**
     * Nodes whose cleanup is deferred to the next flush in update.
     */
    private Vector<DspRenderableBase> m_vCleanupNodes = new Vector<DspRenderableBase>();
    public  DspCamera                 m_pCamera = new DspCamera();
    public  DspParticleEngine         m_ParticleEngine;


    //--------------------------------------------------------------------------------------------
    public DspScene(){
        new DspSky(this);
        m_ParticleEngine = new DspParticleEngine(this);

        // Subscribes first, then replays the entities that already exist so that they get
        // renderables too.
        LogManager.sInstance.listenerAdd(this);
        for (LogEntity entity : LogManager.sInstance.m_vEntities){
            onLogEntityCreated(entity);
        }
    }
    //--------------------------------------------------------------------------------------------
    void addNode(DspRenderableBase _pNode){
        m_vNodes.add(_pNode);
    }
    void addNodeForCleanup(DspRenderableBase _pNode){
        m_vCleanupNodes.add(_pNode);
    }
    //--------------------------------------------------------------------------------------------
    public void cleanup(){
        if (LogManager.sInstance != null){
            LogManager.sInstance.listenerRemove(this);
        }
        // This loop ends only if each node's cleanup takes that node out of m_vNodes, for example
        // through removeNode.
        while (m_vNodes.size()>0){
            m_vNodes.firstElement().cleanup();
        }
        m_ParticleEngine.cleanup();
        m_pCamera.cleanup();
    }
    //--------------------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        LogManager.sInstance.listenerRemove(this);
        cleanup();
    }
    @Override
    public void onLogEntityCreated(LogEntity pEntity){
        // check if this is a known entity(one with graphics)
        switch (pEntity.m_eCategory){
            // tanks
            case kTank:
                new DspRenderableTank((LogEntityTank)pEntity, this);
                break;
            case kProjectile:
                // Missile, splitter and roller projectiles all use the missile renderable; other
                // projectile types and other entity categories get no renderable.
                switch (((LogEntityProjectile)pEntity).m_Type){
                    case LogEntityProjectile.kMissile:
                        new DspRenderableProjectileMissile((LogEntityProjectile)pEntity, this);
                        break;
                    case LogEntityProjectile.kSplitter:
                        new DspRenderableProjectileMissile((LogEntityProjectile)pEntity, this);
                        break;
                    case LogEntityProjectile.kRoller:
                        new DspRenderableProjectileMissile((LogEntityProjectile)pEntity, this);
                        break;
                    default:
                        break;
                }
                break;
        }
    }
    void removeNode(DspRenderableBase _pNode){
        m_vNodes.remove(_pNode);
    }
    //--------------------------------------------------------------------------------------------
    public void render(){
        m_pCamera.start();

        // Particles render after all nodes, so they are drawn over them.
        for (DspRenderableBase node : m_vNodes){
            node.render();
        }
        m_ParticleEngine.render();

        m_pCamera.end();
    }
    //--------------------------------------------------------------------------------------------
    public void update(){
        // Removing from m_vNodes inside the for-each loops would throw
        // ConcurrentModificationException, so teardown is queued and run here, both before and
        // after the node pass.
        for (DspRenderableBase node : m_vCleanupNodes){
            node.cleanup();
        }
        m_vCleanupNodes.removeAllElements();

        for (DspRenderableBase node : m_vNodes){
            node.update();
        }
        m_ParticleEngine.update();

        for (DspRenderableBase node : m_vCleanupNodes){
            node.cleanup();
        }
        m_vCleanupNodes.removeAllElements();

        m_pCamera.update();
    }
    //--------------------------------------------------------------------------------------------
    public void setCameraPosition(MathUtil.Vector2 _v2NewPos){
        m_pCamera.setTargetPosition(_v2NewPos);
    }
    //--------------------------------------------------------------------------------------------
    public DspRenderableBase getNode(LogEntity _entity){
        for (DspRenderableBase node : m_vNodes){
            if (node instanceof DspRenderableLogEntity){
                DspRenderableLogEntity logNode = ((DspRenderableLogEntity)node);
                // Matches by entity ID and skips nodes whose entity is gone; returns null when
                // nothing matches, and _entity must not be null.
                if ((logNode.getEntity() != null) && (logNode.getEntity().m_iID == _entity.m_iID)){
                    return node;
                }
            }
        }
        return null;
    }
    //--------------------------------------------------------------------------------------------
}
