package com.drabedor;

/**
 * Change Event Listener Interface
 * 
 * <p> The listener is called about changes of the Session Info.
 */
public interface ChangeListener {

	/**
	 * The onChanged is called when the session info has changed.
	 *
	 * @param si SessionInfo
	 */
	public void onChanged(SessionInfo si);

	/**
	 * The onChangeRequested is called to ask whether a change is allowed.
	 *
	 * @param si SessionInfo
	 * @return True if the change is allowed, false if the change shall be canceled.
	 */
	public boolean onChangeRequested(SessionInfo si);
}
