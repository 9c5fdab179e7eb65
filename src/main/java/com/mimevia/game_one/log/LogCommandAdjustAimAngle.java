/*
 * Changes the current weapon's absolute aim angle on a tank by a fixed delta. checkCommand accepts
 * only an existing tank that has a current weapon. doCommand casts and dereferences without
 * checking, so it relies on checkCommand having passed.
 */
package com.mimevia.game_one.log;

public class LogCommandAdjustAimAngle extends LogCommand
{
	private float m_fAimDelta;

	public LogCommandAdjustAimAngle(int _iTarget, float _fAimDelta)
	{
		super(LogCommand.ECmdType.kWeaponAim, _iTarget);
		m_fAimDelta = _fAimDelta;
	}

	@Override
	public void doCommand()
	{
		LogEntity			pEntity = LogManager.sInstance.getEntity(getTarget());
		LogEntityTank	pTank = (LogEntityTank)pEntity;
		// The change is relative: an aim of 30 with a delta of -5 becomes 25.
		pTank.m_currentWeapon.setAimAngleAbs(pTank.m_currentWeapon.getAimAngleAbs() + m_fAimDelta);
	}

	@Override
	public boolean checkCommand()
	{
		boolean						bRval = false;
		LogEntity					pEntity = LogManager.sInstance.getEntity(getTarget());
		if (pEntity != null && pEntity.m_eCategory == LogEntity.ECategory.kTank)
		{
			LogEntityTank		pTank = (LogEntityTank)pEntity;
			if (pTank.m_currentWeapon != null)
			{
				bRval = true;
			}
		}
		return bRval;
	}
}
