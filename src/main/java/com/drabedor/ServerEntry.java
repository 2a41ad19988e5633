package com.drabedor;

import java.util.Vector;

import org.Counter;

/**
 * The Server Entry class holds the name, label, owner, group, members, flags and
 * comment of an entry.
 */
public class ServerEntry {

	//	Name of the entry
	private String name;
	//	User configurable label for the entry
	private String label;
	//	Content option
	private byte[] content;
	
	//	Owner and group of the entry
	private String owner;
	private String group;
	
	//	List of members
	private Vector members;
	
	//	Flag to indicate if the entry is hidden
	private boolean hidden;
	//	Flag to indicate if the entry is writable
	private boolean writable;
	
	//	Optional comment for the entry
	private String comment;
	
	//	Constant strings
	private static final String labels[] = {
		"", "",
		"", "", "", "",
		"", "", ""
	};

	/**
	 * Class constructor
	 */
	public ServerEntry() {
	}

	/**
	 * Class constructor
	 *
	 * @param name String
	 * @param label String
	 */
	public ServerEntry(String name, String label) {
		setName(name);
		setLabel(label);
	}

	/**
	 * Add a member to the list of members
	 *
	 * @param user String
	 */
	public final void addMember(String user) {
		if (members == null)
			members = new Vector();
		members.addElement(user);
	}

	/**
	 * Check if the specified user is allowed, no member list allows all users
	 *
	 * @param user String
	 * @return boolean
	 */
	public final boolean allowsMember(String user) {
		if (members == null)
			return true;
		if (members.contains(user) == true)
			return true;
		return false;
	}

	/**
	 * Determine if this entry has an associated comment
	 *
	 * @return boolean
	 */
	public final boolean hasComment() {
		return comment != null ? true : false;
	}

	/**
	 * Return the comment for the entry
	 *
	 * @return String
	 */
	public final String getComment() {
		return comment;
	}

	/**
	 * Return the configurable label of the entry
	 *
	 * @return String
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * Determine if this entry has a content option associated
	 *
	 * @return boolean
	 */
	public final boolean hasContent() {
		return content != null ? true : false;
	}

	/**
	 * Return the content option
	 *
	 * @return byte[]
	 */
	public final byte[] getContent() {
		return content;
	}

	/**
	 * Return the name of the entry
	 *
	 * @return String
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Return the entry owner
	 *
	 * @return String
	 */
	public final String getOwner() {
		return owner;
	}

	/**
	 * Return the entry group name
	 *
	 * @return String
	 */
	public final String getGroup() {
		return group;
	}

	/**
	 * Check if a user is contained in the list of members, no member list permits all users.
	 *
	 * @param user String
	 * @return boolean
	 */
	public final boolean isPermitted(String user) {
		if (members != null)
		{
			if (members.contains(user) == false)
				return false;
		}
		return true;
	}

	/**
	 * Determine if this entry has a list of members
	 *
	 * @return boolean
	 */
	public final boolean hasMembers() {
		return members != null ? true : false;
	}

	/**
	 * Return the list of members
	 *
	 * @return Vector
	 */
	public final Vector getMembers() {
		return members;
	}

	/**
	 * Determine if the entry is hidden
	 *
	 * @return boolean
	 */
	public final boolean isHidden() {
		return hidden;
	}

	/**
	 * Determine if the entry is writable
	 *
	 * @return boolean
	 */
	public final boolean isWritable() {
		return writable;
	}

	/**
	 * Remove all the member information
	 */
	public final void clearMembers() {
		members = null;
	}

	/**
	 * Remove a member, the list is dropped when it becomes empty
	 *
	 * @param user String
	 */
	public final void removeMember(String user) {
		if (members != null)
		{
			members.removeElement(user);
			if (members.size() == 0)
				members = null;
		}
	}

	/**
	 * Set the hidden flag
	 *
	 * @param hidden boolean
	 */
	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Set the writable flag for the entry
	 *
	 * @param writable boolean
	 */
	public final void setWritable(boolean writable) {
		this.writable = writable;
	}

	/**
	 * Set the comment for the entry
	 *
	 * @param comment String
	 */
	public final void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Set the configurable label for the entry
	 *
	 * @param label String
	 */
	public final void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Set the content option
	 *
	 * @param content byte[]
	 */
	public final void setContent(byte[] content) {
		this.content = content;
	}

	/**
	 * Set the name of the entry
	 *
	 * @param name String
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Set the owner of the entry
	 *
	 * @param owner String
	 */
	public final void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Set the group name for the entry
	 *
	 * @param group String
	 */
	public final void setGroup(String group) {
		this.group = group;
	}

	/**
	 * Return a formatted string
	 *
	 * @return String
	 */
	public String toString() {
		boolean flag = Resource2.strict;
		StringBuffer str = new StringBuffer();
		str.append("");
		str.append(getName());
		str.append("");
		str.append(getLabel());
		boolean cond = hasContent();
		if (!flag)
		{
			if (cond)
			{
				str.append(labels[1]);
				str.append(com.drabedor.util.ByteEncoder.encode(getContent()));
			}
			if (isHidden())
				str.append(labels[8]);
			cond = isWritable();
		}
		if (cond)
			str.append(labels[4]);
		str.append(labels[3]);
		str.append(getOwner());
		str.append(labels[0]);
		str.append(getGroup());
		str.append(labels[2]);
		if (!flag)
		{
			if (members == null)
			{
				str.append(labels[6]);
				if (flag)
					str.append(members);
			}
			else
				str.append(members);
		}
		str.append("");
		str.append(labels[7]);
		if (!flag)
		{
			if (hasComment())
			{
				str.append(getComment());
				if (flag)
					str.append(labels[5]);
			}
			else
				str.append(labels[5]);
		}
		String temp = str.toString();
		if (Counter.Debug != 0)
			Resource2.strict = !flag;
		return temp;
	}
}
