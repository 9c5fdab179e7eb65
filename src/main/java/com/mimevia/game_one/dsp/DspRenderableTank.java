/*
 * Draws one logic tank: a textured body quad and a weapon barrel quad in a single eight-vertex
 * mesh, an optional shield rectangle, and a transform that is culled against the camera. The
 * constructor subscribes to the tank entity's events, and those callbacks spawn particles,
 * explosion effects, floating numbers and sounds at the tank. Each update refreshes the clip
 * rectangle, rewrites the barrel vertices only when the weapon's relative aim changes, fades the
 * shield with its remaining amount and drops smoke as the tank moves. cleanup has to run to
 * unsubscribe from the entity.
 */
package com.mimevia.game_one.dsp;

import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.base.MathUtil.RectAA;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.log.ILogEntityTankListener;
import com.mimevia.game_one.log.LogEntityTank;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.log.LogReward;
import com.mimevia.game_one.log.LogShield;
import com.mimevia.game_one.log.LogWeapon;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.platform.PlatformTweakables;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrMesh;
import com.mimevia.game_one.rdr.RdrMeshDirect;
import com.mimevia.game_one.rdr.RdrRectangle;

import java.nio.ShortBuffer;

public class DspRenderableTank extends DspRenderableLogEntity implements  ILogEntityTankListener {
    /**
     * Half-extent of the body quad in screen units: the logic tank size scaled by the resolution
     * modifier.
     */
    static  float               sfSize      = LogEntityTank.sfSize * DspApplication.sfResModifier;
    /**
     * Scratch vector shared by all tanks and overwritten by each update that rebuilds a barrel.
     */
    static  Vector2             v2Temp      = new Vector2();
    /**
     * Relative weapon angle last written into the barrel vertices; the first update with a weapon
     * writes the barrel unless its angle equals this start value exactly.
     */
    float                       m_fLastWpnAngle  = -1234.5f;
    RdrRectangle                m_ShieldRect;
    RdrMaterial                 m_ShieldMaterial;
    /**
     * Position where the last smoke puff was spawned; update emits a new one after more than 0.2
     * units of travel.
     */
    Vector2                     m_v2LastSmokeParticle = new Vector2();

    //--------------------------------------------------------------------------------------------
    DspRenderableTank(LogEntityTank _pEntity, DspScene _pScene){
        super(_pEntity,_pScene,false);

        _pEntity.listenerAdd(this);
        // Starts the smoke trail at the inherited m_v2OldPos, so the first puff waits until the
        // tank has moved.
        m_v2LastSmokeParticle.set(m_v2OldPos);

        // Clip rectangle in world units, centred on the entity: sfSize divided by sfResModifier
        // gives back LogEntityTank.sfSize.
        m_ClipRect = new RectAA(_pEntity.m_v2Position, sfSize / DspApplication.sfResModifier);

        m_Material = new RdrMaterial(GameConstants.kTexTank);

        // fill mesh for body!
        m_Mesh      = new RdrMeshDirect(RdrMesh.kVertexTex, RdrMesh.kTriangles);
        RdrMeshDirect directMesh    = (RdrMeshDirect)m_Mesh;
        // create body
        directMesh.allocateBuffers(8);
        // Vertices 0-3 form the body square from -sfSize to +sfSize on both axes, textured with
        // the v range 0.4 to 1 of the tank texture.
        directMesh.updateVtx(0, -sfSize, -sfSize, 0);
        directMesh.updateTex(0, 0, 1);
        directMesh.updateVtx(1, -sfSize, sfSize, 0);
        directMesh.updateTex(1, 0, 0.4f);
        directMesh.updateVtx(2, sfSize, -sfSize, 0);
        directMesh.updateTex(2, 1, 1);
        directMesh.updateVtx(3, sfSize, sfSize, 0);
        directMesh.updateTex(3, 1, 0.4f);
        // create weapon
        directMesh.updateTex(4, 0, 0);
        // Vertices 4-7 take the v range 0 to 0.4 for the barrel; their positions are written later
        // by update from the weapon angle.
        directMesh.updateTex(5, 0, 0.4f);
        directMesh.updateTex(6, 1, 0);
        directMesh.updateTex(7, 1, 0.4f);
        // Twelve indices, two triangles per quad: (0,1,2),(2,1,3) for the body, then
        // (4,5,6),(6,5,7) for the barrel with the same pattern.
        ShortBuffer pIndices = m_Mesh.getIndices(12);
        pIndices.put(0, (short) 0);
        pIndices.put(1, (short) 1);
        pIndices.put(2, (short) 2);
        pIndices.put(3, (short) 2);
        pIndices.put(4, (short) 1);
        pIndices.put(5, (short) 3);
        pIndices.put(6, (short) 4);
        pIndices.put(7, (short) 5);
        pIndices.put(8, (short) 6);
        pIndices.put(9, (short) 6);
        pIndices.put(10, (short) 5);
        pIndices.put(11, (short) 7);

        // Shield geometry exists only if the entity had a shield at construction; update and
        // render check m_ShieldMaterial and m_ShieldRect for null.
        if (_pEntity.m_Shield != null){
            Vector2 v2ShieldSize = new Vector2(_pEntity.m_Shield.m_fRadius, _pEntity.m_Shield.m_fRadius);
            v2ShieldSize.scale(DspApplication.sfResModifier);
            // Square from -r*sfResModifier to +r*sfResModifier; for example, radius 3 with
            // modifier 2 spans -6 to 6.
            m_ShieldRect = new RdrRectangle(v2ShieldSize.getScaled(-1), v2ShieldSize);
            m_ShieldMaterial = new RdrMaterial(GameConstants.kTexShield);
        }
    }
    //--------------------------------------------------------------------------------------------
    public void cleanup(){
        // Unsubscribes from the tank's events before the base teardown.
        onListenerRemoved();
        super.cleanup();
    }

    //---ILogEntityTankListener-------------------------------------------------------------------
    @Override
    public void onTankDie(){
        // On death, debris is thrown along the terrain normal under the tank instead of along a
        // hit direction.
        Vector2 v2Normal = LogManager.sInstance.m_World.m_HeightField.getNormal(m_pEntity.m_v2Position);
        m_pScene.m_ParticleEngine.createExplosion(
                DspParticleEngine.EParticleType.kPartType_Debris,
                m_pEntity.m_v2Position,
                v2Normal,
                MathUtil.kPI, 150, 2.0f, 9.0f);
        new DspRenderableFxExplosion(m_pScene, m_pEntity.m_v2Position, v2Normal, 3.0f);

        DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_exp_tank, m_v2Position, 8.0f);
    }
    //--------------------------------------------------------------------------------------------
    @Override
    public void onTankFireWeapon(Vector2 v2SpawnPos, Vector2 v2MuzzleVel){
        // Default muzzle flash; a laser gets a longer-lived flash with a larger second extent.
        float fLifetime = 0.4f;
        float fExtent = 2.0f;
        if (((LogEntityTank)m_pEntity).m_currentWeapon.m_DamageType == LogWeapon.kLaser){
            fLifetime = 1.0f;
            fExtent = 4.0f;
        }
        DspRenderableFxBillboard newParticle = new DspRenderableFxBillboard(
                m_pScene,
                m_pEntity.m_v2Position,
                fLifetime);
        // The flash is rotated to the muzzle velocity direction, converted from radians to
        // degrees.
        newParticle.m_fAngleZ = v2MuzzleVel.getAngle() * MathUtil.kRad2Deg;
        // Flash length grows with muzzle speed: speed 10 at modifier 2 gives 20 screen units, and
        // the second extent component is fExtent (2 or 4).
        newParticle.setExtent(new Vector2(0, 0), new Vector2(DspApplication.sfResModifier *v2MuzzleVel.length(), fExtent));
    }
    //--------------------------------------------------------------------------------------------
    @Override
    public void onTankHit(Vector2 v2HitDirection, int iDmg){
        // Hit debris follows the hit direction with a narrower spread argument, 0.7853982 (π/4),
        // than the kPI used on death.
        m_pScene.m_ParticleEngine.createExplosion(
                DspParticleEngine.EParticleType.kPartType_Debris,
                m_pEntity.m_v2Position,
                v2HitDirection,
                0.7853982f,
                10,
                2.0f,
                7.0f);
        // Floating damage numbers only appear when the sbHiFi tweakable is enabled.
        if (PlatformTweakables.sbHiFi){
            new DspRenderableDigits(m_pScene, String.valueOf(iDmg), 1.0f, 1.0f, 0.0f, 0.0f, m_v2Position);
        }
        DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_hit_tank2, m_v2Position, 3.0f);
    }
    //--------------------------------------------------------------------------------------------
    @Override
    public void onTankRewardGranted(LogReward reward){
        if (PlatformTweakables.sbHiFi){
            // Only positive reward amounts get a label; the health label is offset one unit up so
            // both labels can show at once without overlapping.
            if (reward.m_iTime > 0){
                new DspRenderableDigits(m_pScene, String.valueOf(reward.m_iTime) + " secs", 3.0f, 1.0f, 0.5f, 0.0f, m_v2Position);
            }
            if (reward.m_iHealth > 0){
                new DspRenderableDigits(m_pScene, String.valueOf(reward.m_iHealth) + " hit", 3.0f, 1.0f, 0.5f, 0.0f, m_v2Position.getAdded(new Vector2(0.0f, 1.0f)));
            }
        }
    }
    //--------------------------------------------------------------------------------------------
    @Override
    public void onTankShieldHit(LogShield shield, Vector2 v2HitDirection, int iDmg){
        // Shield debris is thrown back against the incoming hit direction.
        m_pScene.m_ParticleEngine.createExplosion(
                DspParticleEngine.EParticleType.kPartType_Debris,
                m_pEntity.m_v2Position,
                v2HitDirection.getScaled(-1.0f),
                MathUtil.kPI, 4, 2.0f, 1.0f);
        if (PlatformTweakables.sbHiFi){
            new DspRenderableDigits(m_pScene, String.valueOf(iDmg), 1.0f, 0.0f, 0.0f, 1.0f, m_v2Position);
        }
    }
    //--------------------------------------------------------------------------------------------
    @Override
    public void update(){
        // The base update runs first so that m_v2Position is current before the clip rectangle and
        // the smoke check use it.
        super.update();
        m_ClipRect.setCenter(m_v2Position);


        // make sure weapon vertices are in sync
        LogWeapon pWeapon = ((LogEntityTank) getEntity()).m_currentWeapon;
        // Aim is taken relative to the bearer's orientation because render rotates the whole mesh
        // by the tank orientation; with no weapon, the last angle is kept and the barrel stays as
        // it was.
        float fNewAngle = (pWeapon != null) ? pWeapon.m_fAimAngle - pWeapon.m_Bearer.m_fOrientation : m_fLastWpnAngle;
        if ((pWeapon != null) && (m_fLastWpnAngle != fNewAngle)){
            m_fLastWpnAngle = fNewAngle;
            RdrMeshDirect directMesh    = (RdrMeshDirect)m_Mesh;
            // create line using vector rotated by +/- 90 degrees. this will guarantee a visible line.
            Vector2 v2Direction = Vector2.fromAngle(m_fLastWpnAngle, DspApplication.sfResModifier);
            v2Temp.set(v2Direction);
            v2Temp.cross();
            v2Temp.scale(2 / v2Temp.length());

            // The quad runs from ±perpendicular at the origin to the axis end ±perpendicular; at
            // angle 0 with modifier 1 it spans (0,±2) to (1,±2), four units wide.
            directMesh.updateVtx(4, v2Temp.x, v2Temp.y, 0);
            directMesh.updateVtx(5, v2Direction.x + v2Temp.x, v2Direction.y + v2Temp.y, 0);
            directMesh.updateVtx(6, -v2Temp.x, -v2Temp.y, 0);
            directMesh.updateVtx(7, v2Direction.x - v2Temp.x, v2Direction.y - v2Temp.y, 0);
        }
        if (m_ShieldMaterial != null){
            // Shield opacity tracks the remaining amount, so 40 gives alpha 0.4; this needs the
            // entity's m_Shield to be set whenever the material exists.
            m_ShieldMaterial.m_fAlpha = (float)((LogEntityTank) getEntity()).m_Shield.m_iShieldAmount / 100.0f;
        }


        // Smoke is emitted by distance travelled, not by time: a stationary tank emits none, and
        // each puff spawns half a unit below the tank.
        if (m_v2LastSmokeParticle.getDistance(m_v2Position) > 0.2f){
            m_pScene.m_ParticleEngine.createParticle(DspParticleEngine.EParticleType.kPartType_Smoke, 500, m_v2Position.x, m_v2Position.y - 0.5f, 0, 0.5f);
            m_v2LastSmokeParticle.set(m_v2Position);
        }
    }
    //--------------------------------------------------------------------------------------------
    @Override
    public void render(){
        // The base render runs first, and the tank is drawn only when its clip rectangle overlaps
        // the camera's cull rectangle.
        super.render();
        if (m_pScene.m_pCamera.m_CullRect.intersects(m_ClipRect)){
            // Maps a world position to the screen as the screen centre plus the position times
            // sfResModifier; beginRender and endRender bracket these transforms.
            PlatformGLInterface.beginRender();

            // move to the tank position
            PlatformGLInterface.translate(PlatformGLInterface.siWidth / 2 + (m_v2Position.x * DspApplication.sfResModifier), PlatformGLInterface.siHeight / 2 + (m_v2Position.y * DspApplication.sfResModifier), 0);

            // render shield at zero orientation to prevent rotation
            if (m_ShieldRect != null){
                m_ShieldRect.render(m_ShieldMaterial);
            }

            // render tank at orientation
            PlatformGLInterface.rotate(getInterpolatedOrientation() * MathUtil.kRad2Deg, 0.0f, 0.0f, 1);
            // This rotation applies to both the body and the barrel, so the barrel ends up at the
            // weapon's aim angle in the world.
            m_Mesh.render(m_Material);

            PlatformGLInterface.endRender();
        }
    }
    //--------------------------------------------------------------------------------------------
    protected void onListenerRemoved(){
        // The null guard lets cleanup run even when the entity reference has been cleared.
        if (m_pEntity != null){
            ((LogEntityTank)m_pEntity).listenerRemove(this);
        }
    }
    //--------------------------------------------------------------------------------------------
}
