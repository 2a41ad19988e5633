/*
 * Builds a transaction record in one of three ways: from explicit sizes; by copying sizes, command
 * and flags from another record; or by mapping the setup, parameter and data regions of a received
 * TransactionPacket or BTreePage buffer onto ByteSlice views and then copying header fields
 * across. Both buffer-based constructors end with multiPacket false.
 */
package com.drabedor;

import com.drabedor.util.ByteSlice;
import com.drabedor.util.ByteUtil;

class ProtocolRecord extends SmbTransaction {
	
	public ProtocolRecord(int type, int machineType, int auditTransport) {
		super(type, machineType, auditTransport);
	}
		
	public ProtocolRecord(ProtocolRecord nxt) {
		// Takes only sizes, command and flags from nxt; its buffer slices are not carried over.
		super(nxt.getSetupLength(), nxt.getParameterLength(), nxt.getDataLength());
		
		setLengths(nxt.getSetupLength(), nxt.getParameterLength(), nxt.getDataLength());
		setCommand(nxt.getCommand());
		setFlags(nxt.getFlags());
	}

	public ProtocolRecord(TransactionPacket pkt) {
		super(0, 0, 0);

		setFlags(pkt.getFlags());
		
		// The setup length is counted in two-byte words, so a security mode of 3 maps 6 bytes from
		// the fixed-size offset; each region is sliced only when its size is positive.
		int secSize = pkt.getSecurityMode() * 2;
		if ( secSize > 0)
			setupBuffer = new ByteSlice(pkt.getBuffer(), pkt.getFixedSize(), secSize);
		
		int keySize = pkt.getProtocolId();
		if ( keySize > 0)
			paramBuffer = new ByteSlice(pkt.getBuffer(), pkt.getDataStart(), keySize);
		
		int vedSize = pkt.getParamCount();
		if ( vedSize > 0)
			dataBuffer = new ByteSlice(pkt.getBuffer(), pkt.getParamOffset(), vedSize);
		
		setCommand(pkt.getCommand());
		setFunction(pkt.getMaxBufferSize());
		setTreeId(pkt.getTreeId());
		setUserId(pkt.getUserId());

		setUnicode(pkt.isUnicode());
		multiPacket = false;
	}
	
	public ProtocolRecord(BTreePage pg) {
		super(0, 0, 0);

		setFlags(pg.getFlags());
		
		int secSize = pg.getReservedBytes() * 2;
		// With alternateFlow set, only the flags and an empty name are applied before returning;
		// slices, command, function and Unicode mode are skipped.
		if ( TransportPacket.alternateFlow == true)
		{
			setName("");
			multiPacket = false;
			return;
		}

		if ( secSize > 0)
			setupBuffer = new ByteSlice(pg.getBuffer(), pg.getMaxLocal(), secSize);
		
		int keySize = pg.getDataOffset();
		if ( keySize > 0)
			paramBuffer = new ByteSlice(pg.getBuffer(), pg.getCellPointerArray(), keySize);
			
		int vedSize = pg.getFragmentedBytes();
		if ( vedSize > 0) {
			dataBuffer = new ByteSlice(pg.getBuffer(), pg.getFirstFreeBlock(), vedSize);
		}
				
		setCommand(pg.getCommand());
		int paramCount = pg.getReservedBytes();
		if ( paramCount > 0) {
			setFunction(pg.getCellRecordValue(0));
		}
		
		setUnicode(pg.isUnicode());
		
		//	Command 37 carries a name string in the packet buffer
		int cmd = getCommand();
		if ( cmd == 37) {
			int pos = pg.getPosition();
			byte[] byts = pg.getBuffer();
			if (isUnicode())
				pos = ByteUtil.wordAlign(pos);
			setName(ByteUtil.getString(byts, pos, 64, isUnicode()));
		}
		else
			setName("");
		
		multiPacket = false;
	}
}
