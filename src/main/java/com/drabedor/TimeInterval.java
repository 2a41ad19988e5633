package com.drabedor;

import java.util.Date;

/**
 * A TimeInterval represents a span of time, measured in long values.
 */
public class TimeInterval {
	//	Id of the time interval 
	private int id;
	//	Time range of the interval
	private long from;
	private long until;


	//	Constant strings
	private static final String labels[] = {
		"", "", "", ""
	};

	/**
	 * Class constructor
	 *
	 * @param id int
	 * @param until long
	 */
	public TimeInterval(int id, long until) {
		this.id = id;
		this.from = -1L;
		this.until = until;
	}

	/**
	 * Class constructor
	 *
	 * @param id int
	 * @param from long
	 * @param until long
	 */
	public TimeInterval(int id, long from, long until) {
		this.id = id;
		this.from = from;
		this.until = until;
	}

	/**
	 * Return the interval id
	 *
	 * @return int
	 */
	public final int getId() {
		return id;
	}

	/**
	 * Check if there is a 'from' value set
	 *
	 * @return boolean
	 */
	public final boolean hasFrom() {
		return from != -1L ? true : false;
	}

	/**
	 * Return the from value for the interval
	 *
	 * @return long
	 */
	public final long getFrom() {
		return from;
	}

	/**
	 * Return the until value for the interval
	 *
	 * @return long
	 */
	public final long getUntil() {
		return until;
	}

	/**
	 * Check if the specified time falls within this interval
	 *
	 * @param time long
	 * @return boolean
	 */
	public final boolean covers(long time) {
		boolean cmp = StoreException.flag;
		boolean ltValue = hasFrom();
		if (cmp == false)
		{
			if (ltValue)
			{
				long time2 = getFrom();
				ltValue = (time < time2 ? true : false);
				if (ltValue)
					return false;
			}
			long untilTime = getUntil();
			ltValue = (time <= untilTime ? true : false);
		}
		return ltValue;
	}

	/**
	 * Return the time interval as a formatted string
	 *
	 * @return String
	 */
	public String toString() {
		boolean flag = StoreException.flag;
		StringBuffer str = new StringBuffer();
		str.append(labels[1]);
		str.append(getId());
		str.append(labels[0]);
		if (!flag)
		{
			if (hasFrom())
			{
				str.append(new Date(getFrom()));
				if (flag)
					str.append(labels[2]);
			}
			else
				str.append(labels[2]);
		}
		str.append(labels[3]);
		str.append(new Date(getUntil()));
		str.append("");
		return str.toString();
	}
}
