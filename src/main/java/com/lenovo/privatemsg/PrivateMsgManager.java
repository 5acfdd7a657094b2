package com.lenovo.privatemsg;

/////////////////////////////////////////////////////////////////////////
//
// PrivateMsgManager
//
// PURPOSE:  private msg manager class
//
// NOTES:    this class provides operatation function for private msg
//
/////////////////////////////////////////////////////////////////////////

public class PrivateMsgManager 
{
	public PrivateMsgManager( )
	{		
	
	}
	
	
	/**
	 * Returns false for any message ID and changes nothing.
	 */
	public boolean deleteAmsg(int message_ID)
	{
		
		
		
		return false;
	}
}
