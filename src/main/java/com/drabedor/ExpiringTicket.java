package com.drabedor;

/**
 * Expiring ticket
 */
public class ExpiringTicket {

	//	Configuration that this ticket is expiring against
	final Settings policy;

	//	Expiry time for the ticket, in milli seconds
	private long expiresAt;

	//	Ticket
	private Cursor2 ticket;

	/**
	 * Class constructor
	 *
	 * @param cfg  Settings
	 * @param tkt  Cursor2
	 */
	public ExpiringTicket(Settings cfg, Cursor2 tkt) {
		policy = cfg;
		ticket = tkt;

		renew();
	}

	/**
	 * Return the expiry time for the ticket
	 *
	 * @return long
	 */
	public final long getExpiresAt() {
		return expiresAt;
	}

	/**
	 * Return the ticket
	 *
	 * @return Cursor2
	 */
	public final Cursor2 getTicket() {
		return ticket;
	}

	/**
	 * Renew the ticket using the configuration values
	 */
	public final void renew() {

		//	Set the ticket expiry time
		expiresAt = System.currentTimeMillis() + policy.ticketLifetime;
	}
}
