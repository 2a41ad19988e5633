/*
 * Mutable holder for the fields of one envelope header: EnvelopeCodec.buildHeader reads its
 * getters to write the byte layout, and EnvelopeCodec.parseHeader creates one and fills it through
 * the setters.
 */
package com.bradania.system.spitfire;

import javax.crypto.SecretKey;

public class EnvelopeHeader {

	/**
	 * Bit 0x01 marks a wrapped signed payload and bit 0x02 marks extra data, as tested by
	 * EnvelopeCodec.isWrapped and hasExtraData.
	 */
	private byte flags;
	// mode
	private int mode;
	private int level = 0;
	
	/**
	 * The codec writes this as four bytes at offset 7 of the header.
	 */
	private int length;
	
	// encryption key alias
	private String keyAlias;
	// secret key
	private SecretKey secretKey;

	private int version = 0;


	
	private String ownerName;

	
	/**
	 * payload that is wrapped for the recipients
	 */
	private byte[] signedPayload;
	
	/**
	 * Count is written as two bytes and timestamp as four, directly after the alias string, so a
	 * count above 65535 does not survive the round trip.
	 */
	private int count;
	private int timestamp;

	/**
	 * extra data, not encrypted
	 */
	private byte[] extraData;
	private boolean locked;
	/**
	 * parseHeader sets this from flag bit 0x02, so it follows the flags rather than whether
	 * extraData is non-null.
	 */
	private boolean extraPresent;
	public EnvelopeHeader() {
	}
	
	public static boolean strictMode = false;
	
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	/**
	 * parseHeader leaves this null when flag 0x01 is clear; buildHeader returns null if the flag
	 * is set and this is null or empty.
	 */
	public byte[] getSignedPayload() {
		return signedPayload;
	}
	public void setSignedPayload(byte[] signedPayload) {
		this.signedPayload = signedPayload;
	}
	public String getKeyAlias() {
		return keyAlias;
	}
	public void setKeyAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}
	public SecretKey getSecretKey() {
		return secretKey;
	}
	public void setSecretKey(SecretKey secretKey) {
		this.secretKey = secretKey;
	}

	
	public int getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	public boolean isExtraPresent() {
		return extraPresent;
	}
	public void setExtraPresent(boolean extraPresent) {
		this.extraPresent = extraPresent;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public byte[] getExtraData() {
		return extraData;
	}
	public void setExtraData(byte[] extraData) {
		this.extraData = extraData;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
	
	public byte getFlags() {
		return flags;
	}
	public void setFlags(byte flags) {
		this.flags = flags;
	}
	
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
}
