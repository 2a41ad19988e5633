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
	private DirectorySearch ticket;

	/**
	 * Class constructor
	 *
	 * @param cfg  Settings
	 * @param tkt  DirectorySearch
	 */
	public ExpiringTicket(Settings cfg, DirectorySearch tkt) {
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
	 * @return DirectorySearch
	 */
	public final DirectorySearch getTicket() {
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
