package com.mimevia.game_one.log;

public class LogCommand
{
	public final ECmdType m_CmdType;
	private int									m_iTargetEntity;
	public final boolean					m_bDirect;

	enum ECmdType
	{
		kTankMove,
		kTankSwitchWeapon,
		kWeaponTrigger,
		kWeaponAim,
		kWeaponCharge,
	}

	protected LogCommand(ECmdType _eType, int _iTarget)
	{
		m_CmdType = _eType;
		m_iTargetEntity = _iTarget;
		// Only move and charge commands are direct; every other type leaves this false.
		m_bDirect = (m_CmdType == ECmdType.kTankMove || m_CmdType == ECmdType.kWeaponCharge);
	}

	public int	getTarget()
	{
		return m_iTargetEntity;
	}

	/**
	 * The base command never passes its check, so subclasses override both checkCommand and
	 * doCommand.
	 */
	public boolean checkCommand()
	{
		return false;
	}

	/**
	 * Use this method to translate the command into its actual manipulation of the LogManager
	 */
	public void doCommand()
	{}
}
