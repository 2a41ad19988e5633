package com.drabedor;

import java.io.Serializable;

import org.Counter;

public final class ReportRecord implements Serializable
{

	//	Report kinds
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;

	//	Report name
	private String name;

	//	Description
	private String description;

	//	Line start offset
	private int startOffset;

	//	Line length
	private int length;

	//	Report comment and summary message
	private String comment;
	private String summary;

	//	Report occurrence count
	private int count;

	//	Report location
	private String location;

	//	Report target
	private String target;

	//	Report owner
	private String owner;

	//	Report source
	private String source;

	//	Report type
	private int kind;

	private int priority;

	private final static String[] STRINGS = {
			decodeString("".toCharArray()),

			decodeString("".toCharArray()),

			decodeString("".toCharArray()),

			decodeString("".toCharArray()),

			decodeString("".toCharArray()),

			decodeString("".toCharArray()),

			decodeString("".toCharArray()),

			decodeString("".toCharArray()),

			decodeString("".toCharArray()) };

	/**
	 * Construct a report record with the specified name.
	 * 
	 * @param name
	 *            java.lang.String
	 */
	public ReportRecord(String name)
	{
		this.name = name;
	}

	/**
	 * Return the description.
	 * 
	 * @return java.lang.String
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Return the report comment.
	 * 
	 * @return String
	 */
	public final String getComment()
	{
		return comment;
	}

	/**
	 * Return the report summary.
	 * 
	 * @return String
	 */
	public final String getSummary()
	{
		return summary;
	}

	/**
	 * Return the occurrence count.
	 * 
	 * @return int
	 */
	public final int getCount()
	{
		return count;
	}

	/**
	 * Return the report location.
	 * 
	 * @return String
	 */
	public final String getLocation()
	{
		return location;
	}

	/**
	 * Return the report target.
	 * 
	 * @return String
	 */
	public final String getTarget()
	{
		return target;
	}

	/**
	 * Return the report owner.
	 * 
	 * @return String
	 */
	public final String getOwner()
	{
		return owner;
	}

	/**
	 * Return the start offset.
	 * 
	 * @return int
	 */
	public final int getStartOffset()
	{
		return startOffset;
	}

	/**
	 * Return the report name.
	 * 
	 * @return java.lang.String
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * Return the report source.
	 * 
	 * @return String
	 */
	public final String getSource()
	{
		return source;
	}

	/**
	 * Return the length.
	 * 
	 * @return int
	 */
	public final int getLength()
	{
		return length;
	}

	/**
	 * Return the report type/kind.
	 * 
	 * @return int
	 */
	public final int getKind()
	{
		return kind;
	}

	/**
	 * Return the kind as a string.
	 * 
	 * @return java.lang.String
	 */
	public final String getKindLabel()
	{
		return ReportRecord.kindLabel(kind);
	}

	/**
	 * Return the priority.
	 * 
	 * @return int
	 */
	public final int getPriority()
	{
		return priority;
	}

	/**
	 * Set the description.
	 * 
	 * @param desc
	 *            java.lang.String
	 */
	public void setDescription(String desc)
	{
		description = desc;
	}

	/**
	 * Set the occurrence count.
	 * 
	 * @param cnt
	 *            int
	 */
	public final void setCount(int cnt)
	{
		count = cnt;
	}

	/**
	 * Set the report location.
	 * 
	 * @param loc
	 *            String
	 */
	public final void setLocation(String loc)
	{
		location = loc;
	}

	/**
	 * Set the report target.
	 * 
	 * @param tgt
	 *            String
	 */
	public final void setTarget(String tgt)
	{
		target = tgt;
	}

	/**
	 * Set the report owner.
	 * 
	 * @param fo
	 *            String
	 */
	public final void setOwner(String fo)
	{
		owner = fo;
	}

	/**
	 * Set the start offset.
	 * 
	 * @param off
	 *            int
	 */
	public final void setStartOffset(int off)
	{
		startOffset = off;
	}

	/**
	 * Set the report source.
	 * 
	 * @param src
	 *            String
	 */
	public final void setSource(String src)
	{
		source = src;
	}

	/**
	 * Set the length.
	 * 
	 * @param len
	 *            int
	 */
	public void setLength(int len)
	{
		length = len;
	}

	/**
	 * Set the report kind/type.
	 * 
	 * @param kind
	 *            int
	 */
	public final void setKind(int kind)
	{
		this.kind = kind;
	}

	/**
	 * Set the priority.
	 * 
	 * @param pri
	 *            int
	 */
	public void setPriority(int pri)
	{
		priority = pri;
	}

	/**
	 * Return the report record as a string.
	 * 
	 * @return java.lang.String
	 */
	public final String toString()
	{
		int Lambda = RuntimeFlags.counter;
		StringBuffer str = new StringBuffer();

		str.append("");
		str.append(getName());
		str.append(STRINGS[2]);
		str.append(getStartOffset());
		str.append(STRINGS[3]);
		str.append(getOwner());
		str.append(STRINGS[0]);
		str.append(getCount());
		str.append(STRINGS[1]);
		str.append(getKindLabel());
		str.append("");

		String recStr = str.toString();

		if (Counter.Debug != 0)
		{
			Lambda++;
			RuntimeFlags.counter = Lambda;
		}
		return recStr;
	}

	public static final String kindLabel(int ktype)
	{
		String kindStr = null;
		switch (ktype)
		{
		case TYPE_0:
			kindStr = STRINGS[5];
			break;
		case TYPE_1:
			kindStr = STRINGS[8];
			break;
		case TYPE_2:
			kindStr = STRINGS[7];
			break;
		case TYPE_3:
			kindStr = STRINGS[6];
			break;
		default:
			kindStr = STRINGS[4];
			break;
		}
		return kindStr;
	}

	private static String decodeString(char[] chars)
	{
		int length = chars.length;
		int i = 0;
		boolean first = length != 1;
		char[] result = chars;
		int count = length;
		do
		{
			if (first)
			{
				if (count > i)
				{
					first = false;
					continue;
				}
				return new String(result).intern();
			}
			int key;
			switch (i % 5)
			{
			case 0:
				key = 111;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 91;
				break;
			}
			result[i] = (char) (result[i] ^ key);
			i++;
			count = length;
			first = true;
		} while (true);
	}
}
