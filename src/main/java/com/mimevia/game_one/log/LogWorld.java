/*
 * Builds one level and decides when it ends. instantiateAndAssign constructs the world, which sets
 * the time limit. It then creates the terrain, the human tank and the AI tanks in that order,
 * because enemy placement reads the heightfield bounds and the player tank's position through
 * PlatformInput.siPlayerTankId. Difficulty (0 to 3) and progress (the level number) scale the time
 * limit, terrain width, enemy count, health, shields and weapons. Each call to
 * updateAndCheckForWin tests the end conditions and counts the clock down. When a human player is
 * left as winner, grantProgressReward gives the player's tank health, shield and possibly a
 * weapon, and records them in public fields.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.platform.PlatformInput;

public class LogWorld {
    public LogHeightfield       m_HeightField;

    /**
     * Level at which the level-dependent part of the time limit reaches zero; any higher progress
     * gives the same time as this level.
     */
    public final static int siMaxLevel          = 50;

    /**
     * Difficulty values select the switch cases below and also enter arithmetic such as (d + 1)
     * and (3 - d + 1), so they rely on staying within 0 to 3.
     */
    public final static int siDifficultyEasy    = 0;
    public final static int siDifficultyMedium  = 1;
    public final static int siDifficultyHard    = 2;
    public final static int siDifficultyExpert  = 3;

    public final static int kGameEndCond_NoEnemyEntitiesLeft        = 0;
    public final static int kGameEndCond_OutOfTime                  = kGameEndCond_NoEnemyEntitiesLeft + 1;


    /**
     * Number of end conditions; it sizes m_vGameEndConditions and bounds the constructor's reset
     * loop.
     */
    public final static int kGameEndCond_Max                        = kGameEndCond_OutOfTime + 1;

    /**
     * Only reachable through instantiateAndAssign, which runs the other setup steps in the
     * required order.
     */
    private LogWorld(int _iSeed, int _iDifficulty, int _iProgress) {
        for (int iCount = 0; iCount < kGameEndCond_Max; ++iCount) {
            m_vGameEndConditions[iCount] = false;
        }

        // Share of the level range still ahead: progress 10 gives 1 - 10/50 = 0.8, and progress
        // past 50 would go negative, hence the clamp to 0.
        float dynPart = 1.0f - ((float) _iProgress / (float) siMaxLevel);

        if (dynPart < 0.0)
            dynPart = 0.0f;

        // Time limit in seconds, e.g. easy at progress 10 gives 70 + 0.8 * 100 = 150; an unknown
        // difficulty leaves the total at 0.
        switch (_iDifficulty) {
            case siDifficultyEasy:
                m_iTimeTotal = (int) (70.0f + dynPart *100.0f);
                break;
            case siDifficultyMedium:
                m_iTimeTotal = (int) (70.0f + dynPart *90.0f);
                break;
            case siDifficultyHard:
                m_iTimeTotal = (int) (60.0f + dynPart *90.0f);
                break;
            case siDifficultyExpert:
                m_iTimeTotal = (int) (50.0f + dynPart *90.0f);
                break;
        }

        // Converts seconds to hundredths of a second (150 becomes 15000), the unit
        // updateAndCheckForWin subtracts by dividing elapsed milliseconds by 10.
        m_iTimeTotal *= 100;


        m_iTimeLeft = m_iTimeTotal;
        // The countdown reference starts at creation, so the first decrement covers only time
        // since the world was built.
        m_iLastCheck = BaseTimer.sInstance.m_iCurrentMillisecs;
    }

    private void createHeightfield(int _iSeed, int _iDifficulty, int _iProgress) {
        int iMaxX = 0;

        // Terrain width starts from a per-difficulty base and grows by 6 to 9 per level: medium at
        // progress 4 gives 48 + 4 * 7 = 76.
        switch (_iDifficulty) {
            case siDifficultyEasy:
                iMaxX = 32;
                break;
            case siDifficultyMedium:
                iMaxX = 48;
                break;
            case siDifficultyHard:
                iMaxX = 56;
                break;
            case siDifficultyExpert:
                iMaxX = 64;
                break;
        }

        for (int iCount = 0; iCount < _iProgress; ++iCount) {
            switch (_iDifficulty) {
                case siDifficultyEasy:
                    iMaxX += 6;
                    break;
                case siDifficultyMedium:
                    iMaxX += 7;
                    break;
                case siDifficultyHard:
                    iMaxX += 8;
                    break;
                case siDifficultyExpert:
                    iMaxX += 9;
                    break;
            }
        }

        m_HeightField = new LogHeightfield(0, iMaxX, -7, _iSeed);
        // Each level draws a new horizontal wind between -1.25 and 1.25 from the manager's shared
        // random generator and writes it into the shared GameConstants.kWind.
        GameConstants.kWind.x = MathUtil.getRandomFloat(LogManager.sInstance.m_Random, -1.25f, 1.25f);
    }

    private void createEnemyTanks(int _iSeed, int _iDifficulty, int _iProgress) {
        LogEntityTank newTank;

        // Dereferences the player's tank, so createPlayer must have run first.
        float fPlayerTankX  = LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId).m_v2Position.x;
        int iTotalSize      = m_HeightField.m_iMaxX - m_HeightField.m_iMinX;
        // Count bounds come from progress and difficulty, capped by terrain width: width 76,
        // medium, progress 4 gives min clamp(5, 1, 5.07) = 5 and max clamp(7, 1, 10.86) = 7.
        int iNumTanksMin    = (int) MathUtil.clamp((float) _iProgress + 1, 1.0f, (float) iTotalSize / 15.0f);
        int iNumTanksMax    = (int) MathUtil.clamp((float) _iProgress + 2 + _iDifficulty, 1.0f, (float) iTotalSize / 7.0f);

        // nextInt excludes its bound, so the count runs from min to max - 1; the example above
        // yields 5 or 6.
        int iNumTanks       = iNumTanksMin + LogManager.sInstance.m_Random.nextInt(iNumTanksMax - iNumTanksMin);
        // Spacing between tanks; the division is done on ints, so width 76 with 5 tanks gives 12
        // rather than 12.67.
        float fIteWidth     = iTotalSize / (iNumTanks + 1);

        float fCurrentPos   = MathUtil.getRandomFloat(LogManager.sInstance.m_Random, m_HeightField.m_iMinX + 6, m_HeightField.m_iMinX + 8);
        // A single AI player owns every enemy tank placed below.
        LogPlayerAI aiPlayer = new LogPlayerAI("AI " + iNumTanks, _iDifficulty);
        LogManager.sInstance.addPlayer(aiPlayer);

        int iPlacedTank = 0;
        int iTotalTanks = iNumTanks;

        // Spots within 7 units of the player tank are skipped while the cursor still advances, and
        // the loop stops once the cursor passes the right edge, so fewer than iTotalTanks tanks
        // may be placed.
        while(iNumTanks > 0) {
            if (Math.abs(fPlayerTankX - fCurrentPos) >= 7) {
                newTank = (LogEntityTank) LogManager.sInstance.createEntity(LogEntity.ECategory.kTank, 0, new MathUtil.Vector2(fCurrentPos, m_HeightField.getHeight(fCurrentPos)), aiPlayer);

                newTank.m_fSpeedModifier = 0.4f;
                // Reward factors grow with the tanks still to place or already placed, and with 4
                // - difficulty: on easy with 5 tanks left to place, the first factor is 6 * 8 =
                // 48.
                newTank.m_RewardOnKill = new LogReward((iNumTanks + 1) * ((3-_iDifficulty + 1) * 2),
                        (iTotalTanks - iNumTanks + 1) * (3-_iDifficulty + 1) * 5,
                        (iTotalTanks - iNumTanks + 1) * 4 * 10
                );

                if (newTank.m_RewardOnKill.m_iHealth > 50)
                    newTank.m_RewardOnKill.m_iHealth = 50;
                if (newTank.m_RewardOnKill.m_iTime > 20)
                    newTank.m_RewardOnKill.m_iTime = 20;

                // Time rewards are dropped on easy and medium, where updateAndCheckForWin never
                // counts the clock down; this reads the manager's stored difficulty, not the
                // parameter.
                if (LogManager.sInstance.m_ProgressInfo.m_iDifficulty <= siDifficultyMedium)
                    newTank.m_RewardOnKill.m_iTime = 0;

                // Each earlier tank adds (difficulty + 1) * 20 health: the third tank on hard
                // gains 2 * 3 * 20 = 120, and the total is capped at 400.
                newTank.m_iHealth += (iTotalTanks - iNumTanks) * (_iDifficulty + 1) * 20;
                if (newTank.m_iHealth > 400)
                    newTank.m_iHealth = 400;

                // Shields start at progress 4; the amount grows by (difficulty + 5) per level,
                // e.g. expert at progress 10 adds 80, capped at 250.
                if (_iProgress > 3) {
                    LogShield shield = new LogShield(newTank, 20, 0.9f, 1.0f, false);

                    shield.m_iShieldAmount += (_iDifficulty + 5) * _iProgress;
                    if (shield.m_iShieldAmount > 250)
                        shield.m_iShieldAmount = 250;

                    shield.m_fRadius += 0.3f;

                    // From the fourth placed tank on, shields also reflect projectiles.
                    if (iPlacedTank > 2)
                        shield.m_bReflectProjectiles = true;

                    // Speed scale rises with level and tank index: progress 10, hard, fourth tank
                    // gives 0.7 + (10 + 3 * 4) / 100 = 0.92, clamped to 0.7..1.4; only shielded
                    // tanks get this max speed.
                    float fScale = MathUtil.clamp(0.7f + ((float)_iProgress + ((float)iPlacedTank * (2.0f + (float)_iDifficulty))) / 100.0f, 0.7f, 1.4f);

                    newTank.m_fMaxSpeed = 1.0f * fScale;
                    newTank.setShield(shield);
                }

                aiPlayer.addTank(newTank);

                // Loadout by placement index: tanks 0 and 1 get shotgun and gatling, tank 2 gets
                // missile launcher and shotgun, tank 3 gets missile launcher and mortar, and tanks
                // 4 onward add a laser. Each weapon is constructed with the tank and not kept
                // here.
                if (iPlacedTank > 1)
                    new LogWeaponMissileLauncher(newTank);

                if (iPlacedTank < 3)
                    new LogWeaponShotgun(newTank);

                if (iPlacedTank > 2)
                    new LogWeaponMortar(newTank);

                if (iPlacedTank < 2)
                    new LogWeaponGatling(newTank);

                if (iPlacedTank > 3)
                    new LogWeaponLaser(newTank);

                // The counters change only when a tank is placed, so iPlacedTank always equals
                // iTotalTanks - iNumTanks.
                --iNumTanks;
                ++iPlacedTank;

            }
            // The next spot is one spacing ahead, jittered by up to 2 units either way.
            fCurrentPos += MathUtil.getRandomFloat(LogManager.sInstance.m_Random, -2.0f, 2.0f) + fIteWidth;
            if (fCurrentPos > m_HeightField.m_iMaxX)
                break;
        }

        aiPlayer.postInit();
    }

    private void createPlayer(int _iDifficulty) {
        LogPlayerHuman player = new LogPlayerHuman("Human");
        LogEntityTank   newTank = (LogEntityTank) LogManager.sInstance.createEntity(LogEntity.ECategory.kTank, 0, new MathUtil.Vector2(MathUtil.getRandomFloat(LogManager.sInstance.m_Random, 2.0f, 8.0f), 1), player);
        // The tank id is published here for createEnemyTanks, grantProgressReward and the
        // accelerometer handler.
        PlatformInput.siPlayerTankId = newTank.m_iID;

        LogManager.sInstance.addPlayer(player);


        new LogWeaponGatling(newTank);
        new LogWeaponShotgun(newTank);

        // Starting health falls from 300 on easy to 100 on expert, and the shield arguments change
        // with it.
        switch (_iDifficulty) {
            case siDifficultyEasy:
                newTank.m_iHealth = 300;
                newTank.setShield(new LogShield(newTank, 100, 0.9f, 1.5f, true));
                break;
            case siDifficultyMedium:
                newTank.m_iHealth = 200;
                newTank.setShield(new LogShield(newTank, 100, 0.75f, 1.5f, true));
                break;
            case siDifficultyHard:
                newTank.m_iHealth = 150;
                newTank.setShield(new LogShield(newTank, 75, 0.75f, 1.5f, true));
                break;
            case siDifficultyExpert:
                newTank.m_iHealth = 100;
                newTank.setShield(new LogShield(newTank, 50, 0.5f, 1.5f, false));
                break;
        }

        LogManager.sInstance.m_LocalPlayer = player;
    }

    /**
     * The order matters: the constructor sets the time, createHeightfield defines the bounds,
     * createPlayer publishes the player tank id, and createEnemyTanks needs both. The world is
     * assigned to the manager before these steps run.
     */
    public final static void instantiateAndAssign(LogManager _Manager, int _iSeed, int _iDifficulty, int _iProgress) {
        _Manager.m_World = new LogWorld(_iSeed, _iDifficulty, _iProgress);
        _Manager.m_World.createHeightfield(_iSeed, _iDifficulty, _iProgress);
        _Manager.m_World.createPlayer(_iDifficulty);
        _Manager.m_World.createEnemyTanks(_iSeed, _iDifficulty, _iProgress);
    }

    public void cleanup() {
        m_HeightField.cleanup();
    }

    /**
     * Indexed by the kGameEndCond_ constants and set by updateAndCheckForWin.
     */
    public boolean m_vGameEndConditions[] = new boolean[kGameEndCond_Max];
    public LogPlayer m_WinningPlayer = null;
    /**
     * Both count hundredths of a second.
     */
    public int m_iTimeTotal;
    public int m_iTimeLeft;
    /**
     * Millisecond timestamp of the last countdown step.
     */
    private long m_iLastCheck;

    public boolean	updateAndCheckForWin() {
        boolean bRetVal = false;
        // The level ends when at most one player is left in the manager's list.
        m_vGameEndConditions[kGameEndCond_NoEnemyEntitiesLeft] = LogManager.sInstance.m_vPlayer.size() <= 1;

        if (m_vGameEndConditions[kGameEndCond_NoEnemyEntitiesLeft]) {
            bRetVal = true;

            // With no player left, m_WinningPlayer keeps its previous value, which starts as null,
            // so no reward is granted.
            if (LogManager.sInstance.m_vPlayer.size() > 0)
                m_WinningPlayer = LogManager.sInstance.m_vPlayer.get(0);

            //	Grant bonus
            if (m_WinningPlayer != null && m_WinningPlayer.m_iType == LogPlayer.siPlayerTypeHuman) {
                grantProgressReward();
            }
        } else {
            // Only hard and expert run the clock; on easy and medium m_iTimeLeft never drops.
            if (LogManager.sInstance.m_ProgressInfo.m_iDifficulty > siDifficultyMedium) {
                // Elapsed milliseconds become hundredths of a second: 250 ms since the last check
                // subtracts 25.
                int iDelta = (int) ((BaseTimer.sInstance.m_iCurrentMillisecs - m_iLastCheck) / 10);
                m_iLastCheck = BaseTimer.sInstance.m_iCurrentMillisecs;

                m_iTimeLeft -= iDelta;
            }
            m_vGameEndConditions[kGameEndCond_OutOfTime] = m_iTimeLeft <= 0;

            if (m_vGameEndConditions[kGameEndCond_OutOfTime]) {
                bRetVal = true;
                // Clamped so the remaining time never reads negative.
                m_iTimeLeft = 0;
            }
        }

        return bRetVal;
    }

    public LogWeapon m_RewardWeapon;
    public int m_RewardHealth;
    public int m_RewardShield;

    /**
     * Rewards are stored in the public fields as well as applied. m_RewardWeapon is reset so that
     * a win with no new weapon reports none. If the player tank is gone, the health and shield
     * fields keep their earlier values.
     */
    private void grantProgressReward() {
        m_RewardWeapon = null;
        int iDifficulty = LogManager.sInstance.m_ProgressInfo.m_iDifficulty;
        int iProgress = LogManager.sInstance.m_ProgressInfo.m_iProgress;
        LogEntityTank pPlayerTank = (LogEntityTank)LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId);

        if (pPlayerTank != null) {
            for (int iWeaponType = 0; iWeaponType < LogWeapon.kMaxWeaponTypes; ++iWeaponType) {
                // Picks the first weapon type the player lacks whose threshold (every second entry
                // of svWeaponCat) is below progress minus difficulty: progress 5 on medium gives
                // 4, so a type with threshold 3 qualifies.
                if (	(iProgress - iDifficulty) > LogWeapon.svWeaponCat[iWeaponType * 2]
                        && !pPlayerTank.hasWeapon(iWeaponType)) {
                    m_RewardWeapon = LogWeapon.valueOf(iWeaponType, pPlayerTank);
                    break;
                }
            }

            switch (iDifficulty) {
                case siDifficultyEasy:
                    m_RewardHealth = 200;
                    m_RewardShield = 100;
                    break;
                case siDifficultyMedium:
                    m_RewardHealth = 100;
                    m_RewardShield = 75;
                    break;
                case siDifficultyHard:
                    m_RewardHealth = 50;
                    m_RewardShield = 75;
                    break;
                case siDifficultyExpert:
                    m_RewardHealth = 25;
                    m_RewardShield = 50;
                    break;
            }

            // Health is added only below 800, so it can end above that (790 + 200 = 990);
            // otherwise the reported health reward is 0. The shield reward is always applied.
            if (pPlayerTank.m_iHealth < 800)
                pPlayerTank.m_iHealth += m_RewardHealth;
            else
                m_RewardHealth = 0;

            pPlayerTank.addShieldAmount(m_RewardShield);
        }
    }
}
