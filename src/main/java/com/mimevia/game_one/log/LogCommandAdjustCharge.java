package com.mimevia.game_one.log;

public class LogCommandAdjustCharge extends LogCommand
{
	private float m_fChargeDelta;

	public LogCommandAdjustCharge(int _iTarget, float _fDelta)
	{
		super(LogCommand.ECmdType.kWeaponCharge, _iTarget);
		m_fChargeDelta = _fDelta;
	}

	@Override
	public void doCommand()
	{
		LogEntity			pEntity = LogManager.sInstance.getEntity(getTarget());
		LogEntityTank	pTank = (LogEntityTank)pEntity;
		// Assumes checkCommand passed; the charge rises by the delta from its current value.
		pTank.m_currentWeapon.setCharge(pTank.m_currentWeapon.m_fCharge + m_fChargeDelta);
	}

	@Override
	public boolean checkCommand()
	{
		boolean						bRval = false;
		LogEntity					pEntity = LogManager.sInstance.getEntity(getTarget());
		if (pEntity != null && pEntity.m_eCategory == LogEntity.ECategory.kTank)
		{
			LogEntityTank		pTank = (LogEntityTank)pEntity;
			// A tank with no current weapon is rejected. Only the upper bound is checked. For
			// example, charge 0.8 with delta 0.3 against a maximum of 1.0 is rejected.
			bRval = pTank.m_currentWeapon != null &&
					pTank.m_currentWeapon.m_fMaximumCharge >= pTank.m_currentWeapon.m_fCharge + m_fChargeDelta;
		}
		return bRval;
	}
}
