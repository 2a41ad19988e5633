package com.drabedor;

public interface Stepper
{

	/**
	 * Prepare a resource entry.
	 * 
	 * @param ctx
	 *            Context.
	 * @param source
	 *            Source listener.
	 * @param target
	 *            Target channel.
	 * @return Resource entry.
	 * @exception ProtocolException3
	 *                On error.
	 */
	public ResourceEntry prepare(SessionContext ctx, TreeConnection source, NetworkFile target) throws ProtocolException3;

	/**
	 * Evaluate.
	 * 
	 * @param ctx
	 *            Context.
	 * @param source
	 *            Source listener.
	 * @param target
	 *            Target channel.
	 * @return int Status value.
	 * @exception ProtocolException3
	 *                On error.
	 */
	public int evaluate(SessionContext ctx, TreeConnection source, NetworkFile target) throws ProtocolException3;

	/**
	 * Apply a resource entry.
	 * 
	 * @param ctx
	 *            Context.
	 * @param source
	 *            Source listener.
	 * @param target
	 *            Target channel.
	 * @param res
	 *            Resource entry.
	 * @exception ProtocolException3
	 *                On error.
	 */
	public void apply(SessionContext ctx, TreeConnection source, NetworkFile target, ResourceEntry res) throws ProtocolException3;
}
