package com.drabedor;

import java.io.File;
import java.io.IOException;

import org.Counter;

public class FileTask
{

	//	Task state values
	public final static int STATE_IDLE = 0;
	public final static int STATE_QUEUED = 1;
	public final static int STATE_STARTING = 2;
	public final static int STATE_ACTIVE = 3;
	public final static int STATE_PAUSED = 4;
	public final static int STATE_WAITING = 5;
	public final static int STATE_DONE = 6;
	public final static int STATE_FAILED = 7;

	//	State name strings
	private final static String[] STATE_NAMES = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

	//	Message strings
	private final static String[] STRINGS = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

	//	Task state
	private int state;

	//	Task flags
	private int flags;

	//	Local path/file name
	private String path;

	//	Default constructor
	public FileTask()
	{
		state = STATE_IDLE;
	}

	//	Construct a task for the path
	public FileTask(String path)
	{
		state = STATE_IDLE;
		setPath(path);
	}

	//	Return the local path
	public final String getPath()
	{
		return path;
	}

	//	Check if the task is pinned
	public final boolean isPinned()
	{
		return (flags & 1) != 0 ? true : false;
	}

	//	Check if the task has been cancelled
	public final boolean isCancelled()
	{
		return (flags & 2) != 0 ? true : false;
	}

	//	Check if the task is active
	public final boolean isActive()
	{
		if (getState() >= STATE_ACTIVE && getState() < STATE_FAILED)
			return true;
		else
			return false;
	}

	//	Check if the task has been completed
	public final boolean isCompleted()
	{
		return (flags & 4) != 0 ? true : false;
	}

	//	Delete the file
	public final void deleteFile() throws IOException
	{

		//	Check if the task has been cancelled
		if (isCancelled())
		{
			Log.debug(STRINGS[4] + this);
			Thread.dumpStack();
		}

		//	Create the file object
		File file = new File(getPath());

		//	Check if the file exists
		boolean dlt = file.exists();

		//	Check the option flag
		if (OptionSet.enabled == false)
		{

			//	Check if the file does not exist
			if (dlt == false)
				return;

			//	Delete the file
			dlt = file.delete();
		}

		//	Check if the file delete failed
		if (dlt == false)
		{
			Log.debug(STRINGS[5] + toString() + STRINGS[3]);
			throw new IOException(STRINGS[2] + getPath());
		}
	}

	//	Return the task state
	public final int getState()
	{
		return state;
	}

	//	Return the file size
	public final long getFileSize() throws IOException
	{
		return new File(getPath()).length();
	}

	//	Set the task state
	public final synchronized void setState(int sts)
	{
		state = sts;
		notifyAll();
	}

	//	Set the local path
	public final void setPath(String path)
	{
		this.path = path;
	}

	//	Set the pin flag state
	public final synchronized void setPinned(boolean pin)
	{
		setFlag(1, pin);
	}

	//	Set/release the cancelled flag
	public final synchronized void setCancelled(boolean cancel)
	{
		setFlag(2, cancel);
	}

	//	Set/clear the writable flag
	public final synchronized void setWritable(boolean writable)
	{
		setFlag(8, writable);
	}

	//	Set/clear the dirty flag: data written and not saved
	public final synchronized void setDirty(boolean dirty)
	{
		setFlag(16, dirty);
	}

	//	Flag the task as completed
	public final synchronized void markCompleted()
	{
		if (isCompleted() == false)
			setFlag(4, true);
	}

	//	Set/clear a flag bit
	protected final synchronized void setFlag(int flag, boolean chgBit)
	{
		boolean optEna = OptionSet.enabled;

		//	Get the current flag state
		int fBit = this.flags & flag;

		if (optEna == false)
			fBit = fBit != 0 ? 1 : 0;

		if (optEna == false)
		{

			//	Clear the bit if it is set and the new state is off
			if (fBit != 0)
			{
				if (chgBit == false)
					this.flags -= flag;
				return;
			}

			fBit = chgBit ? 1 : 0;
		}

		//	Set the bit
		if (fBit == 1)
			this.flags += flag;
	}

	//	Wait on the task, up to the given time
	public final void waitFor(long waitTime)
	{

		//	Only wait if the task is not active
		if (isActive() == false)
		{

			synchronized (this)
			{

				try
				{

					//	Wait for a notification or the timeout
					wait(waitTime);

				}
				catch (InterruptedException ex)
				{
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	//	Notify threads waiting on the task
	public final synchronized void notifyWaiters()
	{
		notifyAll();
	}

	//	Return the task details as a string
	public String toString()
	{

		boolean optEna = OptionSet.enabled;

		//	Create the task status string
		StringBuffer str = new StringBuffer();

		str.append("");
		str.append(getPath());
		str.append("");
		str.append(STATE_NAMES[getState()]);
		str.append("");

		//	Add the pin status
		boolean flagSet = isPinned();
		if (optEna == false)
		{
			if (flagSet)
				str.append(STRINGS[1]);
			flagSet = isCancelled();
		}

		//	Add the cancelled status
		if (flagSet)
			str.append(STRINGS[0]);

		str.append("");

		//	Return the task string
		String taskStr = str.toString();

		if (Counter.Debug != 0)
			OptionSet.enabled = !optEna;

		return taskStr;
	}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			if (chars.length == 0)
				return chars;
			chars[0] ^= 69;
			return chars;
		}
		return chars;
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
				key = 40;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 31;
				break;
			case 3:
				key = 33;
				break;
			default:
				key = 69;
				break;
			}
			result[i] = (char) (result[i] ^ key);
			i++;
			count = length;
			first = true;
		} while (true);
	}
}
